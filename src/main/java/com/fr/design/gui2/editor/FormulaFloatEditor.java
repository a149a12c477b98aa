/*
 * Edits a float element's formula in a dialog owned by the grid's window, the float-element
 * counterpart of the cell formula editor. getFloatEditorComponent builds a new dialog for each
 * edit and fills it with the element's formula and the report. OK and Cancel in the dialog stop or
 * cancel the float editing, and getFloatEditorValue reads the result from that dialog.
 */
package com.fr.design.gui2.editor;

import com.fr.cell.Grid;
import com.fr.cell.core.AbstractFloatEditor;
import com.fr.design.gui2.core.FormulaDialog;
import com.fr.report.FloatElement;
import com.fr.report.cellElement.Formula;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Edits the formula of a float element in a formula dialog.
 */
public class FormulaFloatEditor extends AbstractFloatEditor {

    /**
     * Made anew by each getFloatEditorComponent.
     */
    private FormulaEditorDialog formulaDialog = null;

    /**
     * Returns what update builds from the dialog; getFloatEditorComponent must have run first to
     * create it.
     */
    public Object getFloatEditorValue() throws Exception {
        return formulaDialog.update();
    }

    public Component getFloatEditorComponent(Grid grid, FloatElement floatElement) {
        Object value = floatElement == null ? null : floatElement.getValue();
        // A null element, or one whose value is not a Formula, starts the dialog from an empty
        // formula.
        Formula formula = value instanceof Formula ? (Formula) value : new Formula("");

        Window window = SwingUtilities.getWindowAncestor(grid);
        if (window instanceof Frame) {
            formulaDialog = new FormulaEditorDialog(this, (Frame) window);
        } else {
            formulaDialog = new FormulaEditorDialog(this, (Dialog) window);
        }
        formulaDialog.populate(grid.getReportPane().getReport(), formula);
        return formulaDialog;
    }

    /**
     * Its buttons end or cancel the editing of the grid.
     */
    static class FormulaEditorDialog extends FormulaDialog {
        private final AbstractFloatEditor floatEditor;

        FormulaEditorDialog(AbstractFloatEditor floatEditor, Frame owner) {
            super(owner);
            this.floatEditor = floatEditor;
        }

        FormulaEditorDialog(AbstractFloatEditor floatEditor, Dialog owner) {
            super(owner);
            this.floatEditor = floatEditor;
        }

        protected void doOK() {
            try {
                // An invalid entry shows the check's message and keeps the dialog open without
                // ending the edit.
                checkValid();
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, e.getMessage());
                return;
            }
            setReturnValue(JOptionPane.OK_OPTION);
            floatEditor.stopFloatEditing();
            setVisible(false);
            dispose();
        }

        protected void doCancel() {
            setReturnValue(1);
            floatEditor.cancelFloatEditing();
            setVisible(false);
            dispose();
        }
    }
}

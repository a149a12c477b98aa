/*
 * Edits a cell's formula in a dialog owned by the grid's window. getCellEditorComponent builds a
 * new dialog for each edit and fills it with the cell's formula and the grid's report. The
 * dialog's OK and Cancel end or cancel the grid's editing, and getCellEditorValue reads the result
 * back from that same dialog.
 */
package com.fr.design.gui2.editor;

import com.fr.cell.Grid;
import com.fr.cell.editor.AbstractCellEditor;
import com.fr.design.gui2.core.FormulaDialog;
import com.fr.report.CellElement;
import com.fr.report.cellElement.Formula;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Edits the formula of a cell in a formula dialog.
 */
public class FormulaCellEditor extends AbstractCellEditor {

    /**
     * Made anew by each getCellEditorComponent.
     */
    private FormulaEditorDialog formulaDialog = null;

    /**
     * Returns whatever update builds from the dialog, which is only there after
     * getCellEditorComponent has made it.
     */
    public Object getCellEditorValue() throws Exception {
        return formulaDialog.update();
    }

    public Component getCellEditorComponent(Grid grid, CellElement cellElement) {
        Object value = cellElement == null ? null : cellElement.getValue();
        // An empty cell, or a cell holding anything other than a Formula, starts from an empty
        // formula, so the dialog always gets a non-null one.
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
        private final AbstractCellEditor cellEditor;

        FormulaEditorDialog(AbstractCellEditor cellEditor, Frame owner) {
            super(owner);
            this.cellEditor = cellEditor;
        }

        FormulaEditorDialog(AbstractCellEditor cellEditor, Dialog owner) {
            super(owner);
            this.cellEditor = cellEditor;
        }

        protected void doOK() {
            try {
                checkValid();
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, e.getMessage());
                return;
            }
            setReturnValue(JOptionPane.OK_OPTION);
            // The return value is set and the editor told to stop before the dialog is hidden and
            // disposed.
            cellEditor.stopCellEditing();
            setVisible(false);
            dispose();
        }

        protected void doCancel() {
            setReturnValue(1);
            cellEditor.cancelCellEditing();
            setVisible(false);
            dispose();
        }
    }
}

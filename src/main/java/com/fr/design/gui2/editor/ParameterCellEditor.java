/*
 * Edits the parameter held by a cell in a parameter dialog owned by the grid's window.
 * getCellEditorComponent builds a new dialog for each edit and fills it with the cell's parameter.
 * The dialog's OK and Cancel stop or cancel the grid's editing, and getCellEditorValue returns
 * what update reads from that dialog.
 */
package com.fr.design.gui2.editor;

import com.fr.cell.Grid;
import com.fr.cell.editor.AbstractCellEditor;
import com.fr.design.core.ParameterEditDialog;
import com.fr.report.CellElement;
import com.fr.report.parameter.DefaultParameter;
import com.fr.report.parameter.Parameter;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Edits the parameter of a cell of the parameter window in a parameter dialog.
 */
public class ParameterCellEditor extends AbstractCellEditor {

    /**
     * Made anew by each getCellEditorComponent.
     */
    private ParameterEditorDialog parameterDialog = null;

    /**
     * Returns update's result from the dialog made by getCellEditorComponent, which must run
     * first.
     */
    public Object getCellEditorValue() throws Exception {
        return parameterDialog.update();
    }

    public Component getCellEditorComponent(Grid grid, CellElement cellElement) {
        Object value = cellElement == null ? null : cellElement.getValue();
        // A cell with no Parameter value, including an empty cell, starts from a new
        // DefaultParameter, so the dialog always has one to show.
        Parameter parameter = value instanceof Parameter ? (Parameter) value : new DefaultParameter();

        Window window = SwingUtilities.getWindowAncestor(grid);
        if (window instanceof Frame) {
            parameterDialog = new ParameterEditorDialog(this, (Frame) window);
        } else {
            parameterDialog = new ParameterEditorDialog(this, (Dialog) window);
        }
        parameterDialog.populate(parameter);
        return parameterDialog;
    }

    /**
     * Its buttons end or cancel the editing of the grid.
     */
    static class ParameterEditorDialog extends ParameterEditDialog {
        private final AbstractCellEditor cellEditor;

        ParameterEditorDialog(AbstractCellEditor cellEditor, Frame owner) {
            super(owner);
            this.cellEditor = cellEditor;
        }

        ParameterEditorDialog(AbstractCellEditor cellEditor, Dialog owner) {
            super(owner);
            this.cellEditor = cellEditor;
        }

        protected void doOK() {
            try {
                // A throw from checkValid is the only way OK is refused: its message is shown and
                // the dialog stays open.
                checkValid();
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, e.getMessage());
                return;
            }
            setReturnValue(JOptionPane.OK_OPTION);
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

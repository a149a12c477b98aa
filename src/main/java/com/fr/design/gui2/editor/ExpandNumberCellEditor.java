/*
 * Edits a cell's expansion and value in a dialog owned by the grid's window.
 * getCellEditorComponent records the cell, builds a new dialog and fills it. The dialog's OK and
 * Cancel then stop or cancel the grid's editing, and getCellEditorValue reads the dialog back. The
 * edited cell and the dialog are shared between these two calls, so getCellEditorComponent must
 * run first.
 */
package com.fr.design.gui2.editor;

import com.fr.cell.Grid;
import com.fr.cell.editor.AbstractCellEditor;
import com.fr.design.gui2.core.ExpandNumberDialog;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.WorkSheet;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Edits a serial number cell (its ExpandSerial and expansion) in an expand number dialog.
 */
public class ExpandNumberCellEditor extends AbstractCellEditor {

    /**
     * Made anew by each getCellEditorComponent.
     */
    private ExpandNumberEditorDialog expandNumberDialog = null;

    /**
     * The cell edited, which takes the expansion set in the dialog; null for an empty cell.
     */
    private CellElement editingCellElement = null;

    /**
     * Reads the dialog into a CellElement, copies its expansion attributes onto the cell being
     * edited and returns only its value; for an empty cell (null) the expansion has nowhere to go,
     * so only the value comes back.
     */
    public Object getCellEditorValue() throws Exception {
        CellElement edited = expandNumberDialog.update();
        if (editingCellElement != null) {
            editingCellElement.setCellExpandAttr(edited.getCellExpandAttr());
        }
        return edited.getValue();
    }

    public Component getCellEditorComponent(Grid grid, CellElement cellElement) {
        editingCellElement = cellElement;
        Report report = grid.getReportPane().getReport();
        // Any report that is not a WorkSheet gives the dialog a null sheet.
        WorkSheet workSheet = report instanceof WorkSheet ? (WorkSheet) report : null;

        // The dialog is owned by the window holding the grid; a Frame goes to the Frame
        // constructor and any other owner to the Dialog one.
        Window window = SwingUtilities.getWindowAncestor(grid);
        if (window instanceof Frame) {
            expandNumberDialog = new ExpandNumberEditorDialog(this, (Frame) window, workSheet);
        } else {
            expandNumberDialog = new ExpandNumberEditorDialog(this, (Dialog) window, workSheet);
        }
        expandNumberDialog.populate(cellElement);
        return expandNumberDialog;
    }

    /**
     * Its buttons end or cancel the editing of the grid.
     */
    static class ExpandNumberEditorDialog extends ExpandNumberDialog {
        private final AbstractCellEditor cellEditor;

        ExpandNumberEditorDialog(AbstractCellEditor cellEditor, Frame owner, WorkSheet workSheet) {
            super(owner, workSheet);
            this.cellEditor = cellEditor;
        }

        ExpandNumberEditorDialog(AbstractCellEditor cellEditor, Dialog owner, WorkSheet workSheet) {
            super(owner, workSheet);
            this.cellEditor = cellEditor;
        }

        protected void doOK() {
            try {
                // A failed check shows its message and returns, leaving the dialog open and the
                // editing running.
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

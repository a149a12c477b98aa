/*
 * Opens a modal chart dialog as the editor component of a grid cell and returns the dialog's chart
 * as the editing result. getCellEditorComponent must come first, because it creates the dialog
 * that getCellEditorValue reads. The dialog's OK and Cancel buttons call back into this editor to
 * stop or cancel the grid's editing, then close the dialog.
 */
package com.fr.design.gui2.editor;

import com.fr.cell.Grid;
import com.fr.cell.editor.AbstractCellEditor;
import com.fr.chart.Chart;
import com.fr.chart.core.ChartPainter;
import com.fr.design.gui2.core.ChartDialog;
import com.fr.report.CellElement;
import com.fr.report.Report;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Edits the chart of a cell in a chart dialog.
 */
public class ChartCellEditor extends AbstractCellEditor {

    /**
     * Made anew by each getCellEditorComponent.
     */
    private ChartEditorDialog chartDialog = null;

    /**
     * Reads the dialog built by the latest getCellEditorComponent. Before that call the field is
     * null.
     */
    public Object getCellEditorValue() throws Exception {
        return chartDialog.update();
    }

    public Component getCellEditorComponent(Grid grid, CellElement cellElement) {
        Object value = cellElement == null ? null : cellElement.getValue();
        // A cell without a chart, or a null cell, starts from a new ChartPainter.
        Chart chart = value instanceof Chart ? (Chart) value : new ChartPainter();
        Report report = grid.getReportPane().getReport();

        Window window = SwingUtilities.getWindowAncestor(grid);
        // Any owner window that is not a Frame is cast to Dialog.
        if (window instanceof Frame) {
            chartDialog = new ChartEditorDialog(this, (Frame) window, report);
        } else {
            chartDialog = new ChartEditorDialog(this, (Dialog) window, report);
        }
        chartDialog.populate(chart);
        return chartDialog;
    }

    /**
     * Its buttons end or cancel the editing of the grid.
     */
    static class ChartEditorDialog extends ChartDialog {
        private final AbstractCellEditor cellEditor;

        ChartEditorDialog(AbstractCellEditor cellEditor, Frame owner, Report report) {
            super(owner, report);
            this.cellEditor = cellEditor;
        }

        ChartEditorDialog(AbstractCellEditor cellEditor, Dialog owner, Report report) {
            super(owner, report);
            this.cellEditor = cellEditor;
        }

        /**
         * If checkValid throws, its message is shown and the dialog stays open, with editing
         * neither stopped nor cancelled.
         */
        protected void doOK() {
            try {
                checkValid();
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, e.getMessage());
                return;
            }
            setReturnValue(JOptionPane.OK_OPTION);
            // Stopping the cell editing is what makes the grid read getCellEditorValue, and it
            // runs before the dialog is disposed.
            cellEditor.stopCellEditing();
            setVisible(false);
            dispose();
        }

        protected void doCancel() {
            // Cancel skips checkValid and tells the grid to cancel the editing, so no editor value
            // is taken.
            setReturnValue(1);
            cellEditor.cancelCellEditing();
            setVisible(false);
            dispose();
        }
    }
}

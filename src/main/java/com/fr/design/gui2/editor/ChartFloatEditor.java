/*
 * Opens a modal chart dialog as the editor of a float element and returns the dialog's chart as
 * the editing result. getFloatEditorComponent must come first, because it creates the dialog that
 * getFloatEditorValue reads. The dialog's OK and Cancel buttons call back into this editor to stop
 * or cancel the float editing, then close the dialog.
 */
package com.fr.design.gui2.editor;

import com.fr.cell.Grid;
import com.fr.cell.core.AbstractFloatEditor;
import com.fr.chart.Chart;
import com.fr.chart.core.ChartPainter;
import com.fr.design.gui2.core.ChartDialog;
import com.fr.report.FloatElement;
import com.fr.report.Report;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Edits the chart of a float element in a chart dialog.
 */
public class ChartFloatEditor extends AbstractFloatEditor {

    /**
     * Made anew by each getFloatEditorComponent.
     */
    private ChartEditorDialog chartDialog = null;

    /**
     * Reads the dialog built by the latest getFloatEditorComponent. Before that call the field is
     * null.
     */
    public Object getFloatEditorValue() throws Exception {
        return chartDialog.update();
    }

    public Component getFloatEditorComponent(Grid grid, FloatElement floatElement) {
        Object value = floatElement == null ? null : floatElement.getValue();
        // An element without a chart, or a null element, starts from a new ChartPainter.
        Chart chart = value instanceof Chart ? (Chart) value : new ChartPainter();
        Report report = grid.getReportPane().getReport();

        Window window = SwingUtilities.getWindowAncestor(grid);
        // The owner window is the grid's window. Anything that is not a Frame is cast to Dialog.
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
        private final AbstractFloatEditor floatEditor;

        ChartEditorDialog(AbstractFloatEditor floatEditor, Frame owner, Report report) {
            super(owner, report);
            this.floatEditor = floatEditor;
        }

        ChartEditorDialog(AbstractFloatEditor floatEditor, Dialog owner, Report report) {
            super(owner, report);
            this.floatEditor = floatEditor;
        }

        /**
         * If checkValid throws, its message is shown and the dialog stays open, with the float
         * editing left running.
         */
        protected void doOK() {
            try {
                checkValid();
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, e.getMessage());
                return;
            }
            setReturnValue(JOptionPane.OK_OPTION);
            // Stopping the float editing is what leads to getFloatEditorValue being read, and it
            // happens before the dialog is disposed.
            floatEditor.stopFloatEditing();
            setVisible(false);
            dispose();
        }

        protected void doCancel() {
            // Cancel skips validation and cancels the float editing, so the dialog's chart is not
            // taken.
            setReturnValue(1);
            floatEditor.cancelFloatEditing();
            setVisible(false);
            dispose();
        }
    }
}

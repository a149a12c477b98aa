/*
 * Edits a data-column cell through a modal dialog whose four panes all read from and write to a
 * copy of the cell. getCellEditorComponent makes that copy, making sure it holds a DSColumn with a
 * formula of its own, and then fills the panes. getCellEditorValue, which must come after it, has
 * the panes write the copy. It then sets the copy's expansion on the edited cell and returns the
 * copy's value. Only getCellEditorValue writes to the edited cell here, so cancelling leaves that
 * cell as it was.
 */
package com.fr.design.gui2.editor;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.Grid;
import com.fr.cell.editor.AbstractCellEditor;
import com.fr.design.gui2.core.DSConditionsPane;
import com.fr.design.gui2.core.DSDataPane;
import com.fr.design.gui2.core.DSExpandPane;
import com.fr.design.gui2.core.DSOtherPane;
import com.fr.dialog.BaseDialog;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.cellElement.Formula;
import com.fr.report.painter.core.DSColumn;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Edits a data column cell in a dialog of four tabs: data, filter, expansion and other settings.
 * The dialog edits a copy of the cell; the value of the editing is the copy's data column, and
 * the cell takes the copy's expansion.
 */
public class DSColumnCellEditor extends AbstractCellEditor {

    /**
     * Replaced by each getCellEditorComponent and read by getCellEditorValue.
     */
    private DSColumnEditorDialog dsColumnDialog = null;
    /**
     * The cell being edited. It may be null, in which case the copy starts from a fresh
     * CellElement.
     */
    private CellElement editingCellElement = null;
    private CellElement copyCellElement = null;

    public Object getCellEditorValue() throws Exception {
        // The panes write into the copy. Only its expansion is copied straight onto the edited
        // cell, while its value is returned for the grid to apply.
        dsColumnDialog.update(copyCellElement);
        if (editingCellElement != null) {
            editingCellElement.setCellExpandAttr(copyCellElement.getCellExpandAttr());
        }
        return copyCellElement.getValue();
    }

    public Component getCellEditorComponent(Grid grid, CellElement cellElement) {
        editingCellElement = cellElement;
        // Reset first, so a copy from an earlier editing session is never reused when this cell is
        // null or cannot be cloned.
        copyCellElement = null;
        if (cellElement != null) {
            try {
                copyCellElement = (CellElement) cellElement.clone();
            } catch (CloneNotSupportedException e) {
                FRContext.getFRContext().getLogger().log(Level.WARNING, e.getMessage(), e);
            }
        }
        // If cloning failed, the warning has been logged and editing continues on an empty cell.
        if (copyCellElement == null) {
            copyCellElement = new CellElement();
        }
        // Any value that is not a data column, including null, is replaced by a new DSColumn, so
        // the panes always receive one.
        if (!(copyCellElement.getValue() instanceof DSColumn)) {
            copyCellElement.setValue(new DSColumn());
        } else {
            // the copy of a data column shares its formula, which the other pane changes in place
            DSColumn column = (DSColumn) copyCellElement.getValue();
            if (column.getFormula() != null) {
                try {
                    column.setFormula((Formula) column.getFormula().clone());
                } catch (CloneNotSupportedException e) {
                    FRContext.getFRContext().getLogger().log(Level.WARNING, e.getMessage(), e);
                }
            }
        }

        Report report = grid.getReportPane().getReport();
        Window window = SwingUtilities.getWindowAncestor(grid);
        if (window instanceof Frame) {
            dsColumnDialog = new DSColumnEditorDialog(this, (Frame) window, report);
        } else {
            dsColumnDialog = new DSColumnEditorDialog(this, (Dialog) window, report);
        }
        // The panes are filled from the copy, never from the edited cell itself.
        dsColumnDialog.populate(report, copyCellElement);
        return dsColumnDialog;
    }

    static class DSColumnEditorDialog extends BaseDialog {
        private final AbstractCellEditor cellEditor;

        private DSDataPane dataPane;
        private DSConditionsPane conditionsPane;
        private DSExpandPane expandPane;
        private DSOtherPane otherPane;

        DSColumnEditorDialog(AbstractCellEditor cellEditor, Frame owner, Report report) {
            super(owner);
            this.cellEditor = cellEditor;
            initComponents(report);
        }

        DSColumnEditorDialog(AbstractCellEditor cellEditor, Dialog owner, Report report) {
            super(owner);
            this.cellEditor = cellEditor;
            initComponents(report);
        }

        private void initComponents(Report report) {
            super.initComponents();
            JPanel contentPane = (JPanel) getContentPane();

            JTabbedPane tabbedPane = new JTabbedPane();
            contentPane.add(tabbedPane, BorderLayout.CENTER);
            dataPane = new DSDataPane();
            tabbedPane.addTab(Inter.getLocText("Data"), dataPane);
            // The filter pane is the only pane given the report when it is built. All four panes
            // also receive it again in populate.
            conditionsPane = new DSConditionsPane(report);
            tabbedPane.addTab(Inter.getLocText("Filter"), conditionsPane);
            expandPane = new DSExpandPane();
            tabbedPane.addTab(Inter.getLocText("Expand"), expandPane);
            otherPane = new DSOtherPane();
            tabbedPane.addTab(Inter.getLocText("Other"), otherPane);

            contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);

            setTitle(Inter.getLocText("BindColumn-Data_Column"));
            setSize(600, 480);
            setModal(true);
            GUICoreUtils.setWindowCenter(getOwner(), this);
        }

        void populate(Report report, CellElement cellElement) {
            dataPane.populate(report, cellElement);
            conditionsPane.populate(report, cellElement);
            expandPane.populate(report, cellElement);
            otherPane.populate(report, cellElement);
        }

        /**
         * The data pane first, since it may put a new data column into the cell.
         */
        void update(CellElement cellElement) {
            // The panes write in this order, the same order in which they were filled.
            dataPane.update(cellElement);
            conditionsPane.update(cellElement);
            expandPane.update(cellElement);
            otherPane.update(cellElement);
        }

        protected void doOK() {
            try {
                // If checkValid throws, its message is shown and the dialog stays open, with the
                // grid still editing.
                checkValid();
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, e.getMessage());
                return;
            }
            setReturnValue(JOptionPane.OK_OPTION);
            // Stopping the editing is what makes the grid read getCellEditorValue, and so is what
            // runs update on the panes.
            cellEditor.stopCellEditing();
            setVisible(false);
            dispose();
        }

        protected void doCancel() {
            // Cancel skips validation and cancels the grid editing, so update never runs and the
            // copy's changes are dropped.
            setReturnValue(1);
            cellEditor.cancelCellEditing();
            setVisible(false);
            dispose();
        }
    }
}

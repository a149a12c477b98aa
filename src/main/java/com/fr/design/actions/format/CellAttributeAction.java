/*
 * Applies the cell attributes dialog to a whole cell selection. executeAction fills the modal
 * dialog from the edit cell, then on OK calls update on the dialog for every position of the
 * selection and afterwards restores each cell's earlier name, except at the edit cell. update
 * enables the action whenever a pane has a cell selection, while executeAction does nothing when a
 * float element is selected.
 */
package com.fr.design.actions.format;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.CellSelection;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.dialog.CellAttributesDialog;
import com.fr.report.CellElement;
import com.fr.report.Report;

import java.util.EventObject;

import javax.swing.SwingUtilities;

/**
 * 单元格属性的Action
 */
public class CellAttributeAction extends UndoableAction {
    public CellAttributeAction() {
        this.setName(Inter.getLocText("M_Format-Cell_Attributes") + "...");
        this.setMnemonic('A');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_format/cellAttr.png"));
    }

    /**
     * Shows the attributes of the edit cell; on OK writes them into every cell of the selection,
     * creating the cells that are empty. The name, which names one cell, goes to the edit cell
     * only.
     */
    public boolean executeAction(EventObject event) {
        ReportPane reportPane = this.getReportPane();
        if (reportPane == null) {
            return false;
        }
        // The attributes belong to cells, so a selected float element stops the action with no
        // change.
        if (reportPane.getSelectedFloatElement() != null) {
            return false;
        }
        CellSelection cs = reportPane.getCellSelection();
        if (cs == null) {
            return false;
        }
        Report report = reportPane.getReport();

        CellAttributesDialog dialog = CellAttributesDialog.showWindow(SwingUtilities.getWindowAncestor(reportPane));
        // The edit cell may be null for an empty position; it is passed as it is.
        dialog.populate(report.getCellElement(cs.getEditColumn(), cs.getEditRow()));
        dialog.setVisible(true);
        if (dialog.getReturnValue() != 0) {
            return false;
        }

        for (int row = cs.getRow(); row < cs.getRow() + cs.getRowSpan(); row++) {
            for (int column = cs.getColumn(); column < cs.getColumn() + cs.getColumnSpan(); column++) {
                CellElement ce = report.getCellElement(column, row);
                if (ce == null) {
                    // Creating the empty cells lets the dialog's attributes reach them too.
                    ce = new CellElement(column, row);
                    report.addCellElement(ce, false);
                }
                // The name is kept before update can overwrite it; in a 2x2 selection three cells
                // keep their old names.
                String name = ce.getName();
                dialog.update(ce);
                if (column != cs.getEditColumn() || row != cs.getEditRow()) {
                    ce.setName(name);
                }
            }
        }
        return true;
    }

    public void update() {
        ActionUtils.checkContainReportEnabled(this);
        if (this.isEnabled()) {
            ReportPane reportPane = this.getReportPane();
            if (reportPane == null || reportPane.getCellSelection() == null) {
                this.setEnabled(false);
            }
        }
    }
}

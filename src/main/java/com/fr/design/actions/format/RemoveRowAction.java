/*
 * Provides an undoable designer action that deletes every row covered by the current cell
 * selection and then selects a cell in a neighbouring row. update disables it when the designer's
 * report pane has no cell selection.
 */
package com.fr.design.actions.format;

import com.fr.base.Inter;
import com.fr.cell.CellSelection;
import com.fr.cell.ReportPane;
import com.fr.cell.core.GridUtils;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.core.DesignerContext;
import com.fr.design.core.DesignerHelper;
import com.fr.report.Report;

import java.util.EventObject;

/**
 * 删除行的Action
 */
public class RemoveRowAction extends UndoableAction {
    public RemoveRowAction() {
        this.setName(Inter.getLocText("M_Format-Remove_Row"));
        this.setMnemonic('R');
    }


    /**
     * 响应具体的删除行的命令
     *
     * @param event 事件
     */
    public boolean executeAction(EventObject event) {
        ReportPane reportPane = this.getReportPane();
        if (reportPane == null) {
            return false;
        }
        Report report = reportPane.getReport();
        CellSelection selection = reportPane.getCellSelection();
        // The last row index is taken before deleting, because it is needed afterwards to tell
        // whether any row lay below the removed block.
        int lastRow = report.getLastRow();
        // Each pass removes at the same start index because later rows shift up; the counter only
        // makes rowSpan removals. With start 1 and span 2, index 1 is removed twice, deleting
        // original rows 1 and 2.
        for (int i = selection.getRow(); i < selection.getRow() + selection.getRowSpan(); i++) {
            report.removeRow(selection.getRow());
        }
        
        // If rows existed below the removed block, one of them now sits at the start index and is
        // selected; otherwise the row above is. With lastRow 2, start 1 and span 2, 3 < 3 fails,
        // so row 0 is selected; at start 0 with nothing below, no cell is selected.
        if (selection.getRow() + selection.getRowSpan() < lastRow + 1) {
            GridUtils.doSelectCell(reportPane, selection.getColumn(), selection.getRow());
        } else if(selection.getRow() > 0){
            GridUtils.doSelectCell(reportPane, selection.getColumn(), selection.getRow() - 1);
        }
        
        return true;
    }

    /*
    是否可用
     */
    public void update() {

        ActionUtils.checkContainReportEnabled(this);
        if (this.isEnabled()) {
            ReportPane reportPane = DesignerHelper.getReportFrame(DesignerContext.getDesignerFrame()).getReportPane();

            if (reportPane.getCellSelection() == null) {
                this.setEnabled(false);
            }
        }
    }
}

/*
 * Provides an undoable designer action that deletes every column covered by the current cell
 * selection and then selects a cell in a neighbouring column. update disables it when the
 * designer's report pane has no cell selection.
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
 * 删除列操作的Action
 */
public class RemoveColumnAction extends UndoableAction {
    public RemoveColumnAction() {
        this.setName(Inter.getLocText("M_Format-Remove_Column"));
        this.setMnemonic('C');
    }


    /**
     * 响应具体的删除列的命令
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
        // The last column index is taken before deleting, because it is needed afterwards to tell
        // whether any column lay to the right of the removed block.
        int lastColumn = report.getLastColumn();
        // Each pass removes at the same start index because later columns shift left; the counter
        // only makes columnSpan removals. With start 2 and span 3, index 2 is removed three times,
        // deleting original columns 2, 3 and 4.
        for (int i = selection.getColumn(); i < selection.getColumn() + selection.getColumnSpan(); i++) {
            report.removeColumn(selection.getColumn());
        }
        
        // If columns existed past the removed block, one of them now sits at the start index and
        // is selected; otherwise the column to the left is. With lastColumn 4, start 2 and span 3,
        // 5 < 5 fails, so column 1 is selected; at start 0 with nothing to the right, no cell is
        // selected.
        if (selection.getColumn() + selection.getColumnSpan() < lastColumn + 1) {
            GridUtils.doSelectCell(reportPane, selection.getColumn(), selection.getRow());
        } else if(selection.getColumn() > 0){
            GridUtils.doSelectCell(reportPane, selection.getColumn() - 1, selection.getRow());
        }
        return true;
    }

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

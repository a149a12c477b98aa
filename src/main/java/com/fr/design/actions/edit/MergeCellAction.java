/*
 * Merges the selected cells of the active report pane by handing the whole operation to the pane's
 * mergeCell, and passes the pane's boolean result back as this undoable action's result.
 */
package com.fr.design.actions.edit;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;

import java.util.EventObject;

/**
 *  @Description: 编辑 合并单元格
 */
public class MergeCellAction extends UndoableAction {
    public MergeCellAction() {
        this.setName(Inter.getLocText("M_Edit-Merge_Cell"));
        this.setMnemonic('M');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_edit/merge.png"));
    }

    public boolean executeAction(EventObject evt) {
        ReportPane reportPane = this.getReportPane();
        // Without an active report pane there is nothing to merge, so it returns false.
        if (reportPane == null) {
            return false;
        }
        return reportPane.mergeCell();
    }

    @Override
    public void update() {
        ActionUtils.checkContainReportEnabled(this);
    }
}

/*
 * Splits merged cells in the active report pane's selection back into single cells. The pane's
 * unMergeCell does the work, and its boolean result becomes this undoable action's result.
 */
package com.fr.design.actions.edit;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;

import java.util.EventObject;

/**
 *  @Description: 编辑 解除单元格合并
 */
public class UnmergeCellAction extends UndoableAction {
    public UnmergeCellAction() {
        this.setName(Inter.getLocText("M_Edit-Unmerge_Cell"));
        this.setMnemonic('G');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_edit/unmerge.png"));
    }

    public boolean executeAction(EventObject evt) {
        ReportPane reportPane = this.getReportPane();
        // Without an active report pane there is nothing to unmerge, so the action returns false.
        if (reportPane == null) {
            return false;
        }
        return reportPane.unMergeCell();
    }

    @Override
    public void update() {
        ActionUtils.checkContainReportEnabled(this);
    }
}

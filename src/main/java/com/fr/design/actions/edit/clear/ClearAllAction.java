/*
 * Clears everything in the active report pane's selection by calling the pane's clearAll, the same
 * call DeleteAction makes for a selected float element. It returns false when no pane is active.
 */
package com.fr.design.actions.edit.clear;

import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;

import java.util.EventObject;

public class ClearAllAction extends UndoableAction {
    public ClearAllAction() {
        this.setName(Inter.getLocText("M_Edit-Clear_All"));
        this.setMnemonic('A');
    }

    public boolean executeAction(EventObject evt) {
        ReportPane reportPane = this.getReportPane();
        if (reportPane == null) {
            return false;
        }
        return reportPane.clearAll();
    }

    @Override
    public void update() {
        ActionUtils.checkContainReportEnabled(this);
    }
}

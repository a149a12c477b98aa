/*
 * Removes formatting from the active report pane's selection by calling clearFormats and returning
 * its result as an undoable action. When no pane is active it returns false. Unlike
 * ClearContentsAction, it has no keyboard accelerator.
 */
package com.fr.design.actions.edit.clear;

import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;

import java.util.EventObject;

/**
 * @Description 编辑-清除-格式
 */
public class ClearFormatsAction  extends UndoableAction {
    public ClearFormatsAction() {
        this.setName(Inter.getLocText("M_Edit-Clear_Formats"));
        this.setMnemonic('F');
    }

    public boolean executeAction(EventObject evt) {
        ReportPane reportPane = this.getReportPane();
        if (reportPane == null) {
            return false;
        }
        return reportPane.clearFormats();
    }

    @Override
    public void update() {
        ActionUtils.checkContainReportEnabled(this);

    }
}

/*
 * Clears only the contents of the active report pane's selection through the pane's clearContents,
 * leaving formats and the full clear to their own actions. It is bound to the Delete key with no
 * modifiers.
 */
package com.fr.design.actions.edit.clear;

import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;

import java.awt.event.KeyEvent;
import java.util.EventObject;

import javax.swing.KeyStroke;

/**
 * @Description 编辑 清除内容
 */
public class ClearContentsAction  extends UndoableAction {
    public ClearContentsAction() {
        this.setName(Inter.getLocText("M_Edit-Clear_Contents"));
        this.setMnemonic('C');
        this.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
    }

    public boolean executeAction(EventObject evt) {
        ReportPane reportPane = this.getReportPane();
        // With no active pane nothing is cleared and the action returns false.
        if (reportPane == null) {
            return false;
        }
        return reportPane.clearContents();
    }

    @Override
    public void update() {
        ActionUtils.checkContainReportEnabled(this);

    }
}

package com.fr.design.actions.edit;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.EventObject;

import javax.swing.KeyStroke;

/**
 *  @Description: 编辑 粘贴
 */
public class PasteAction extends UndoableAction {
    public PasteAction() {
        this.setName(Inter.getLocText("M_Edit-Paste"));
        this.setMnemonic('P');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_edit/paste.png"));
        this.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
    }

    /**
     * Pastes the clipboard at the edit cell of the selection, or as a float element; the pane's
     * result tells whether the report changed.
     */
    public boolean executeAction(EventObject evt) {
        ReportPane reportPane = this.getReportPane();
        if (reportPane == null) {
            return false;
        }
        return reportPane.paste();
    }

    public void update() {
        ActionUtils.checkContainReportEnabled(this);
    }
}

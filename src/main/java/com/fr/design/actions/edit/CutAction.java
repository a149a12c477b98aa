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
 *  @Description: 编辑 剪切
 */
public class CutAction extends UndoableAction {
    public CutAction() {
        this.setName(Inter.getLocText("M_Edit-Cut"));
        this.setMnemonic('T');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_edit/cut.png"));
        this.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
    }

    /**
     * Copies the selected float element or cells to the clipboard and clears them; the pane's
     * result tells whether anything was cleared.
     */
    public boolean executeAction(EventObject evt) {
        ReportPane reportPane = this.getReportPane();
        if (reportPane == null) {
            return false;
        }
        return reportPane.cut();
    }

    public void update() {
        ActionUtils.checkContainReportEnabled(this);
    }
}

package com.fr.design.actions.edit;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.actions.ReportAction;
import com.fr.design.actions.core.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 *  @Description: 编辑 复制
 */
public class CopyAction extends ReportAction {
    public CopyAction() {
        this.setName(Inter.getLocText("M_Edit-Copy"));
        this.setMnemonic('C');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_edit/copy.png"));
        this.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
    }

    /**
     * Copies the selected float element or cells to the clipboard. The report is not changed, so
     * no undo step is recorded.
     */
    public void actionPerformed(ActionEvent evt) {
        ReportPane reportPane = this.getReportPane();
        if (reportPane == null) {
            return;
        }
        reportPane.copy();
        reportPane.requestFocus();
    }

    public void update() {
        ActionUtils.checkContainReportEnabled(this);
    }
}

/*
 * Save action for the selected report frame. actionPerformed hands the save to the designer frame.
 * update enables the action only while the desktop's selected internal frame is a
 * JReportInternalFrame.
 */
package com.fr.design.actions.file;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.design.JReportInternalFrame;
import com.fr.design.actions.UpdateAction;
import com.fr.design.core.DesignerContext;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.KeyStroke;

public class SaveReportAction extends UpdateAction {
    public SaveReportAction() {
        this.setName(Inter.getLocText("M-Save"));
        this.setMnemonic('S');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/save.png"));
        this.setAccelerator(KeyStroke.getKeyStroke('S', InputEvent.CTRL_MASK));
    }

    /**
     * 动作监听
     * @param evt    事件
     */
    public void actionPerformed(ActionEvent evt) {
        DesignerContext.getDesignerFrame().saveReport();
    }

    /**
     * 状态更新
     */
    public void update() {
        // Enabling first means a missing desktop leaves the action enabled. The later check turns
        // it off when nothing is selected or the selected frame is not a report frame.
        this.setEnabled(true);
        JDesktopPane desktop = DesignerContext.getDesignerFrame().getDesktopPane();
        if (desktop == null) {
            return;
        }
        JInternalFrame toBeSaved = desktop.getSelectedFrame();

        if (toBeSaved != null &&
                (toBeSaved instanceof JReportInternalFrame)) {
            return;
        }
        this.setEnabled(false);
    }
}

/*
 * Closes the current report by asking the designer frame to do it. Its enabled state comes from
 * the shared report-presence check.
 */
package com.fr.design.actions.file;

import com.fr.base.Inter;
import com.fr.design.actions.ReportAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.core.DesignerContext;

import java.awt.event.ActionEvent;

/**
 * @Description: 关闭文件的操作
 */

public class CloseReportAction extends ReportAction {
    public CloseReportAction() {
        this.setName(Inter.getLocText("M-Close_Report"));
        this.setMnemonic('C');
    }

    public void actionPerformed(ActionEvent evt) {
        DesignerContext.getDesignerFrame().closeReport();
    }

    @Override
    public void update() {
        ActionUtils.checkContainReportEnabled(this);
    }
}

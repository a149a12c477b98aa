/*
 * Calls designReport on the report internal frame selected in the designer frame, with the enabled
 * state taken from the shared report-presence check.
 */
package com.fr.design.actions.file;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.design.JReportInternalFrame;
import com.fr.design.actions.ReportAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.core.DesignerContext;
import com.fr.design.core.DesignerHelper;

import java.awt.event.ActionEvent;

/**
 * @Description: 设计报表
 */

public class DesignReportAction extends ReportAction {
    public DesignReportAction() {
        this.setName(Inter.getLocText("M-Design_Report"));
        this.setMnemonic('D');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/design.png"));
    }

    public void actionPerformed(ActionEvent evt) {
        JReportInternalFrame reportFrame = DesignerHelper.getReportFrame(DesignerContext.getDesignerFrame());
        // When no report frame is found, the click is ignored rather than failing.
        if (reportFrame == null) {
            return;
        }
        reportFrame.designReport();
    }

    @Override
    public void update() {
        ActionUtils.checkContainReportEnabled(this);
    }
}

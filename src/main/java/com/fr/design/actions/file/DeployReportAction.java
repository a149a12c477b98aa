/*
 * Deploys the current report through the designer frame. Its enabled state comes from the shared
 * report-presence check.
 */
package com.fr.design.actions.file;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.design.actions.ReportAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.core.DesignerContext;

import java.awt.event.ActionEvent;

/**
 * @Description: 部署报表操作
 */

public class DeployReportAction extends ReportAction {
    public DeployReportAction() {
        this.setName(Inter.getLocText("M-Deploy") + "...");
        this.setMnemonic('D');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/deploy.png"));
    }

    public void actionPerformed(ActionEvent evt) {
        // A true result from the frame disables this action at once, until a later update call
        // sets the state again from the report-presence check.
        if (DesignerContext.getDesignerFrame().DeployReport()) {
            this.setEnabled(false);
        }
    }

    @Override
    public void update() {
        ActionUtils.checkContainReportEnabled(this);
    }
}

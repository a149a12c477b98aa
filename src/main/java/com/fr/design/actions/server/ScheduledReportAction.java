/*
 * Edits the server's scheduled tasks. The context's ScheduleManager fills a ScheduleManagerDialog,
 * and on OK the dialog writes back into it. The manager is then saved to resources/schedule.xml
 * when a WEB-INF directory is set.
 */
package com.fr.design.actions.server;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.design.actions.UpdateAction;
import com.fr.design.core.DesignerContext;
import com.fr.design.env.DesignerEnvManager;
import com.fr.design.web.schedule.ScheduleManagerDialog;
import com.fr.web.schedule.ScheduleManager;

import java.awt.event.ActionEvent;
import java.io.File;

/**
 * 服务器 定时报表: edits the scheduled tasks of the server, kept in WEB-INF/resources/schedule.xml.
 */
public class ScheduledReportAction extends UpdateAction {
    public ScheduledReportAction() {
        this.setName(Inter.getLocText("M_Server-Scheduled_Report") + "...");
        this.setMnemonic('S');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_web/schedule.png"));
    }

    public void actionPerformed(ActionEvent evt) {
        ScheduleManager scheduleManager = FRContext.getFRContext().getScheduleManager();
        ScheduleManagerDialog dialog = ScheduleManagerDialog.showWindow(DesignerContext.getDesignerFrame());
        dialog.populate(scheduleManager);
        dialog.setVisible(true);

        // Return value 0 means OK; otherwise the tasks and the file stay as they were.
        if (dialog.getReturnValue() == 0) {
            dialog.update(scheduleManager);
            DesignerEnvManager envManager = DesignerEnvManager.getEnvManager();
            // With no WEB-INF location chosen, the edited tasks are kept in memory only.
            if (envManager.getWebinfLocation() != null) {
                // The path is the WEB-INF location plus resources and schedule.xml, joined with
                // the platform separator, e.g. /srv/WEB-INF/resources/schedule.xml on Unix.
                File file = new File(envManager.getWebinfLocation() + File.separator + "resources" + File.separator + "schedule.xml");
                scheduleManager.writeXMLFile(file);
            }
        }
    }
}

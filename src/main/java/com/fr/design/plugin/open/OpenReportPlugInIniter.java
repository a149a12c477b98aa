/*
 * Opens each argument as a report file in the shared designer frame, in argument order, and leaves
 * init as the inherited empty method.
 */
package com.fr.design.plugin.open;

import com.fr.design.DesignerFrame;
import com.fr.design.core.DesignerContext;
import com.fr.design.plugin.AbstractPlugInIniter;

import java.io.File;

/**
 * 打开传入的报表.
 */
public class OpenReportPlugInIniter extends AbstractPlugInIniter {
    /**
     * 运行方法, 打开报表.
     *
     * @param args 参数对象
     */
    public void run(String[] args) {
        DesignerFrame designerFrame = DesignerContext.getDesignerFrame();

        for (int i = 0; i < args.length; i++) {
            designerFrame.openReport(new File(args[i]));
        }

        // Called once after all reports are open, so action states reflect the final set of open
        // reports.
        designerFrame.checkActionEnabled();
    }
}

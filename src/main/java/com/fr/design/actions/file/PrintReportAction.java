/*
 * Prints the report of the selected designer frame by calling print on a clone of it. Any failure
 * is logged and shown in a message box. update leaves the enabled state to
 * ActionUtils.checkContainReportEnabled.
 */
package com.fr.design.actions.file;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.core.FRCoreContext;
import com.fr.design.JReportInternalFrame;
import com.fr.design.actions.ReportAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.core.DesignerContext;
import com.fr.design.core.DesignerHelper;
import com.fr.report.Report;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class PrintReportAction extends ReportAction {
    public PrintReportAction() {
        this.setName(Inter.getLocText("M-Print_Report") + "...");
        this.setMnemonic('P');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/print.png"));
        // Ctrl+P reaches the same actionPerformed as the menu item.
        this.setAccelerator(KeyStroke.getKeyStroke('P', InputEvent.CTRL_MASK));
    }

    /**
     * 执行打印报表命令
     * @param evt     事件
     */
    public void actionPerformed(ActionEvent evt) {
        JReportInternalFrame reportFrame = DesignerHelper.getReportFrame(DesignerContext.getDesignerFrame());

        try {
            // a report is executed as it prints, so a copy prints and the template stays as designed
            ((Report) reportFrame.getReportPane().getReport().clone()).print();
        }

        catch (Exception exc) {
            // Any exception from cloning or printing is logged through FRCoreContext. Its message
            // is then shown over the designer frame, so a failed print does not propagate out of
            // the action.
            FRCoreContext.log(exc);
            JOptionPane.showMessageDialog(DesignerContext.getDesignerFrame(), exc.getMessage());
        }
    }

    public void update() {
        ActionUtils.checkContainReportEnabled(this);
    }
}

/*
 * Edits the current report's page settings through PageSetupDialog. executeAction loads the report
 * into the dialog and shows it, then writes the dialog back only when the return value is OK.
 */
package com.fr.design.actions.file;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.dialog.PageSetupDialog;
import com.fr.report.Report;

import java.util.EventObject;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class PageSetupAction extends UndoableAction {
    public PageSetupAction() {
        this.setName(Inter.getLocText("M-Page_Setup") + "...");
        this.setMnemonic('u');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/pageSetup.png"));
    }

    /**
     * 执行操作，设置页面属性
     * @param event     事件
     */
    public boolean executeAction(EventObject event) {
    	ReportPane reportPane = this.getReportPane();
        // Without a report pane there is nothing to set up, and false reports that nothing
        // changed.
        if (reportPane == null) {
            return false;
        }
        Report report = reportPane.getReport();
        PageSetupDialog pageSetup = PageSetupDialog.showWindow(SwingUtilities.getWindowAncestor(reportPane));
      
        // Filling the dialog from the report first makes its fields start at the current page
        // settings.
        pageSetup.populate(report);
        
        // showDialog
        pageSetup.setVisible(true);

        // The boolean result tells the caller whether the report changed. It is true only after
        // update has copied the dialog values into the report, and false for any other return
        // value.
        if (pageSetup.getReturnValue() == JOptionPane.OK_OPTION) {
            pageSetup.update(report);
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * 更新
     */
    public void update() {
        ActionUtils.checkContainReportEnabled(this);
    }
}

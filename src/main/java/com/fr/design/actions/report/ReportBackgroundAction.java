/*
 * Edits the background of the current report in a dialog. The dialog is populated from the report,
 * and changes are applied back when it returns 0.
 */
package com.fr.design.actions.report;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.core.DesignerContext;
import com.fr.design.dialog.ReportBackgroundDialog;

import java.util.EventObject;

/**
 * 报表背景Action
 */
public class ReportBackgroundAction extends UndoableAction {
	
	public ReportBackgroundAction() {
		super.setName(Inter.getLocText("M_Report-Report_Background") + "...");
		this.setMnemonic('B');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_report/background.png"));
    }

	public boolean executeAction(EventObject evt) {
		ReportPane reportPane = this.getReportPane();
		
		if (reportPane == null) {
			return false;
		}
		
		ReportBackgroundDialog dialog = ReportBackgroundDialog.showWindow(DesignerContext.getDesignerFrame());
		
		dialog.populate(reportPane.getReport());
		
		dialog.setVisible(true);
		
        if (dialog.getReturnValue() == 0) {
        	// The report is fetched from the pane again rather than kept in a local variable. The
        	// update therefore goes to whatever report the pane holds once the dialog closes.
        	dialog.update(reportPane.getReport());
        	
            return true;
        }
		
		return false;
	}

	public void update() {
		ActionUtils.checkContainReportEnabled(this);
	}
}

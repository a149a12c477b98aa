/*
 * Opens the display-attribute dialog for a group report and applies the edited settings back to it
 * when the dialog returns 0. Both execution and enabling are limited to reports that are
 * GroupReport instances.
 */
package com.fr.design.actions.report;

import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.JReportInternalFrame;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.core.DesignerContext;
import com.fr.design.core.DesignerHelper;
import com.fr.design.dialog.GroupReportAttrDialog;
import com.fr.report.GroupReport;
import com.fr.report.Report;

import java.util.EventObject;

/**
 * 组报显示属性
 */

public class GroupReportAttrAction extends UndoableAction {

	public GroupReportAttrAction() {
		super.setName(Inter.getLocText("M_Report-GroupReport_Attributes") + "...");
		this.setMnemonic('G');
	}

	public boolean executeAction(EventObject evt) {
		ReportPane reportPane = this.getReportPane();
		
		if (reportPane == null) {
			return false;
		}
		
		Report report = reportPane.getReport();
		
		// Any other report kind is rejected before a dialog is created.
		if (!(report instanceof GroupReport))
			return false;
		
		GroupReport groupReport = (GroupReport)report;
		
		GroupReportAttrDialog dialog = GroupReportAttrDialog.showWindow(DesignerContext.getDesignerFrame());
		
		dialog.populate(groupReport);

		dialog.setVisible(true);
        
        if (dialog.getReturnValue() == 0) {
        	// The dialog writes into the same GroupReport object it was populated from.
        	dialog.update(groupReport);
            return true;
        }
        
		return false;
	}

	/**
	 * Starts from the shared report-contained check and can then only switch the action off. It
	 * disables the action when no report frame is open or the frame's report is not a GroupReport,
	 * and it never re-enables it.
	 */
	public void update() {
		ActionUtils.checkContainReportEnabled(this);
		
		JReportInternalFrame reportFrame = DesignerHelper.getReportFrame(DesignerContext.getDesignerFrame());
		
		if (reportFrame == null) {
			this.setEnabled(false);
			return;
		}
		
        ReportPane reportPane = reportFrame.getReportPane();

        Report report = reportPane.getReport();
        
        if (!(report instanceof GroupReport)) {
        	this.setEnabled(false);
        }
	}
}

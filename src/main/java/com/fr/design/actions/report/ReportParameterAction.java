/*
 * Edits the report's parameter attributes in a dialog owned by the pane's window. The dialog is
 * filled from the current ReportParameterAttr, which can be null. On a return value of 0, the
 * dialog writes into that attribute.
 */
package com.fr.design.actions.report;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.dialog.ReportParameterDialog;
import com.fr.report.Report;
import com.fr.report.ReportParameterAttr;

import java.util.EventObject;

import javax.swing.SwingUtilities;

/**
 * 报表参数Action
 */
public class ReportParameterAction extends UndoableAction {
	
	public ReportParameterAction() {
		super.setName(Inter.getLocText("M_Report-Report_Parameter"));
		this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_report/parameter.png"));
		this.setMnemonic('A');
	}

	public boolean executeAction(EventObject evt) {
		ReportPane reportPane = this.getReportPane();
		
		if (reportPane == null) {
			return false;
		}
		
		Report report = reportPane.getReport();
		
		ReportParameterDialog dialog = ReportParameterDialog.showWindow(
				SwingUtilities.getWindowAncestor(reportPane));
        
		dialog.populate(report.getReportParameterAttr());
		
		dialog.setVisible(true);
		
        if (dialog.getReturnValue() == 0) {
        	ReportParameterAttr parameterAttr = report.getReportParameterAttr();
        	
        	// A missing attribute is created and attached to the report before update. This way
        	// the edits always land in an object the report holds.
        	if (parameterAttr == null) {
        		parameterAttr = new ReportParameterAttr();
        		report.setReportParameterAttr(parameterAttr);
        	}
        	
        	dialog.update(parameterAttr);
            
            return true;
        }
        
		return false;
	}

	public void update() {
		ActionUtils.checkContainReportEnabled(this);
	}
}

/*
 * Edits the report's parameter-interface settings, building the dialog from the report's
 * parameters. If fetching the parameters throws, the error is logged, shown in a message box, and
 * the action stops. Otherwise the dialog is filled from the report's ReportParameterAttr. On a
 * return value of 0 it writes back into that attribute, creating one if the report has none.
 */
package com.fr.design.actions.report;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.dialog.ParameterInterfaceDialog;
import com.fr.report.Report;
import com.fr.report.ReportParameterAttr;
import com.fr.report.parameter.Parameter;

import java.util.EventObject;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ParameterInterfaceAction extends UndoableAction {

	public ParameterInterfaceAction() {
		super.setName(Inter.getLocText("M_Report-Report_Interface"));
		this.setMnemonic('I');
	}

	public boolean executeAction(EventObject evt) {
		ReportPane reportPane = this.getReportPane();
		
		if (reportPane == null) {
			return false;
		}
		
		Report report = reportPane.getReport();
		
		// Starts as null and is assigned only on a successful fetch. The catch block returns
		// before the value could be used.
		Parameter[] parameters = null;
		
		try {
			parameters = report.getParameters();
		} catch (Exception exp) {
			FRContext.getFRContext().getLogger().log(Level.SEVERE, "Parameters:", exp);
			JOptionPane.showMessageDialog(reportPane, exp.getMessage(), 
					Inter.getLocText("Error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		ParameterInterfaceDialog dialog = ParameterInterfaceDialog.showWindow(
				SwingUtilities.getWindowAncestor(reportPane), parameters);
        
		dialog.populate(report.getReportParameterAttr());
		
		dialog.setVisible(true);
		
        if (dialog.getReturnValue() == 0) {
        	ReportParameterAttr parameterAttr = report.getReportParameterAttr();
        	
        	// A report with no parameter attribute gets a fresh one attached before update, so the
        	// dialog always has an object to write into.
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

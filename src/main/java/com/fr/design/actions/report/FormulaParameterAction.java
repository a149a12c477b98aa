/*
 * Edits the current report's formula parameters in a dialog. The dialog is created, filled from
 * the report, shown and then read. Only a return value of 0 replaces the report's formula
 * parameters, wholesale, with the dialog's result.
 */
package com.fr.design.actions.report;

import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.dialog.FormulaParameterDialog;
import com.fr.report.Report;

import java.util.EventObject;

import javax.swing.SwingUtilities;

public class FormulaParameterAction extends UndoableAction {

	public FormulaParameterAction() {
		super.setName(Inter.getLocText("M_Report-Formula_Parameter") + "...");
		this.setMnemonic('P');
	}

	public boolean executeAction(EventObject evt) {
		ReportPane reportPane = this.getReportPane();
		
		if (reportPane == null) {
			return false;
		}
		
		Report report = reportPane.getReport();
				
		FormulaParameterDialog dialog = FormulaParameterDialog.showWindow(
				SwingUtilities.getWindowAncestor(reportPane), 
				"ParameterD-Formula_Parameter");
        
		dialog.populate(report.getFormulaParameters());
		
		dialog.setVisible(true);
		
        // Any other return value leaves the report untouched, and the action returns false.
        if (dialog.getReturnValue() == 0) {
        	report.setFormulaParameters(dialog.update());
            return true;
        }
        
		return false;
	}

	public void update() {
		ActionUtils.checkContainReportEnabled(this);
	}
}

/*
 * Edits the pagination script of the current report, or of a workbook's selected sheet, through a
 * script dialog. The script is read into the dialog. On a return value of 0, the edited text is
 * written back.
 */
package com.fr.design.actions.report;

import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.core.DesignerContext;
import com.fr.design.dialog.ScriptDialog;
import com.fr.report.AbstractReport;
import com.fr.report.Report;
import com.fr.report.WorkBook;

import java.util.EventObject;

public class PaginateScriptAction extends UndoableAction {

	public PaginateScriptAction() {
		super.setName(Inter.getLocText("M_Report-Execute_Script") + "...");
		this.setMnemonic('P');
	}

	public boolean executeAction(EventObject evt) {
		ReportPane reportPane = this.getReportPane();
		
		if (reportPane == null) {
			return false;
		}
		
		Report report = reportPane.getReport();
		
		// A workbook is replaced by its selected sheet, so the script is read from and written to
		// that sheet.
		if (report instanceof WorkBook) {
			report = ((WorkBook)report).getSelectedReport();
		}
		
		ScriptDialog dialog = ScriptDialog.showWindow(DesignerContext.getDesignerFrame());
        
		dialog.populate(report, report.getPaginateScript());
		
		dialog.setVisible(true);
        
        if (dialog.getReturnValue() == 0) {
        	String script = dialog.update();
        	
        	// The script is stored only for AbstractReport instances. For any other report the
        	// edited text is dropped, yet true is still returned.
        	if (report instanceof AbstractReport) {
        		report.setPaginateScript(script);
        	}
        	
            return true;
        }
        
		return false;
	}

	public void update() {
		ActionUtils.checkContainReportEnabled(this);
	}
}

/*
 * Runs the value-verifier check on the current worksheet and shows the outcome. Failing verifiers
 * go into a list dialog; otherwise a success message appears. A workbook is first narrowed to its
 * selected sheet, and the enabled state comes from the shared report-contained check.
 */
package com.fr.design.actions.report;

import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.core.DesignerContext;
import com.fr.design.gui.ValueVerifierCheckedListDialog;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;

import java.util.EventObject;

import javax.swing.JOptionPane;

/**
 * 检查值的有效性
 */

public class CheckValueVerifierAction extends UndoableAction {
	public CheckValueVerifierAction() {
		super.setName(Inter.getLocText("M_Report-Check_Failed_Value_Verifier") + "...");
		this.setMnemonic('D');
	}

	/**
	 * Every path returns false, whether or not the check finds errors. The report itself is not
	 * modified by this method.
	 */
	public boolean executeAction(EventObject evt) {
		ReportPane reportPane = this.getReportPane();
		
		if (reportPane == null) {
			return false;
		}
		
		Report report = reportPane.getReport();
		
		// A workbook is replaced by its selected sheet, so only that sheet is checked.
		if (report instanceof WorkBook) {
			report = ((WorkBook)report).getSelectedReport();
		}
		
		if (!(report instanceof WorkSheet)) 
			return false;
		
		ValueVerifierCheckedListDialog dialog 
			= ValueVerifierCheckedListDialog.showWindow(DesignerContext.getDesignerFrame());
		
		dialog.populate(reportPane, report.checkFailedValueVerifiers());
		
        if (dialog.isHaveErrors()) {
        	dialog.setVisible(true);
        } else {
        	JOptionPane.showMessageDialog(
    			DesignerContext.getDesignerFrame(), 
    			Inter.getLocText("Utils-Pass_data_consistency_check_successfully") + "!"
    		);
        }
        
        if (dialog.getReturnValue() == 0) {
            return false;
        }
        
        return false;
	}

	public void update() {
		ActionUtils.checkContainReportEnabled(this);
	}
}

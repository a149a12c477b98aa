/*
 * Edits the multi-column layout settings of a worksheet through a columns dialog. A workbook is
 * narrowed to its selected sheet, and the action stops unless it ends on a WorkSheet. On a return
 * value of 0, the dialog writes into that sheet.
 */
package com.fr.design.actions.report;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.JReportInternalFrame;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.core.DesignerContext;
import com.fr.design.core.DesignerHelper;
import com.fr.design.dialog.ReportColumnsDialog;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;

import java.util.EventObject;

/**
 * 多栏显示
 */
public class ReportColumnsAction extends UndoableAction {
	
	public ReportColumnsAction() {
		super.setName(Inter.getLocText("M_Report-Report_Columns") + "...");
		this.setMnemonic('C');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_report/linearAttr.png"));
    }
	
	public boolean executeAction(EventObject evt) {
		ReportPane reportPane = this.getReportPane();
		
		if (reportPane == null) {
			return false;
		}
		
		Report report = reportPane.getReport();
		
		if (!(report instanceof WorkBook || report instanceof WorkSheet)) {
			return false;
		}
		
		WorkSheet worksheet = null;
	
		// After narrowing, the selected report is checked again so that the cast to WorkSheet
		// below cannot fail.
		if (report instanceof WorkBook) {
			report = ((WorkBook)report).getSelectedReport();
			
			if (!(report instanceof WorkSheet)) {
				return false;
			}
		}
		
		worksheet = (WorkSheet)report;
		
		ReportColumnsDialog dialog = ReportColumnsDialog.showWindow(DesignerContext.getDesignerFrame());
		
		dialog.populate(worksheet);		
		
		dialog.setVisible(true);
		
		if (dialog.getReturnValue() == 0) {
			dialog.update(worksheet);
            return true;
        }
		
		return false;
	}
	
	/**
	 * Can only switch the action off. After the shared check, it disables the action when no
	 * report frame is open or the frame's report is neither a WorkBook nor a WorkSheet. It does
	 * not look at a workbook's selected sheet, which executeAction checks separately.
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
		
		if (!(report instanceof WorkBook || report instanceof WorkSheet)) {
			this.setEnabled(false);
		}
	}
}

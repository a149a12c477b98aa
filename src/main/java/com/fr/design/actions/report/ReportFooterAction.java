/*
 * Edits the footers of the current report, or of a workbook's selected sheet, in a footer dialog.
 * The five footer slots, indexed 0 to 4, are cloned into a Hashtable keyed by Integer for the
 * dialog to edit. On a return value of 0, every slot is replaced from the table the dialog
 * returns.
 */
package com.fr.design.actions.report;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.core.FRCoreContext;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.core.DesignerContext;
import com.fr.dialog.core.headerfooter.EditFooterDialog;
import com.fr.report.Report;
import com.fr.report.ReportHF;
import com.fr.report.WorkBook;

import java.util.EventObject;
import java.util.Hashtable;

/**
 * 报表Footer
 */
public class ReportFooterAction extends UndoableAction {

	public ReportFooterAction() {
		super.setName(Inter.getLocText("M_Report-Report_Footer") + "...");
		this.setMnemonic('F');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_report/footer.png"));
    }

	public boolean executeAction(EventObject evt) {
		ReportPane reportPane = this.getReportPane();
		
		if (reportPane == null) {
			return false;
		}
		
		Report report = reportPane.getReport();
		
		if (report instanceof WorkBook) {
			report = ((WorkBook)report).getSelectedReport();
		}
		
		EditFooterDialog dialog = EditFooterDialog.showFooterWindow(DesignerContext.getDesignerFrame());
		
		// Keys are boxed Integer indexes. Slots with no footer are left out of the table rather
		// than mapped to null.
		Hashtable hfHash = new Hashtable();
		
		cloneReportHFHashtable(hfHash, report, 0);
		cloneReportHFHashtable(hfHash, report, 1);
		cloneReportHFHashtable(hfHash, report, 2);
		cloneReportHFHashtable(hfHash, report, 3);
		cloneReportHFHashtable(hfHash, report, 4);
		
		dialog.populate(hfHash);
		
		dialog.setVisible(true);
		
		Hashtable returnHfHash = null;
		
        if (dialog.getReturnValue() == 0) {
        	returnHfHash = dialog.update();
        	
    		// All five slots are overwritten. For an index absent from the returned table, get
    		// yields null, so that footer is cleared.
    		report.setFooter(0, (ReportHF)returnHfHash.get(new Integer(0)));
    		report.setFooter(1, (ReportHF)returnHfHash.get(new Integer(1)));
    		report.setFooter(2, (ReportHF)returnHfHash.get(new Integer(2)));
    		report.setFooter(3, (ReportHF)returnHfHash.get(new Integer(3)));
    		report.setFooter(4, (ReportHF)returnHfHash.get(new Integer(4)));
    		return true;
        }
        
        return false;
	}
	
	/**
	 * Puts a clone of the footer at one index into the table. An empty slot adds nothing, and a
	 * failed clone is only logged, so that slot is also absent and is cleared on confirm.
	 */
	private void cloneReportHFHashtable(Hashtable hf, Report report, int index) {
		if (report.getFooter(index) != null) {
			try {
				hf.put(new Integer(index), report.getFooter(index).clone());
			} catch (Exception exp) {
				FRCoreContext.log(exp);
			}
		}
	}

	public void update() {
		ActionUtils.checkContainReportEnabled(this);
	}
}

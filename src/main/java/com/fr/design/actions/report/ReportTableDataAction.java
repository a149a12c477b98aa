/*
 * Binds data to a group report through a group-report dialog. For any other report type, the
 * action does nothing and returns false. After a confirmed edit it turns off automatic
 * recalculation, regenerates tag elements, notifies the pane that data changed and resets the cell
 * selection. Enabling follows the same GroupReport-only rule.
 */
package com.fr.design.actions.report;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.CellSelection;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.core.DesignerContext;
import com.fr.design.core.DesignerHelper;
import com.fr.design.data.GroupReportDialog;
import com.fr.report.GroupReport;
import com.fr.report.Report;

import java.util.EventObject;

import javax.swing.JOptionPane;

/**
 * 绑定数据
 */

public class ReportTableDataAction extends UndoableAction {

	public ReportTableDataAction() {
		super.setName(Inter.getLocText("M_Report-Bind_Data"));
		this.setMnemonic('B');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_report/bindData.png"));
    }

	public boolean executeAction(EventObject evt) {
		ReportPane reportPane = this.getReportPane();
		
		if (reportPane == null) {
			return false;
		}
		
		Report report = reportPane.getReport();
		
		if (report instanceof GroupReport) {
			GroupReport groupReport = (GroupReport)report;
			
			GroupReportDialog dialog = GroupReportDialog.showWindow(DesignerContext.getDesignerFrame());
			
			dialog.populate(groupReport);
	
			dialog.setVisible(true);
	        
	        if (dialog.getReturnValue() == 0) {
	        	// If applying the dialog throws, the exception message is shown and the action
	        	// returns false before any follow-up step runs.
	        	try {
	        		dialog.update(groupReport);
	        	} catch(Exception e) {
	        		JOptionPane.showMessageDialog(DesignerContext.getDesignerFrame(), e.getMessage());
	        		return false;
	        	}
            	
            	// These steps run only after a successful update, in this order: recalculation
            	// off, tag elements regenerated, data-change notification, then a fresh
            	// CellSelection.
            	groupReport.setAutoRecalculate(false);

	            groupReport.generateTagElements();
	            
	            reportPane.fireReportDataChanged();
	            reportPane.getReport();
	            
	            reportPane.setCellSelection(new CellSelection());			
	            
	            return true;
	        }
	        
	        return false;
		}
		
		return false;
	}

	/**
	 * Only acts when the shared check left the action enabled. The action then stays on only when
	 * the current frame's report is a GroupReport.
	 */
	public void update() {
		ActionUtils.checkContainReportEnabled(this);
		
		if (this.isEnabled()) {
			ReportPane reportPane = DesignerHelper.getReportFrame(
					DesignerContext.getDesignerFrame()).getReportPane();
			
			Report report = reportPane.getReport();
			
			if (report == null || !(report instanceof GroupReport)) {
				this.setEnabled(false);
			} else {
				this.setEnabled(true);
			}
		}
	}
}

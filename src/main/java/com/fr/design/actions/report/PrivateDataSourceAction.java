/*
 * Edits the private table data bound to a worksheet or workbook through a list dialog of named
 * data sets. On a return value of 0, the report's table data are cleared and refilled from the
 * dialog's name/object pairs, and the designer's data-source tree is refreshed for that pane.
 * Enabling follows the same worksheet-or-workbook rule.
 */
package com.fr.design.actions.report;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.core.NameObject;
import com.fr.cell.ReportPane;
import com.fr.data.TableData;
import com.fr.design.DatasourceTreePane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.core.DesignerContext;
import com.fr.design.core.DesignerHelper;
import com.fr.design.data.TableDataListDialog;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.core.ReportUtils;

import java.util.EventObject;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * 工作簿绑定私有数据源
 */
public class PrivateDataSourceAction extends UndoableAction {
	
	public PrivateDataSourceAction() {
		super.setName(Inter.getLocText("M_Report-Private_Datasource"));
		this.setMnemonic('V');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_report/bindData.png"));
    }

	public boolean executeAction(EventObject evt) {
		ReportPane reportPane = this.getReportPane();
		
		if (reportPane == null) {
			return false;
		}
		
		Report report = reportPane.getReport();
		
		// Only WorkSheet and WorkBook reports are handled here. A null report or any other kind
		// ends the action.
		if (report == null ||
				!(report instanceof WorkSheet 
						|| report instanceof WorkBook))
			
			return false;

		TableDataListDialog dialog 
			= TableDataListDialog.showWindow(SwingUtilities.getWindowAncestor(reportPane));
		
		// The dialog starts from the name/object list that ReportUtils collects from the report.
		dialog.populate(ReportUtils.collectionReportTableDataNameObjectList(report), null);

		dialog.setVisible(true);
		
        if (dialog.getReturnValue() == 0) {
        	List list = dialog.update();
            
            // Clearing first makes the dialog's list a complete replacement set. A data set
            // removed in the dialog is gone afterwards, and a null list leaves the report with no
            // table data.
            report.clearAllTableData();
            
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    NameObject nameObject = (NameObject)list.get(i);
                    
                    report.putTableData(nameObject.getName(), 
                    						(TableData)nameObject.getObject());
                }
                
            	// The tree refresh runs only when the list was non-null, and it is skipped if the
            	// frame has no data-source tree.
            	DatasourceTreePane originalDataTreePane 
            				= DesignerContext.getDesignerFrame().getOriginalDataTreePane();
            	
            	if (originalDataTreePane != null) {
                	originalDataTreePane.refreshPrivateDatasource(reportPane);
            	}
            }
            
            return true;
        }
		
		return false;
	}

	/**
	 * Only acts when the shared check left the action enabled. It then turns the action off unless
	 * the current report is a WorkSheet or WorkBook.
	 */
	public void update() {
		ActionUtils.checkContainReportEnabled(this);
		
		if (this.isEnabled()) {
			ReportPane reportPane = DesignerHelper.getReportFrame(
					DesignerContext.getDesignerFrame()).getReportPane();
			
			Report report = reportPane.getReport();
			
			if (report == null ||
					!(report instanceof WorkSheet 
							|| report instanceof WorkBook)) {
				
				this.setEnabled(false);
			} else {
				this.setEnabled(true);
			}
		}
	}
}

/*
 * Shows a number dialog prefilled with the width of the column at getIndex(). When the dialog
 * returns 0, it writes the entered width to each column the current cell selection covers. The
 * menu label is the localized text followed by an ellipsis.
 */
package com.fr.design.actions.other;

import com.fr.base.Inter;
import com.fr.cell.CellSelection;
import com.fr.cell.ReportPane;
import com.fr.design.core.DesignerContext;
import com.fr.design.core.NumberInputDialog;
import com.fr.report.AbstractReport;
import com.fr.report.Report;
import com.fr.report.WorkBook;

import java.util.EventObject;

public class ColumnWidthAction extends AbstractColumnRowAction {
	
	public ColumnWidthAction() {
		this.setName(new StringBuffer().append(Inter.getLocText("Utils-Column_Width")).append("...").toString()); 
		this.setMnemonic('C');                     
	}
	
	public boolean executeAction(EventObject evt){
		ReportPane reportPane = getReportPane();
		if (reportPane == null) {
			return false;
		}
		Report report = reportPane.getReport();
        NumberInputDialog dlg = new NumberInputDialog(DesignerContext.getDesignerFrame());
        dlg.setTitle(Inter.getLocText("Utils-Column_Width"));
        dlg.setLocation(getLocation());
        dlg.populate(report.getColumnWidth(getIndex()));
        dlg.setVisible(true);
		
        // Any return value other than 0 leaves the report unchanged and yields false. A return of
        // 0 yields true even when no width was written.
        if(dlg.getReturnValue() == 0){
        	Report sheet = report;
        	if(report instanceof WorkBook){
        		sheet = ((WorkBook)report).getSelectedReport();
        	}
            if(sheet instanceof AbstractReport ){
                CellSelection cs = reportPane.getCellSelection();
                if(cs != null){
                	double columnNewWidth = dlg.update();
                    // The columns run from getColumn() up to, but not including, getColumn() +
                    // getColumnSpan(). For example, column 2 with span 3 sets columns 2, 3 and 4
                    // to the same width.
                    for(int i = cs.getColumn(); i < cs.getColumn() + cs.getColumnSpan(); i++){
                    	report.setColumnWidth(i,columnNewWidth);
                    }
                }
            }        	
        	return true;
        }  
        return false;		
	}
}

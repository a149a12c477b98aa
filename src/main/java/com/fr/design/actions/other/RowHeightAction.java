/*
 * Shows a number dialog prefilled with the height of the row at getIndex(). When the dialog
 * returns 0, it writes the entered height to each row the current cell selection covers.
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

public class RowHeightAction extends AbstractColumnRowAction {
	public RowHeightAction() {
		this.setName(new StringBuffer().append(Inter.getLocText("Utils-Row_Height")).append("...").toString()); 
		this.setMnemonic('R');                     
	}
	
	public boolean executeAction(EventObject evt){
		ReportPane reportPane = getReportPane();
		if (reportPane == null) {
			return false;
		}
		Report report = reportPane.getReport();
        NumberInputDialog dlg = new NumberInputDialog(DesignerContext.getDesignerFrame());
        dlg.setTitle(Inter.getLocText("Utils-Row_Height"));
        dlg.setLocation(getLocation());
        dlg.populate(report.getRowHeight(getIndex()));
        dlg.setVisible(true);
		
        // A return value of 0 is confirmation. Any other value falls through to false.
        if(dlg.getReturnValue() == 0){
        	Report sheet = report;
        	if(report instanceof WorkBook){
        		sheet = ((WorkBook)report).getSelectedReport();
        	}
            // True is returned only when the active sheet, or a workbook's selected sheet, is an
            // AbstractReport. Even a confirmed dialog yields false otherwise.
            if(sheet instanceof AbstractReport ){
                CellSelection cs = reportPane.getCellSelection();
                if(cs != null){
                	double rowNewHeight = dlg.update();
                    // Rows run from getRow() up to, but not including, getRow() + getRowSpan().
                    // For example, row 5 with span 2 sets rows 5 and 6 to the same height.
                    for(int i = cs.getRow(); i < cs.getRow() + cs.getRowSpan(); i++){
                    	report.setRowHeight(i,rowNewHeight);
                    }
                }
                return true;
            }        	
        }  
        return false;		
	}
}

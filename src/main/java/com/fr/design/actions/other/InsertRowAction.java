/*
 * Calls insertRow once for each row the current cell selection spans. It returns true whenever a
 * report pane is present.
 */
package com.fr.design.actions.other;

import com.fr.base.Inter;
import com.fr.cell.CellSelection;
import com.fr.cell.ReportPane;
import com.fr.report.Report;

import java.util.EventObject;

public class InsertRowAction extends AbstractColumnRowAction {
	
	public InsertRowAction() {
		this.setName(new StringBuffer().append(Inter.getLocText("Utils-Insert_Row")).append("...").toString());                    
		this.setMnemonic('I');                     
	}
	
	public boolean executeAction(EventObject evt){
		ReportPane reportPane = getReportPane();
		if (reportPane == null) {
			return false;
		}
		Report report = reportPane.getReport();
		CellSelection cs = reportPane.getCellSelection();
		
		// Insertion indices run from getRow() up to getRow() + getRowSpan() - 1. For example, row
		// 1 with span 3 calls insertRow(1), insertRow(2) and then insertRow(3).
		for(int i = cs.getRow(); i < cs.getRow() + cs.getRowSpan(); i++){
			report.insertRow(i);
		}
		
		return true;
	}
}

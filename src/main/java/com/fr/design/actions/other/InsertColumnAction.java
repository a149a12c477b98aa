/*
 * Calls insertColumn once for each column the current cell selection spans. It returns true
 * whenever a report pane is present.
 */
package com.fr.design.actions.other;

import com.fr.base.Inter;
import com.fr.cell.CellSelection;
import com.fr.cell.ReportPane;
import com.fr.report.Report;

import java.util.EventObject;

public class InsertColumnAction extends AbstractColumnRowAction {
	
	public InsertColumnAction() {
		this.setName(new StringBuffer().append(Inter.getLocText("Utils-Insert_Column")).append("...").toString());  
		this.setMnemonic('I');                     
	}
	
	public boolean executeAction(EventObject evt){
		ReportPane reportPane = getReportPane();
		if (reportPane == null) {
			return false;
		}
		Report report = reportPane.getReport();
		CellSelection cs = reportPane.getCellSelection();
		
		// Insertion indices run from getColumn() up to getColumn() + getColumnSpan() - 1. For
		// example, column 2 with span 2 calls insertColumn(2) and then insertColumn(3).
		for(int i = cs.getColumn(); i < cs.getColumn() + cs.getColumnSpan(); i++){
			report.insertColumn(i);
		}
		
		return true;
	}
}

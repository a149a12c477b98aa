/*
 * Removes the columns covered by the current cell selection in a single removeColumnRange call. It
 * returns true whenever a report pane is present.
 */
package com.fr.design.actions.other;

import com.fr.base.Inter;
import com.fr.cell.CellSelection;
import com.fr.cell.ReportPane;
import com.fr.report.Report;

import java.util.EventObject;

public class DeleteColumnAction extends AbstractColumnRowAction {
	
	public DeleteColumnAction() {
		this.setName(new StringBuffer().append(Inter.getLocText("Utils-Delete_Column")).append("...").toString()); 
		this.setMnemonic('D');                     
	}
	
	public boolean executeAction(EventObject evt){
		ReportPane reportPane = getReportPane();
		if (reportPane == null) {
			return false;
		}
		Report report = reportPane.getReport();
		CellSelection cs = reportPane.getCellSelection();
		
		int start = cs.getColumn();
		// The end index is one past the last selected column. For example, column 3 with span 2
		// gives start 3 and end 5, covering columns 3 and 4.
		int end = cs.getColumn() + cs.getColumnSpan();

		report.removeColumnRange(start, end);
	
		return true;
	}
}

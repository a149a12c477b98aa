/*
 * Removes the rows covered by the current cell selection in a single removeRowRange call. It
 * returns true whenever a report pane is present.
 */
package com.fr.design.actions.other;

import com.fr.base.Inter;
import com.fr.cell.CellSelection;
import com.fr.cell.ReportPane;
import com.fr.report.Report;

import java.util.EventObject;

public class DeleteRowAction extends AbstractColumnRowAction {
	
	
	public DeleteRowAction() {
		this.setName(new StringBuffer().append(Inter.getLocText("Utils-Delete_Row")).append("...").toString());  
		this.setMnemonic('D');         
	}
	
	public boolean executeAction(EventObject evt){
		ReportPane reportPane = getReportPane();
		if (reportPane == null) {
			return false;
		}
		Report report = reportPane.getReport();
		CellSelection cs = reportPane.getCellSelection();
		
		int start = cs.getRow();
		// The end index is one past the last selected row. For example, row 4 with span 3 gives
		// start 4 and end 7, covering rows 4, 5 and 6.
		int end = cs.getRow() + cs.getRowSpan();

		report.removeRowRange(start, end);
		return true;
	}
}

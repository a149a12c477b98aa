package com.fr.cell;

import com.fr.report.WorkSheet;

/**
 * A report pane editing a work sheet.
 */
public class JWorkSheet extends ReportPane {

	/**
	 * Edits a new, empty work sheet.
	 */
	public JWorkSheet() {
		this(new WorkSheet());
	}

	public JWorkSheet(WorkSheet workSheet) {
		super();
		this.setReport(workSheet);
		// the state to come back to when undoing
		this.undoRecord();
	}

	/**
	 * The work sheet edited.
	 */
	public WorkSheet getWorkSheet() {
		return (WorkSheet) getReport();
	}
}

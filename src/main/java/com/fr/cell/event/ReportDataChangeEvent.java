package com.fr.cell.event;

import java.util.EventObject;

/**
 * Tells that the data of the report shown by a report pane has changed. The source is the pane.
 */
public class ReportDataChangeEvent extends EventObject {

	public ReportDataChangeEvent(Object source) {
		super(source);
	}
}

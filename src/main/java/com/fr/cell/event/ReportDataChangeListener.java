package com.fr.cell.event;

import java.util.EventListener;

/**
 * Listens to the changes of the data of the report shown by a report pane.
 */
public interface ReportDataChangeListener extends EventListener {

	public void reportDataChanged(ReportDataChangeEvent evt);
}

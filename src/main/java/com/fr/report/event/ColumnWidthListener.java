package com.fr.report.event;

import java.util.EventListener;

/**
 * Told when a column width of a report changes.
 */
public interface ColumnWidthListener extends EventListener {
    public void columnWidthChanged(ColumnWidthEvent evt);
}

package com.fr.report.event;

import java.util.EventListener;

/**
 * Told when rows are inserted into or removed from a report.
 */
public interface RowListener extends EventListener {
    public void rowInserted(RowEvent evt);

    public void rowRemoved(RowEvent evt);
}

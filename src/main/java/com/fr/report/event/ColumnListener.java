package com.fr.report.event;

import java.util.EventListener;

/**
 * Told when columns are inserted into or removed from a report.
 */
public interface ColumnListener extends EventListener {
    public void columnInserted(ColumnEvent evt);

    public void columnRemoved(ColumnEvent evt);
}

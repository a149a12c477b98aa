package com.fr.report.event;

import java.util.EventListener;

/**
 * Told when a row height of a report changes.
 */
public interface RowHeightListener extends EventListener {
    public void rowHeightChanged(RowHeightEvent evt);
}

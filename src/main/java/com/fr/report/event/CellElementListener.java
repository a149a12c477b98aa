package com.fr.report.event;

import java.util.EventListener;

/**
 * Told when cell elements are added to or removed from a report.
 */
public interface CellElementListener extends EventListener {
    public void intervalAdded(CellElementEvent evt);

    public void intervalRemoved(CellElementEvent evt);
}

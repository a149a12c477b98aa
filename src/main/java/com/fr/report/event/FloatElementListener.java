package com.fr.report.event;

import java.util.EventListener;

/**
 * Told when float elements are added to or removed from a report.
 */
public interface FloatElementListener extends EventListener {
    public void intervalAdded(FloatElementEvent evt);

    public void intervalRemoved(FloatElementEvent evt);
}

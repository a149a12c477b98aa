/*
 * Event that carries the cell elements that were added or removed, typed INTERVAL_ADDED or
 * INTERVAL_REMOVED. The source object is passed on to EventObject.
 */
package com.fr.report.event;

import com.fr.report.CellElement;

import java.util.Arrays;
import java.util.EventObject;

public class CellElementEvent extends EventObject {
    public static final int INTERVAL_ADDED = 1;
    public static final int INTERVAL_REMOVED = 2;

    private int type;
    private CellElement[] array;  // 修改过的CellElement

    public CellElementEvent(Object source, int type, CellElement[] array) {
        super(source);
        this.type = type;
        this.array = array;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Returns the stored array itself, so a change made through it is seen by every other holder
     * of this event.
     */
    public CellElement[] getCellElementArray() {
        return this.array;
    }

    public String toString() {
        return getClass().getName()
            + "[type=" + type
            + ",array=" + Arrays.asList(array) + "]";
    }
}

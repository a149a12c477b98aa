/*
 * Event telling listeners that floating elements in the index range index0 to index1 were added or
 * removed, typed INTERVAL_ADDED or INTERVAL_REMOVED.
 */
package com.fr.report.event;

import java.util.EventObject;

public class FloatElementEvent extends EventObject {

    public static final int INTERVAL_ADDED = 1;
    public static final int INTERVAL_REMOVED = 2;

    private int type;
    /**
     * Both indexes are stored as given; nothing here orders them or checks them against a list
     * size.
     */
    private int index0;
    private int index1;

    public FloatElementEvent(Object source, int type, int index0, int index1) {
        super(source);

        this.type = type;
        this.index0 = index0;
        this.index1 = index1;
    }

    public int getType() {
        return this.type;
    }

    public int getIndex0() {
        return this.index0;
    }

    public int getIndex1() {
        return this.index1;
    }

    public String toString() {
        return this.getClass().getName()
            + "[type=" + type
            + ",index0=" + index0
            + ",index1=" + index1
            + "]";
    }
}

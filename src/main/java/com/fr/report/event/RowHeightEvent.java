/*
 * Event that records a height change of the row at index. It keeps the old and the new height, so
 * shrinking a row from 30.0 to 18.0 gives a difference of -12.0.
 */
package com.fr.report.event;

import java.util.EventObject;

public class RowHeightEvent extends EventObject {
    private int index;
    private double oldHeight;
    private double newHeight;

    public RowHeightEvent(Object source, int index, double oldHeight, double newHeight) {
        super(source);
        this.index = index;
        this.oldHeight = oldHeight;
        this.newHeight = newHeight;
    }

    public int getIndex() {
        return index;
    }

    public double getOldHeight() {
        return oldHeight;
    }

    public double getNewHeight() {
        return newHeight;
    }

    public String toString() {
        return getClass().getName()
            + "[index=" + index
            + ",oldHeight=" + oldHeight
            + ",newHeight=" + newHeight + "]";
    }

}

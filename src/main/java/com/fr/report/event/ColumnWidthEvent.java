/*
 * Event that records a width change of the column at index. It keeps both the old and the new
 * width so a listener can find the difference; for example, 20.0 to 35.5 is a growth of 15.5.
 */
package com.fr.report.event;

import java.util.EventObject;

public class ColumnWidthEvent extends EventObject {
    private int index;
    private double oldWidth;
    private double newWidth;

    public ColumnWidthEvent(Object source, int index, double oldWidth, double newWidth) {
        super(source);
        this.index = index;
        this.oldWidth = oldWidth;
        this.newWidth = newWidth;
    }

    public int getIndex() {
        return index;
    }

    public double getOldWidth() {
        return oldWidth;
    }

    public double getNewWidth() {
        return newWidth;
    }

    public String toString() {
        return getClass().getName()
            + "[index=" + index
            + ",oldWidth=" + oldWidth
            + ",newWidth=" + newWidth + "]";
    }

}

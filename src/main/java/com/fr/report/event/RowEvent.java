/*
 * Event that reports rows inserted or removed, typed ROW_INSERTED or ROW_REMOVED, spanning
 * firstRow to lastRow as given to the constructor.
 */
package com.fr.report.event;

import java.util.EventObject;

public class RowEvent extends EventObject {
    public static final int ROW_INSERTED = 1;
    public static final int ROW_REMOVED = 2;
    /**
     * The type is not checked against the two constants, and nothing enforces firstRow <= lastRow.
     */
    private int type;
    private int firstRow;
    private int lastRow;

    public RowEvent(Object source, int type, int firstRow, int lastRow) {
        super(source);
        this.type = type;
        this.firstRow = firstRow;
        this.lastRow = lastRow;
    }

    public int getType() {
        return type;
    }

    public int getFirstRow() {
        return firstRow;
    }

    public int getLastRow() {
        return lastRow;
    }

    public String toString() {
        return getClass().getName()
            + "[type=" + type
            + ",firstRow=" + firstRow
            + ",lastRow=" + lastRow + "]";
    }

}

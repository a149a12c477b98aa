/*
 * Event that reports columns inserted or removed, typed COLUMN_INSERTED or COLUMN_REMOVED,
 * spanning firstColumn to lastColumn. Values are stored as given.
 */
package com.fr.report.event;

import java.util.EventObject;

public class ColumnEvent extends EventObject {
    public static final int COLUMN_INSERTED = 1;
    public static final int COLUMN_REMOVED = 2;
    /**
     * The type is not checked against the two constants, and nothing enforces firstColumn <=
     * lastColumn.
     */
    private int type;
    private int firstColumn;
    private int lastColumn;

    public ColumnEvent(Object source, int type, int firstColumn, int lastColumn) {
        super(source);
        this.type = type;
        this.firstColumn = firstColumn;
        this.lastColumn = lastColumn;
    }

    public int getType() {
        return type;
    }

    public int getFirstColumn() {
        return firstColumn;
    }

    public int getLastColumn() {
        return lastColumn;
    }

    public String toString() {
        return getClass().getName()
            + "[type=" + type
            + ",firstColumn=" + firstColumn
            + ",lastColumn=" + lastColumn + "]";
    }

}

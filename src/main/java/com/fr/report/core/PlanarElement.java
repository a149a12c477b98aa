/*
 * Links a value to its row and column header objects, so getRow and getCol report the headers'
 * current indexes after rows or columns are inserted or removed.
 */
package com.fr.report.core;

public class PlanarElement {
    PlanarHeader col;
    PlanarHeader row;

    Object val;

    PlanarElement(PlanarHeader col, PlanarHeader row, Object val) {
        this.col = col;
        this.row = row;
        this.val = val;
    }

    public int getCol() {
        return col.idx;
    }

    public int getRow() {
        return row.idx;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("E[").append(row.idx).append(":").append(col.idx).append(":")
                .append(val.toString()).append("]");

        return sb.toString();
    }
}

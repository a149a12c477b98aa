package com.fr.report.core;

import com.fr.base.ColumnRow;

/**
 * A cell position with a 1-based expansion index of that cell; 0 stands for no index.
 */
public class ColumnRowIndex {
    private ColumnRow columnRow;
    private int index;

    public ColumnRowIndex(int column, int row, int index) {
        this(new ColumnRow(column, row), index);
    }

    public ColumnRowIndex(ColumnRow columnRow, int index) {
        this.columnRow = columnRow;
        this.index = index;
    }

    public ColumnRow getColumnRow() {
        return columnRow;
    }

    public int getIndex() {
        return index;
    }

    public String toString() {
        return columnRow + ":" + index;
    }
}

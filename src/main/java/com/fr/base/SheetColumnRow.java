package com.fr.base;

/**
 * A cell position on a given sheet of a workbook.
 */
public class SheetColumnRow extends ColumnRow {
    private int sheetIndex;

    public SheetColumnRow(int sheetIndex, int column, int row) {
        super(column, row);
        this.sheetIndex = sheetIndex;
    }

    public int hashCode() {
        return 37 * super.hashCode() + sheetIndex;
    }

    public boolean equals(Object obj) {
        return obj instanceof SheetColumnRow && super.equals(obj)
                && ((SheetColumnRow) obj).sheetIndex == this.sheetIndex;
    }
}

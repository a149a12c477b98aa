/*
 * Orders cell elements by position for sorting, either row then column or column then row, through
 * two shared instances returned by the static getters. A GroupFormulaColumnIndex is first replaced
 * by the cell element it wraps, so lists that mix wrappers and plain cells sort together. Any pair
 * in which either side is not a cell element compares as equal.
 */
package com.fr.report.core.util;

import com.fr.report.CellElement;
import com.fr.report.core.GroupFormulaColumnIndex;

import java.util.Comparator;

/**
 * This class to sort List by two dimensions: column first and row first.
 * Normally this class is used to sort CellElement for formula and calculate value.
 */
public class CellElementComparator implements Comparator {

    private boolean rowFirst = true;

    /**
     * The constructor is private, so these two are the only instances, and rowFirst never changes
     * after construction.
     */
    private static CellElementComparator COLUMN_FIRST = new CellElementComparator(false);
    private static CellElementComparator ROW_FIRST = new CellElementComparator(true);

    public static CellElementComparator getColumnFirstComparator() {
        return COLUMN_FIRST;
    }

    public static CellElementComparator getRowFirstComparator() {
        return ROW_FIRST;
    }

    private CellElementComparator(boolean rowFirst) {
        super();
        this.rowFirst = rowFirst;
    }

    /**
     * Example: for a cell at row 2, column 5 and a cell at row 3, column 1, the row-first
     * comparator returns -1 because the rows differ. The column-first comparator returns 1 because
     * column 5 is greater than column 1.
     */
    public int compare(Object paramObj1, Object paramObj2) {
        if (paramObj1 instanceof GroupFormulaColumnIndex) {
            paramObj1 = ((GroupFormulaColumnIndex)paramObj1).getCellElement();
        }
        if (paramObj2 instanceof GroupFormulaColumnIndex) {
            paramObj2 = ((GroupFormulaColumnIndex)paramObj2).getCellElement();
        }
        // If either operand is neither a cell element nor a wrapper around one, this block is
        // skipped.
        if (paramObj1 instanceof CellElement && paramObj2 instanceof CellElement) {
            CellElement cellElement1 = (CellElement) paramObj1;
            CellElement cellElement2 = (CellElement) paramObj2;
            if (this.rowFirst) {
                if (cellElement1.getRow() < cellElement2.getRow()) {
                    return -1;
                } else if (cellElement1.getRow() > cellElement2.getRow()) {
                    return 1;
                }
                if (cellElement1.getColumn() < cellElement2.getColumn()) {
                    return -1;
                } else if (cellElement1.getColumn() > cellElement2.getColumn()) {
                    return 1;
                }
            } else {
                if (cellElement1.getColumn() < cellElement2.getColumn()) {
                    return -1;
                } else if (cellElement1.getColumn() > cellElement2.getColumn()) {
                    return 1;
                }
                if (cellElement1.getRow() < cellElement2.getRow()) {
                    return -1;
                } else if (cellElement1.getRow() > cellElement2.getRow()) {
                    return 1;
                }
            }
        }
        // Reached for two cells at the same position and for any non-cell operand. A stable sort
        // such as Collections.sort therefore keeps such items in their existing relative order.
        return 0;
    }
}

package com.fr.base;

import java.io.Serializable;

/**
 * 代表单元格位置
 */
public class ColumnRow implements Serializable, Cloneable {
    /**
     * 列，以0起始
     */
    private int column;
    /**
     * 行，以0起始
     */
    private int row;

    /**
     * 构造函数，Column=0, Row=0
     */
    public ColumnRow() {
        this(0, 0);
    }


    /**
     * 构造函数
     *
     * @param Column 列号
     * @param Row 行号
     */
    public ColumnRow(int Column, int Row) {
        this.column = Column;
        this.row = Row;
    }

    /**
     * 返回单元格所在列号，以0起始
     *
     * @return 列号
     */
    public int getColumn() {
        return column;
    }

    /**
     * 设置单元格所在列号
     *
     * @param column int
     */
    public void setColumn(int column) {
        this.column = column;
    }

    /**
     * 返回单元格所在行号，以0起始
     *
     * @return 行号
     */
    public int getRow() {
        return row;
    }

    /**
     * 设置单元格所在行号
     *
     * @param row 行号
     */
    public void setRow(int row) {
        this.row = row;
    }


    public String toSheetString() {
        return BaseUtils.convertColumnRowToCellString(this);
    }

    public String toString() {
        return toSheetString();
    }


    /**
     * Returns a hash code value for the object.
     *
     * @return a hash code value for this object.
     */
    public int hashCode() {
        int hash = 17;
        hash = 37 * hash + column;
        hash = 37 * hash + row;
        return hash;
    }

    /**
     * Compares this ColumnRow against the specified object. The result is
     * <code>true</code> if and only if the argument is a ColumnRow with the
     * same column and row.
     *
     * @return <code>true</code> if the objects are the same;
     *         <code>false</code> otherwise.
     */
    public boolean equals(Object obj) {
        if ((obj == null) || !(obj instanceof ColumnRow)) {
            return false;
        }

        ColumnRow other = (ColumnRow) obj;
        return (getColumn() == other.getColumn()) && (getRow() == other.getRow());
    }


    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


}

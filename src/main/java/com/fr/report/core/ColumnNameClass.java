/*
 * Pairs a column name with the class of its values. Both are fixed at construction, and toString
 * gives only the name.
 */
package com.fr.report.core;

/**
 * A column name with the class of its values.
 */
public class ColumnNameClass {
    private String columnName;
    private Class columnClass;

    public ColumnNameClass(String columnName, Class columnClass) {
        this.columnName = columnName;
        this.columnClass = columnClass;
    }

    public String getColumnName() {
        return columnName;
    }

    public Class getColumnClass() {
        return columnClass;
    }

    public String toString() {
        return columnName;
    }
}

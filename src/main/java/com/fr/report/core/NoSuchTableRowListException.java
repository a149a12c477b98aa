/*
 * Checked exception with an optional message and no extra state.
 */
package com.fr.report.core;

/**
 * 数据列表中没有此行
 * 
 */
public class NoSuchTableRowListException extends Exception {
    public NoSuchTableRowListException() {
        super();
    }

    public NoSuchTableRowListException(String message) {
        super(message);
    }
}

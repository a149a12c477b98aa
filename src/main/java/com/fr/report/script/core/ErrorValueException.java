package com.fr.report.script.core;

/**
 * Thrown when a value can not be computed, for example a cell reference to a missing sheet.
 */
public class ErrorValueException extends Exception {
    public ErrorValueException(String message) {
        super(message);
    }
}

package com.fr.report.script.core.parser;

/**
 * Thrown when a formula can not be evaluated.
 */
public class UtilEvalError extends Exception {
    public UtilEvalError() {
        super();
    }

    public UtilEvalError(String message) {
        super(message);
    }
}

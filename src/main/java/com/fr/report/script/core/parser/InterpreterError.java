package com.fr.report.script.core.parser;

/**
 * An unchecked error of the interpreter: a node without content, an unresolved name or an unknown
 * function.
 */
public class InterpreterError extends RuntimeException {
    public InterpreterError(String message) {
        super(message);
    }
}

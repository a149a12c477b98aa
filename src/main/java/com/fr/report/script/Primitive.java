package com.fr.report.script;

import java.io.Serializable;

/**
 * The special values of the formula engine: the null value and the error values.
 */
public final class Primitive implements Serializable {
    /** The value of the keyword null and of a formula without a result. */
    public static final Primitive NULL = new Primitive("");
    /** An unknown name or a function called with wrong arguments. */
    public static final Primitive ERROR_NAME = new Primitive("#NAME?");
    /** A value of the wrong kind. */
    public static final Primitive ERROR_VALUE = new Primitive("#VALUE!");

    private String text;

    private Primitive(String text) {
        this.text = text;
    }

    public String toString() {
        return text;
    }

    /**
     * A deserialized value is the same constant, so comparing with == still works.
     */
    private Object readResolve() {
        if (ERROR_NAME.text.equals(text)) {
            return ERROR_NAME;
        }
        if (ERROR_VALUE.text.equals(text)) {
            return ERROR_VALUE;
        }
        return NULL;
    }
}

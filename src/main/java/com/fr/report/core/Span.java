/*
 * Wraps a SpanCellElement and prints it with an "S->" prefix.
 */
package com.fr.report.core;

public class Span {
    SpanCellElement obj;

    public Span(SpanCellElement obj) {
        this.obj = obj;
    }

    public String toString() {
        return "S->" + obj;
    }
}

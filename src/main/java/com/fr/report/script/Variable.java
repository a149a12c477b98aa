package com.fr.report.script;

/**
 * A value holder bound into a calculator; a formula reads the value it holds at evaluation time.
 */
public class Variable {
    private Object value;

    public Variable(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}

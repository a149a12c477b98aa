package com.fr.design.core.properties;

/**
 * One choice of a combo box property: the value stored and the name shown.
 */
public class Tag {
    private Object value;
    private String name;

    public Tag(Object value, String name) {
        this.value = value;
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }
}

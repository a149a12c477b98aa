/*
 * Lets an Enumeration be used where an Iterator is needed by passing hasNext and next straight to
 * it. The resulting iterator is read-only.
 */
package com.fr.report.core;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * An Iterator over the elements of an Enumeration.
 */
public class EnumerationToIterator implements Iterator {
    private Enumeration enumeration;

    public EnumerationToIterator(Enumeration enumeration) {
        this.enumeration = enumeration;
    }

    public boolean hasNext() {
        return enumeration.hasMoreElements();
    }

    public Object next() {
        return enumeration.nextElement();
    }

    /**
     * An Enumeration has no way to delete an element, so removal always fails with
     * UnsupportedOperationException.
     */
    public void remove() {
        throw new UnsupportedOperationException();
    }
}

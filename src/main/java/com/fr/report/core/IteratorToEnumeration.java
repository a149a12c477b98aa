/*
 * Lets an Iterator be used where an Enumeration is needed by forwarding each call. Reading through
 * either one advances the same underlying position.
 */
package com.fr.report.core;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * An Enumeration over the elements of an Iterator.
 */
public class IteratorToEnumeration implements Enumeration {
    private Iterator iterator;

    public IteratorToEnumeration(Iterator iterator) {
        this.iterator = iterator;
    }

    public boolean hasMoreElements() {
        return iterator.hasNext();
    }

    public Object nextElement() {
        return iterator.next();
    }
}

package com.fr.base.core;

import java.util.Iterator;

/**
 * An iterator that gives at most the given number of elements of another one.
 */
public class SizeIterator implements Iterator {
    private int size;
    private Iterator iterator;
    private int index = 0;

    public SizeIterator(int size, Iterator iterator) {
        this.size = size;
        this.iterator = iterator;
    }

    public boolean hasNext() {
        return index < size && iterator.hasNext();
    }

    public Object next() {
        Object next = iterator.next();
        index++;
        return next;
    }

    public void remove() {
        iterator.remove();
    }
}

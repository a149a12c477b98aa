/*
 * Chains iterators: hasNext moves current past null or exhausted entries, and next reads from the
 * entry it stops at and keeps it in last, so remove acts on the iterator that gave the latest
 * element.
 */
package com.fr.base.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Gives the elements of several iterators one after the other.
 */
public class IteratorChain implements Iterator {
    private Iterator[] iterators;
    private int current = 0;
    private Iterator last = null;

    public IteratorChain(Iterator[] iterators) {
        // A null array becomes empty, so hasNext is false at once.
        this.iterators = iterators == null ? new Iterator[0] : iterators;
    }

    public boolean hasNext() {
        while (current < iterators.length) {
            if (iterators[current] != null && iterators[current].hasNext()) {
                return true;
            }
            // current never moves back, so a skipped iterator is not asked again.
            current++;
        }
        return false;
    }

    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        last = iterators[current];
        return last.next();
    }

    public void remove() {
        if (last == null) {
            throw new IllegalStateException();
        }
        last.remove();
    }
}

/*
 * Holds an ordered list of highlights that callers add to, remove from and read by index.
 */
package com.fr.report.highlight;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of highlights.
 *
 *
 */
public class HighlightGroup implements Cloneable, Serializable {
    /**
     * Kept in insertion order; duplicates are allowed, and removeHighlight drops only the first
     * equal entry.
     */
    private List highlightList = new ArrayList();

    public HighlightGroup() {
    }

    public void addHighlight(Highlight hl) {
        this.highlightList.add(hl);
    }

    public void removeHighlight(Highlight hl) {
        this.highlightList.remove(hl);
    }

    public int size() {
        return this.highlightList.size();
    }

    public Highlight getHighlight(int index) {
        return (Highlight)this.highlightList.get(index);
    }

    public void clear() {
        this.highlightList.clear();
    }

    /**
     * The copy gets its own list, so adding or removing in one group leaves the other alone, but
     * both lists hold the same Highlight objects.
     */
    public Object clone() throws CloneNotSupportedException {
        HighlightGroup hlg = (HighlightGroup)super.clone();

        List list = new ArrayList();

        int size = this.size();

        for (int i = 0; i < size; i++) {
            list.add(this.getHighlight(i));
        }

        hlg.highlightList = list;

        return hlg;
    }
}

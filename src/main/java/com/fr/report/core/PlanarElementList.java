/*
 * Holds one row's elements in insertion order; lookups by column scan the list and compare each
 * element's column header index.
 */
package com.fr.report.core;

import java.util.ArrayList;
import java.util.List;

public class PlanarElementList {
	List list = new ArrayList();

	PlanarElementList() {

	}

	public boolean add(PlanarElement e) {
		return add(e, false);
	}

	/**
	 * With delPre true, an element in the same column header is removed and the new one appended
	 * at the end, returning false; otherwise the result is true only for non-Span values, which
	 * Planar uses to update its count.
	 */
	public boolean add(PlanarElement e, boolean delPre) {
		if (!delPre) {
			list.add(e);
		} else {
			int len = list.size();
			for (int i = 0; i < len; i++) {
				if (((PlanarElement) list.get(i)).col == e.col) {
					list.remove(i);
					list.add(e);
					return false;
				}
			}
			list.add(e);
		}
		return (!(e.val instanceof Span));
	}

	public void clear() {
		list.clear();
	}

	public PlanarElement get(int idx) {
		return (PlanarElement) list.get(idx);
	}

    /**
     * Returns the first list position whose column index equals col, or -1 when none does.
     */
    public int getElementIndexByColumn(int col) {
		int len = list.size();
		for (int i = 0; i < len; i++) {
			PlanarElement element = get(i);
			if (element.col.idx == col) {
				return i;
			}
		}
		return -1;
    }

    public PlanarElement getElementByColumn(int col) {
		int len = list.size();
		for (int i = 0; i < len; i++) {
			PlanarElement element = get(i);
			if (element.col.idx == col) {
				return element;
			}
		}
		return null;
	}

	public PlanarElement remove(int idx) {
		return (PlanarElement) list.remove(idx);
	}

	/**
	 * Only the first matching element is removed.
	 */
	public PlanarElement removeByColumn(int col) {
		int len = list.size();
        for (int i = 0; i < len; i++) {
            PlanarElement element = get(i);
            if (element.col.idx == col) {
	            return (PlanarElement) list.remove(i);
	        }
        }
		return null;
	}
	
	public PlanarElement set(int idx, PlanarElement p) {
		return (PlanarElement) list.set(idx, p);
	}

	public int size() {
		return list.size();
	}

	public String toString() {
		return list.toString();
	}
}

package com.fr.data.util;

import java.io.Serializable;

/**
 * A sort order: 0 for no sort, 1 for ascending, 2 for descending.
 */
public class SortOrder implements Serializable {

	private int order = 0;

	public SortOrder(int order) {
		this.order = order;
	}

	public int getOrder() {
		return order;
	}

	public boolean equals(Object obj) {
		return obj instanceof SortOrder && ((SortOrder) obj).order == this.order;
	}

	public int hashCode() {
		return order;
	}

	public String toString() {
		return "SortOrder[" + order + "]";
	}
}

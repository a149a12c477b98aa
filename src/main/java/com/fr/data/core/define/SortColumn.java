package com.fr.data.core.define;

import com.fr.data.util.SortOrder;

import java.io.Serializable;

/**
 * A column taken by name, with the order to sort it in; no sort by default.
 */
public class SortColumn implements Cloneable, Serializable {

	private String name;
	private SortOrder sortOrder = new SortOrder(0);

	public SortColumn(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public SortOrder getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(SortOrder sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String toString() {
		return name;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}

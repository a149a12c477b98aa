package com.fr.data.core.define;

/**
 * A column a report groups its rows by, with the order of the groups.
 */
public class GroupColumn extends SortColumn {

	public GroupColumn(String name) {
		super(name);
	}
}

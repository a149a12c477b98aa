package com.fr.data.core.bind;

import java.util.List;

/**
 * Helpers to bind table data columns to report columns.
 */
public class BindUtils {

	private BindUtils() {
	}

	/**
	 * Return name when nameList does not hold it yet; otherwise name followed by the smallest
	 * number from 1 that makes it new. With [a, a1] and "a" this gives "a2".
	 */
	public static String getOnlyColumnName(List nameList, String name) {
		if (!nameList.contains(name)) {
			return name;
		}
		int i = 1;
		while (nameList.contains(name + i)) {
			i++;
		}
		return name + i;
	}
}

package com.fr.data.util;

import com.fr.base.core.ComparatorUtils;

/**
 * Compares two values the way ComparatorUtils.compare does.
 */
public class DefaultComparator extends AbstractComparator {

	public DefaultComparator() {
		super();
	}

	protected int innerCompare(Object l, Object r) {
		return ComparatorUtils.compare(l, r);
	}
}

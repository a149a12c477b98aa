package com.fr.report.core;

import java.io.Serializable;

/**
 * A mutable int holder, shared by the pages of one numbering run so that all of them see the
 * total page count once it is known.
 */
public class ObjectInteger implements Serializable {
	private int intValue;

	public ObjectInteger(int intValue) {
		this.intValue = intValue;
	}

	public int getIntValue() {
		return intValue;
	}

	public void setIntValue(int intValue) {
		this.intValue = intValue;
	}

	public String toString() {
		return String.valueOf(intValue);
	}
}

package com.fr.report.floatElement;

import java.io.Serializable;

/**
 * Designer-side attributes of a float element. It holds no settings yet.
 */
public class FloatGUIAttr implements Cloneable, Serializable {
	public FloatGUIAttr() {
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}

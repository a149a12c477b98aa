package com.fr.report.core.headerfooter;

import java.awt.geom.Dimension2D;
import java.io.Serializable;

/**
 * An element of a header or footer: text, date, time, page number, page count, image or a line
 * break.
 */
public interface HFElement extends Cloneable, Serializable {
	/**
	 * The size the element takes when painted.
	 */
	public Dimension2D getSize();

	public Object clone() throws CloneNotSupportedException;
}

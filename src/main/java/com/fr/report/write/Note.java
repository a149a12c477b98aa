package com.fr.report.write;

import com.fr.base.Style;
import com.fr.base.XMLable;

import java.awt.Graphics;
import java.io.Serializable;

/**
 * A hidden note attached to a cell or a report. It is kept in the template and can paint itself.
 */
public interface Note extends XMLable, Serializable {
	/**
	 * Paints the note in an area of the given size.
	 */
	public void paint(Graphics g, double sx, double sy, Style style);
}

package com.fr.report.core.paint;

import java.awt.Graphics2D;
import java.io.Serializable;

/**
 * An element of a report page: a cell or a floating element, placed and ready to paint.
 */
public interface PaintElement extends Serializable {
	public void paint(Graphics2D g);
}

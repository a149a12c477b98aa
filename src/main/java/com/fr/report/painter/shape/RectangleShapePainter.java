/*
 * Gives a rectangle covering the area, which ShapePainter outlines in the style's font colour.
 */
package com.fr.report.painter.shape;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * A rectangle filling the area.
 */
public class RectangleShapePainter extends ShapePainter {
	protected Shape createShape(double width, double height) {
		return new Rectangle2D.Double(0, 0, width, height);
	}
}

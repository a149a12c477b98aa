package com.fr.report.painter.shape;

import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

/**
 * A rectangle with rounded corners filling the area; the corners take a fifth of its shorter
 * side.
 */
public class RoundedRectangleShapePainter extends ShapePainter {
	protected Shape createShape(double width, double height) {
		double arc = Math.min(width, height) / 5;
		return new RoundRectangle2D.Double(0, 0, width, height, arc, arc);
	}
}

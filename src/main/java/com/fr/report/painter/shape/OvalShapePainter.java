/*
 * Gives an ellipse inscribed in the area, which ShapePainter outlines in the style's font colour.
 */
package com.fr.report.painter.shape;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;

/**
 * An ellipse filling the area.
 */
public class OvalShapePainter extends ShapePainter {
	protected Shape createShape(double width, double height) {
		return new Ellipse2D.Double(0, 0, width, height);
	}
}

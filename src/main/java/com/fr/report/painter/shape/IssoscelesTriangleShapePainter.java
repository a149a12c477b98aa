package com.fr.report.painter.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * An isosceles triangle with its apex at the middle of the top edge and its base along the bottom
 * edge.
 */
public class IssoscelesTriangleShapePainter extends ShapePainter {
	protected Shape createShape(double width, double height) {
		GeneralPath path = new GeneralPath();
		path.moveTo((float) (width / 2), 0f);
		path.lineTo((float) width, (float) height);
		path.lineTo(0f, (float) height);
		path.closePath();
		return path;
	}
}

package com.fr.report.painter.shape;

import com.fr.base.Style;
import com.fr.report.painter.AbstractPainter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;

/**
 * A shape in a float element, outlined in the foreground colour of the style's font. The
 * background of the style is painted by the float element itself.
 */
public abstract class ShapePainter extends AbstractPainter {

	/**
	 * The outline of the shape in an area of the given size.
	 */
	protected abstract Shape createShape(double width, double height);

	public void paint(Graphics g, double width, double height, Style style) {
		Graphics2D g2d = (Graphics2D) g.create();
		if (style == null) {
			style = Style.DEFAULT_STYLE;
		}
		Color foreground = style.getFRFont() == null ? null : style.getFRFont().getForeground();
		g2d.setPaint(foreground == null ? Color.black : foreground);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// the outline stays inside the area
		g2d.draw(createShape(Math.max(0, width - 1), Math.max(0, height - 1)));
		g2d.dispose();
	}
}

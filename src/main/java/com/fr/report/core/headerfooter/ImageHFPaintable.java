/*
 * Draws the image of an image element with its top left at the paint location. The location is the
 * origin until setPaintLocation is called.
 */
package com.fr.report.core.headerfooter;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;

/**
 * Paints the image of an image element at its own size, from its location.
 */
public class ImageHFPaintable implements HFPaintable {
	private ImageHFElement imageHFElement;
	private Point2D paintLocation = new Point2D.Double(0, 0);

	public ImageHFPaintable(ImageHFElement imageHFElement) {
		this.imageHFElement = imageHFElement;
	}

	public HFElement getHFElement() {
		return imageHFElement;
	}

	public void setPaintLocation(Point2D paintLocation) {
		this.paintLocation = paintLocation;
	}

	public void paint(Graphics2D g2d) {
		Image image = imageHFElement.getImage();
		// An element without an image paints nothing.
		if (image == null) {
			return;
		}
		// Coordinates are cut to whole pixels. With a null observer, drawImage draws only what is
		// loaded at this moment.
		g2d.drawImage(image, (int) paintLocation.getX(), (int) paintLocation.getY(), null);
	}
}

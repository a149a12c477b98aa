package com.fr.report.core.headerfooter;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.io.Serializable;

/**
 * A header/footer element placed at a location of the header or footer.
 */
public interface HFPaintable extends Serializable {
	public HFElement getHFElement();

	public void setPaintLocation(Point2D paintLocation);

	public void paint(Graphics2D g2d);
}

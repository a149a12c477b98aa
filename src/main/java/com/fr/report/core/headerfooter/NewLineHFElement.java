package com.fr.report.core.headerfooter;

import com.fr.base.core.GraphHelper;

import java.awt.Dimension;
import java.awt.geom.Dimension2D;

/**
 * A line break. It takes no width; an empty line is as high as one line of its font.
 */
public class NewLineHFElement extends TextHFElement {
	public Dimension2D getSize() {
		return new Dimension(0, GraphHelper.getFontMetrics(getFRFont()).getHeight());
	}
}

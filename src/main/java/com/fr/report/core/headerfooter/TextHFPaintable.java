/*
 * Draws the text of a text element in its font and colour, one line under the other, going down
 * from the paint location. The location is the origin until set.
 */
package com.fr.report.core.headerfooter;

import com.fr.base.FRFont;
import com.fr.base.core.GraphHelper;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.StringTokenizer;

/**
 * Paints the text of a text element, one line under the other, from its location.
 */
public class TextHFPaintable implements HFPaintable {
	private TextHFElement textHFElement;
	private Point2D paintLocation = new Point2D.Double(0, 0);

	public TextHFPaintable(TextHFElement textHFElement) {
		this.textHFElement = textHFElement;
	}

	public HFElement getHFElement() {
		return textHFElement;
	}

	public void setPaintLocation(Point2D paintLocation) {
		this.paintLocation = paintLocation;
	}

	public void paint(Graphics2D g2d) {
		String text = textHFElement.getText();
		if (text == null) {
			return;
		}
		FRFont frFont = textHFElement.getFRFont();
		FontMetrics fm = GraphHelper.getFontMetrics(frFont);
		g2d.setFont(frFont);
		Color foreground = frFont.getForeground();
		// A font without a foreground colour paints in black.
		g2d.setPaint(foreground == null ? Color.black : foreground);

		// Lines are split as TextHFElement.getSize splits them.
		String delim = "\n";
		// Whichever of '\r' and '\n' comes first picks the delimiter. For "a\r\nb" it is "\r\n",
		// for "a\rb" it is "\r", and for anything else it is "\n". The tokenizer treats each
		// delimiter character separately and skips empty tokens.
		int crIndex = text.indexOf('\r');
		int nlIndex = text.indexOf('\n');
		if (crIndex >= 0 && (nlIndex < 0 || crIndex < nlIndex)) {
			delim = (crIndex + 1 < text.length() && text.charAt(crIndex + 1) == '\n') ? "\r\n" : "\r";
		}
		StringTokenizer st = new StringTokenizer(text, delim);
		// drawString places text on its baseline, so the first line sits one ascent below the
		// location. Each following line is one font height lower.
		double y = paintLocation.getY() + fm.getAscent();
		while (st.hasMoreTokens()) {
			GraphHelper.drawString(g2d, st.nextToken(), paintLocation.getX(), y);
			y += fm.getHeight();
		}
	}
}

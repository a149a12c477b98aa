package com.fr.report.core.barcode;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * An encoded barcode ready to draw: the widths of its bars and spaces in modules, starting with a
 * bar, and the text printed under it. Each module is barWidth pixels wide; a quiet zone of ten
 * modules is left on both sides.
 */
public class BarcodeImpl {
	private static final int QUIET_ZONE = 10;

	private int[] moduleWidths;
	private String text;
	private int barWidth;
	private int barHeight;
	private boolean drawingText;

	private Font font = new Font("Dialog", Font.PLAIN, 10);
	private Color foreground = Color.black;
	private Color background = null;

	public BarcodeImpl(int[] moduleWidths, String text, int barWidth, int barHeight, boolean drawingText) {
		this.moduleWidths = moduleWidths;
		this.text = text;
		this.barWidth = Math.max(1, barWidth);
		this.barHeight = Math.max(1, barHeight);
		this.drawingText = drawingText;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void setForeground(Color foreground) {
		this.foreground = foreground;
	}

	public void setBackground(Color background) {
		this.background = background;
	}

	private int getModuleCount() {
		int count = 0;
		for (int i = 0; i < moduleWidths.length; i++) {
			count += moduleWidths[i];
		}
		return count;
	}

	private int getTextHeight() {
		if (!drawingText || text == null || text.length() == 0) {
			return 0;
		}
		return getFontMetrics().getHeight();
	}

	private FontMetrics getFontMetrics() {
		BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = img.createGraphics();
		FontMetrics fm = g2d.getFontMetrics(font);
		g2d.dispose();
		return fm;
	}

	public int getWidth() {
		return (getModuleCount() + 2 * QUIET_ZONE) * barWidth;
	}

	public int getHeight() {
		return barHeight + getTextHeight();
	}

	/**
	 * Draws the barcode with its top left corner at (x, y).
	 */
	public void draw(Graphics2D g2d, int x, int y) {
		Color oldColor = g2d.getColor();
		Font oldFont = g2d.getFont();
		if (background != null) {
			g2d.setColor(background);
			g2d.fillRect(x, y, getWidth(), getHeight());
		}
		g2d.setColor(foreground == null ? Color.black : foreground);
		int px = x + QUIET_ZONE * barWidth;
		for (int i = 0; i < moduleWidths.length; i++) {
			int w = moduleWidths[i] * barWidth;
			// even positions are bars, odd positions spaces
			if (i % 2 == 0) {
				g2d.fillRect(px, y, w, barHeight);
			}
			px += w;
		}
		if (getTextHeight() > 0) {
			g2d.setFont(font);
			FontMetrics fm = g2d.getFontMetrics(font);
			int tx = x + (getWidth() - fm.stringWidth(text)) / 2;
			g2d.drawString(text, tx, y + barHeight + fm.getAscent());
		}
		g2d.setColor(oldColor);
		g2d.setFont(oldFont);
	}
}

package com.fr.base.background;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/**
 * A fill of a small diamond pattern: foreground dots on a background color.
 */
public class PatternBackground extends Background {
    private static final long serialVersionUID = -3921508743215603714L;

    // The 8x8 tile, one row a byte, the high bit on the left.
    private static final int[] TILE = {0x81, 0x42, 0x24, 0x18, 0x18, 0x24, 0x42, 0x81};

    private Color foreground;
    private Color background;

    public PatternBackground(Color foreground, Color background) {
        this.foreground = foreground;
        this.background = background;
    }

    public Color getForeground() {
        return foreground;
    }

    public Color getBackground() {
        return background;
    }

    public void paint(Graphics g, Shape shape) {
        BufferedImage tile = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
        int fore = foreground == null ? 0 : foreground.getRGB();
        int back = background == null ? 0 : background.getRGB();
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                tile.setRGB(x, y, ((TILE[y] >> (7 - x)) & 1) == 1 ? fore : back);
            }
        }
        Graphics2D g2d = (Graphics2D) g;
        Paint oldPaint = g2d.getPaint();
        g2d.setPaint(new TexturePaint(tile, new Rectangle(0, 0, 8, 8)));
        g2d.fill(shape);
        g2d.setPaint(oldPaint);
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof PatternBackground)) {
            return false;
        }
        PatternBackground other = (PatternBackground) obj;
        return equalColor(foreground, other.foreground) && equalColor(background, other.background);
    }

    public int hashCode() {
        return (foreground == null ? 0 : foreground.hashCode()) ^ (background == null ? 0 : background.hashCode());
    }

    private static boolean equalColor(Color a, Color b) {
        return a == null ? b == null : a.equals(b);
    }
}

package com.fr.base.background;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;

/**
 * A fill of one color. A null color paints nothing.
 */
public class ColorBackground extends Background {
    private static final long serialVersionUID = 2594734283758916451L;

    private Color color = null;

    private ColorBackground(Color color) {
        this.color = color;
    }

    public static ColorBackground getInstance(Color color) {
        return new ColorBackground(color);
    }

    public Color getColor() {
        return color;
    }

    public void paint(Graphics g, Shape shape) {
        if (color == null) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        Paint oldPaint = g2d.getPaint();
        g2d.setPaint(color);
        g2d.fill(shape);
        g2d.setPaint(oldPaint);
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ColorBackground)) {
            return false;
        }
        Color other = ((ColorBackground) obj).color;
        return color == null ? other == null : color.equals(other);
    }

    public int hashCode() {
        return color == null ? 0 : color.hashCode();
    }
}

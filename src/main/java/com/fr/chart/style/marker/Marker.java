/*
 * Draws a small shape centred on a point, chosen by an int type. Square, circle, triangle and
 * diamond are filled; cross and X are drawn as two stroked lines. NONE, or any other value, draws
 * nothing. Equality and hash code both use the type alone.
 */
package com.fr.chart.style.marker;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * The mark drawn on a data point. Markers are told apart by their type only, so two markers of one
 * type are equal.
 */
public class Marker implements Serializable {
    /** Paints nothing. */
    public static final int NONE = 0;
    /**
     * These numbers are what StockChartStyle writes as the close marker attribute, so renumbering
     * them changes the meaning of saved templates.
     */
    public static final int SQUARE = 1;
    public static final int CIRCLE = 2;
    public static final int TRIANGLE = 3;
    public static final int DIAMOND = 4;
    public static final int CROSS = 5;
    public static final int X = 6;

    private int type;

    public Marker(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Paints the marker centred on (x, y), size pixels wide, in the current paint of g2d.
     */
    public void paint(Graphics2D g2d, double x, double y, double size) {
        // r is half the size, so the shape spans size in each direction. For example, size 5 at
        // (10, 10) gives r = 2.5 and a square from (7.5, 7.5), 5 by 5.
        double r = size / 2;
        switch (this.type) {
            case SQUARE:
                g2d.fill(new Rectangle2D.Double(x - r, y - r, size, size));
                break;
            case CIRCLE:
                g2d.fill(new Ellipse2D.Double(x - r, y - r, size, size));
                break;
            case TRIANGLE: {
                GeneralPath path = new GeneralPath();
                // Java2D y grows downward, so the apex at y - r points up, and the base lies on y
                // + r.
                path.moveTo((float) x, (float) (y - r));
                path.lineTo((float) (x + r), (float) (y + r));
                path.lineTo((float) (x - r), (float) (y + r));
                path.closePath();
                g2d.fill(path);
                break;
            }
            case DIAMOND: {
                GeneralPath path = new GeneralPath();
                path.moveTo((float) x, (float) (y - r));
                path.lineTo((float) (x + r), (float) y);
                path.lineTo((float) x, (float) (y + r));
                path.lineTo((float) (x - r), (float) y);
                path.closePath();
                g2d.fill(path);
                break;
            }
            // Cross and X are stroked with draw rather than filled, so their thickness comes from
            // the current stroke of g2d.
            case CROSS:
                g2d.draw(new Line2D.Double(x - r, y, x + r, y));
                g2d.draw(new Line2D.Double(x, y - r, x, y + r));
                break;
            case X:
                g2d.draw(new Line2D.Double(x - r, y - r, x + r, y + r));
                g2d.draw(new Line2D.Double(x - r, y + r, x + r, y - r));
                break;
            // NONE and unknown types fall through here and paint nothing, without an error.
            default:
                break;
        }
    }

    public boolean equals(Object obj) {
        return obj instanceof Marker && ((Marker) obj).type == this.type;
    }

    /**
     * Returning the type keeps hashCode consistent with equals, which compares types only.
     */
    public int hashCode() {
        return this.type;
    }
}

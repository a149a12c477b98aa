/*
 * Writes the shape after the default fields as a kind byte and then its data. Kind 0 means no
 * shape, 1 carries a rectangle's x, y, width and height, and 2 carries a path's winding rule, then
 * its segments, then an end mark of -1. readObject reads the same layout in the same order, so the
 * two must change together. Path coordinates travel as doubles but are rebuilt through float
 * methods, so they come back at float precision.
 */
package com.fr.base.core.serializable;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Carries a Shape through an object stream. A rectangle comes back as a Rectangle2D, any other
 * shape as a GeneralPath with the same outline.
 */
public class ShapeSerializable implements Serializable {
    private static final long serialVersionUID = -2683520375541437302L;

    /**
     * Transient, so default serialization skips it; writeObject and readObject carry it.
     */
    private transient Shape shape;

    public ShapeSerializable(Shape shape) {
        this.shape = shape;
    }

    public Shape getShape() {
        return shape;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        if (shape == null) {
            out.writeByte(0);
        } else if (shape instanceof Rectangle2D) {
            Rectangle2D rect = (Rectangle2D) shape;
            out.writeByte(1);
            out.writeDouble(rect.getX());
            out.writeDouble(rect.getY());
            out.writeDouble(rect.getWidth());
            out.writeDouble(rect.getHeight());
        } else {
            out.writeByte(2);
            // A null transform gives the coordinates as they are, with curves kept as curve
            // segments.
            PathIterator it = shape.getPathIterator(null);
            out.writeInt(it.getWindingRule());
            double[] coords = new double[6];
            for (; !it.isDone(); it.next()) {
                int type = it.currentSegment(coords);
                out.writeInt(type);
                // Only the coordinates the segment uses are written: 2 doubles for a move or line,
                // 4 for a quad, 6 for a cubic and none for a close.
                for (int i = 0, n = pointCount(type) * 2; i < n; i++) {
                    out.writeDouble(coords[i]);
                }
            }
            // -1 is no segment type, so readObject stops its loop there.
            out.writeInt(-1);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        byte kind = in.readByte();
        if (kind == 0) {
            shape = null;
        } else if (kind == 1) {
            // Java evaluates arguments from left to right, so the four reads take x, y, width and
            // height in the order they were written.
            shape = new Rectangle2D.Double(in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble());
        } else {
            // The winding rule is written first, so it is read first and given to the path.
            GeneralPath path = new GeneralPath(in.readInt());
            double[] c = new double[6];
            int type;
            while ((type = in.readInt()) != -1) {
                for (int i = 0, n = pointCount(type) * 2; i < n; i++) {
                    c[i] = in.readDouble();
                }
                switch (type) {
                    case PathIterator.SEG_MOVETO:
                        path.moveTo((float) c[0], (float) c[1]);
                        break;
                    case PathIterator.SEG_LINETO:
                        path.lineTo((float) c[0], (float) c[1]);
                        break;
                    case PathIterator.SEG_QUADTO:
                        path.quadTo((float) c[0], (float) c[1], (float) c[2], (float) c[3]);
                        break;
                    case PathIterator.SEG_CUBICTO:
                        path.curveTo((float) c[0], (float) c[1], (float) c[2], (float) c[3], (float) c[4], (float) c[5]);
                        break;
                    // Every type without points, which pointCount counts as 0, is treated as a
                    // close.
                    default:
                        path.closePath();
                }
            }
            shape = path;
        }
    }

    /**
     * Must give the same counts on writing and reading, or the doubles of later segments would be
     * read at the wrong place.
     */
    private static int pointCount(int segmentType) {
        switch (segmentType) {
            case PathIterator.SEG_MOVETO:
            case PathIterator.SEG_LINETO:
                return 1;
            case PathIterator.SEG_QUADTO:
                return 2;
            case PathIterator.SEG_CUBICTO:
                return 3;
            default:
                return 0;
        }
    }
}

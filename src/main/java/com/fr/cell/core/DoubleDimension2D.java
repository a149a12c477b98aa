/*
 * Holds a size as two doubles, supplying the storage that Dimension2D leaves abstract; setSize
 * overwrites both parts together, and the text form lists the width, then the height.
 */
package com.fr.cell.core;

import java.awt.geom.Dimension2D;
import java.io.Serializable;

/**
 * A width and a height in double precision.
 */
public class DoubleDimension2D extends Dimension2D implements Serializable {
    private double width;
    private double height;

    public DoubleDimension2D(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    /**
     * No check is made on sign, so a negative width or height is stored as given.
     */
    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public String toString() {
        return "DoubleDimension2D[" + width + "," + height + "]";
    }
}

package com.fr.base.background;

import java.awt.Graphics;
import java.awt.Shape;
import java.io.Serializable;

/**
 * The fill of a cell, a float element, a page or a chart.
 */
public abstract class Background implements Serializable, Cloneable {

    /**
     * Fills the shape on the graphics.
     */
    public abstract void paint(Graphics g, Shape shape);

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}

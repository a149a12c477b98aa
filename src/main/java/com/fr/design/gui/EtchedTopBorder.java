package com.fr.design.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.EtchedBorder;

/**
 * An etched line along the top edge only, used under titled borders to separate groups of fields
 * without boxing them in.
 */
public class EtchedTopBorder extends EtchedBorder {

    public EtchedTopBorder() {
        super(EtchedBorder.LOWERED);
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Color oldColor = g.getColor();
        g.setColor(getShadowColor(c));
        g.drawLine(x, y, x + width - 1, y);
        g.setColor(getHighlightColor(c));
        g.drawLine(x, y + 1, x + width - 1, y + 1);
        g.setColor(oldColor);
    }

    public Insets getBorderInsets(Component c) {
        return new Insets(2, 0, 0, 0);
    }

    public Insets getBorderInsets(Component c, Insets insets) {
        insets.top = 2;
        insets.left = 0;
        insets.bottom = 0;
        insets.right = 0;
        return insets;
    }
}

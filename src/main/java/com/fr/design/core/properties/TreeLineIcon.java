/*
 * Paints a 16 by 16 tree connector: a line down the full height with a short stub from its middle
 * to the right, one shade darker than the look and feel's Tree.line color.
 */
package com.fr.design.core.properties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

import javax.swing.Icon;
import javax.swing.UIManager;

public class TreeLineIcon implements Icon{
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Graphics2D g2d = (Graphics2D)g;
        Color color = UIManager.getColor("Tree.line");
        g2d.setPaint(color.darker());
        //绘制树形左上角的多线段
        GeneralPath polyline = new GeneralPath( GeneralPath.WIND_EVEN_ODD, 2);
        polyline.moveTo(x + 8, y + 0);
        polyline.lineTo(x + 8, y + 16);
        // The stub starts halfway down the vertical line and runs 5 pixels right.
        polyline.moveTo(x + 8, y + 8);
        polyline.lineTo(x + 13, y + 8);
        g2d.draw(polyline);
    }

    public int getIconWidth() {
        return 16;
    }

    public int getIconHeight() {
        return 16;
    }

}

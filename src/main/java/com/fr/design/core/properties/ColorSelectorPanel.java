package com.fr.design.core.properties;

import com.fr.base.Inter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JColorChooser;

/**
 * A color property: a swatch with the color's values, and a color chooser behind the button.
 */
public class ColorSelectorPanel extends AbstractPropSelectPane {
    private Color color;

    public ColorSelectorPanel() {
        updateView();
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
        updateView();
    }

    public void actionPerformed(ActionEvent evt) {
        Color newColor = JColorChooser.showDialog(this, Inter.getLocText("Color"), color);
        if (newColor != null) {
            color = newColor;
            updateView();
            firePropertyChange(color);
        }
    }

    public void updateView() {
        if (getViewLabel() == null) {
            return;
        }
        if (color == null) {
            getViewLabel().setIcon(null);
            getViewLabel().setText("");
        } else {
            getViewLabel().setIcon(new ColorIcon(color));
            getViewLabel().setText(color.getRed() + "," + color.getGreen() + "," + color.getBlue());
        }
    }

    private static class ColorIcon implements Icon {
        private Color color;

        ColorIcon(Color color) {
            this.color = color;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(color);
            g.fillRect(x, y + 1, getIconWidth(), getIconHeight() - 2);
            g.setColor(Color.gray);
            g.drawRect(x, y + 1, getIconWidth() - 1, getIconHeight() - 3);
        }

        public int getIconWidth() {
            return 14;
        }

        public int getIconHeight() {
            return 14;
        }
    }
}

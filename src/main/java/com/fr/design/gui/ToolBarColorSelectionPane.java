/*
 * Keeps one color, black at first, that both the painted bar and the chooser use. Both buttons
 * share one listener that opens a JColorChooser seeded with the current color, and setColor stores
 * the result and repaints. Cancelling the chooser leaves the color as it was.
 */
package com.fr.design.gui;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JColorChooser;
import javax.swing.JComponent;

/**
 * A toolbar style color button: its icon with a bar of the chosen color under it, and a small
 * arrow beside it. Either part opens a color chooser; the color chosen there becomes the color.
 */
public class ToolBarColorSelectionPane extends JComponent {
    private Color color = Color.black;
    private ToolBarButton colorButton;
    private ToolBarButton triggerButton;

    public ToolBarColorSelectionPane(int width, int height, Icon icon) {
        setLayout(LayoutFactory.createBorderLayout());

        colorButton = new ToolBarButton(icon, width, height) {
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                // A null color draws no bar at all; otherwise the bar is 4 pixels high, inset 3
                // pixels from each side and ending 2 pixels above the bottom, so on a 24 by 24
                // button it fills x 3 to 20 and y 18 to 21.
                if (color != null) {
                    g.setColor(color);
                    g.fillRect(3, getHeight() - 6, getWidth() - 6, 4);
                }
            }
        };
        triggerButton = new ToolBarButton(BaseUtils.readIcon("/com/fr/design/gui/images/popup.gif"), 10, height);

        ActionListener chooseListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Color newColor = JColorChooser.showDialog(ToolBarColorSelectionPane.this, Inter.getLocText("Color"), color);
                // The chooser returns null when it is cancelled.
                if (newColor != null) {
                    setColor(newColor);
                }
            }
        };
        colorButton.addActionListener(chooseListener);
        triggerButton.addActionListener(chooseListener);

        add(colorButton, BorderLayout.CENTER);
        add(triggerButton, BorderLayout.EAST);
        // The extra 10 pixels are the width given to the arrow button.
        setPreferredSize(new Dimension(width + 10, height));
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
        repaint();
    }

    /**
     * The two buttons are passed the state as well, since a component's enabled state does not
     * reach its children.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        colorButton.setEnabled(enabled);
        triggerButton.setEnabled(enabled);
    }
}

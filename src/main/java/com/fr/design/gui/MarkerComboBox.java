/*
 * Shows chart markers in a combo box whose renderer draws each marker's shape near the left of its
 * cell, with a text label only for the null entry and for the marker of type NONE. One renderer
 * instance serves every cell and keeps the marker from its latest getListCellRendererComponent
 * call, so a cell paints whatever marker was set by the call just before its paint.
 */
package com.fr.design.gui;

import com.fr.base.Inter;
import com.fr.chart.style.marker.Marker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * A combo box of chart markers, each drawn as its shape. A null entry stands for "no marker set"
 * and shows as the default; the marker that paints nothing shows as "None".
 */
public class MarkerComboBox extends JComboBox {

    public MarkerComboBox(Marker[] markers) {
        super(markers);
        setRenderer(new MarkerCellRenderer());
    }

    /**
     * Null both when nothing is selected and when the null entry is selected; any non-Marker item
     * in the model would fail this cast.
     */
    public Marker getSelectedMarkder() {
        return (Marker) getSelectedItem();
    }

    /**
     * Selects the entry equal to the marker; null selects the null entry when there is one.
     */
    public void setSelectedMarker(Marker marker) {
        // A linear scan where the first equal entry wins; if no entry matches, the current
        // selection is left unchanged.
        for (int i = 0; i < getItemCount(); i++) {
            Object item = getItemAt(i);
            if (item == null ? marker == null : item.equals(marker)) {
                setSelectedIndex(i);
                return;
            }
        }
    }

    private static class MarkerCellRenderer extends DefaultListCellRenderer {
        private Marker marker;

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                      boolean cellHasFocus) {
            // Null is passed instead of the value so the default renderer does not put the
            // marker's toString into the label; the text is set just below.
            super.getListCellRendererComponent(list, null, index, isSelected, cellHasFocus);
            marker = (Marker) value;
            if (marker == null) {
                setText(Inter.getLocText("Default"));
            } else if (marker.getType() == Marker.NONE) {
                setText(Inter.getLocText("None"));
            } else {
                // A space rather than empty text gives the label a text line's height; the shape
                // itself is drawn in paintComponent.
                setText(" ");
            }
            return this;
        }

        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (marker != null) {
                Graphics2D g2d = (Graphics2D) g;
                Object oldHint = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2d.setColor(Color.black);
                Dimension size = getSize();
                // The numbers come from the cell height, so the shape scales with the row; with a
                // cell 20 pixels high the arguments are 14.0, 10.0 and 14.
                marker.paint(g2d, size.height / 2.0 + 4, size.height / 2.0, size.height - 6);
                // Restoring the antialiasing hint keeps it from leaking into later painting with
                // the same Graphics.
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint);
            }
        }

        public Dimension getPreferredSize() {
            Dimension size = super.getPreferredSize();
            // Gives a cell at least 40 by 16 pixels even when its text is only a space.
            return new Dimension(Math.max(size.width, 40), Math.max(size.height, 16));
        }
    }
}

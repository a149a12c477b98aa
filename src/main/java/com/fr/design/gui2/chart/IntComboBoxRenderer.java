/*
 * Renders combo box entries with DefaultListCellRenderer's look and, for Integer values, uses the
 * number followed by two spaces as the text.
 */
package com.fr.design.gui2.chart;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class IntComboBoxRenderer extends DefaultListCellRenderer {
    private final IntComboBox comboBox;

    IntComboBoxRenderer(IntComboBox comboBox) {
        super();
        this.comboBox = comboBox;
    }

    public Component getListCellRendererComponent(
        JList list,
        Object value,
        int index,
        boolean isSelected,
        boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        if (value instanceof Integer) {
        	this.setText(new StringBuffer().append(value).append("  ").toString());
        }

        // Returns itself, so the one label is reconfigured for every cell; non-Integer values keep
        // the text set by the superclass.
        return this;
    }
}

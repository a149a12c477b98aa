/*
 * Renders entries of a RegexpComboBox list, showing the localized display name of a preset pattern
 * instead of its regex text. Values that match no preset keep the text set by the default
 * renderer.
 */
package com.fr.design.core;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class RegexpRenderer extends DefaultListCellRenderer {
    private final CellEditorDefPane.RegexpComboBox comboBox;

    RegexpRenderer(CellEditorDefPane.RegexpComboBox comboBox){
        super();
        this.comboBox = comboBox;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(
                    list, value, index, isSelected, cellHasFocus);
        // Linear search over the parallel arrays; the first exact match wins.
        int length = comboBox.regexps.length;
        for (int i = 0; i < length; i++) {
            if (comboBox.regexps[i].equals(value)) {
                setText(comboBox.displays[i]);
                break;
            }
        }
        return this;
      }
}

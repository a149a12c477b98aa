/*
 * Renders each list entry in the default Swing style, but shows a Parameter by its name instead of
 * its toString text; any other value keeps the default text.
 */
package com.fr.design.dialog;

import com.fr.report.parameter.Parameter;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class ParameterCellRenderer extends DefaultListCellRenderer {

    private final ParameterDefinitionPane definitionPane;

    ParameterCellRenderer(ParameterDefinitionPane definitionPane) {
        super();
        this.definitionPane = definitionPane;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {
        // The super call sets the colours, border and default text for the selection and focus
        // state, and setText then replaces only the label.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof Parameter) {
            setText(((Parameter) value).getName());
        }
        return this;
    }
}

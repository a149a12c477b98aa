/*
 * Sets the vertical alignment of the selected float element or cells when the event value is an
 * Integer; any other value returns the style unchanged, so no cell counts as changed.
 */
package com.fr.design.core.properties.event;

import com.fr.base.Style;
import com.fr.design.core.properties.PropertiesPane;

import java.beans.PropertyChangeEvent;

public class AlignmentVerticalPropListener extends AbstractStyleListener {
    public AlignmentVerticalPropListener(PropertiesPane propertiesPane) {
        super(propertiesPane);
    }

    public Style executeStyle(Style style, PropertyChangeEvent event) {
        Object obj = event.getNewValue();
        if (obj instanceof Integer) {
            style = style.deriveVerticalAlignment(((Integer)obj).intValue());
        }
        return style;
    }
}

/*
 * Sets the horizontal alignment of the selected float element or cells when the event value is an
 * Integer; any other value returns the style unchanged, so no cell counts as changed.
 */
package com.fr.design.core.properties.event;

import com.fr.base.Style;
import com.fr.design.core.properties.PropertiesPane;

import java.beans.PropertyChangeEvent;

public class AlignmentHorizaltalPropListener extends AbstractStyleListener {
    public AlignmentHorizaltalPropListener(PropertiesPane propertiesPane) {
        super(propertiesPane);
    }

    public Style executeStyle(Style style, PropertyChangeEvent event) {
        Object obj = event.getNewValue();
        if (obj instanceof Integer) {
            style = style.deriveHorizontalAlignment(((Integer)obj).intValue());
        }
        return style;
    }
}

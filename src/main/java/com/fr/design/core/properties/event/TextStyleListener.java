/*
 * Sets the text style of the selected float element or cells when the event value is an Integer;
 * other values return the style unchanged, so no cell counts as changed.
 */
package com.fr.design.core.properties.event;

import com.fr.base.Style;
import com.fr.design.core.properties.PropertiesPane;

import java.beans.PropertyChangeEvent;

public class TextStyleListener extends AbstractStyleListener {
    public TextStyleListener(PropertiesPane propertiesPane) {
        super(propertiesPane);
    }

    public Style executeStyle(Style style, PropertyChangeEvent event) {
        Object obj = event.getNewValue();
        if (obj instanceof Integer) {
            style = style.deriveTextStyle(((Integer)obj).intValue());
        }
        return style;
    }
}

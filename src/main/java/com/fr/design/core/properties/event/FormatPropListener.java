/*
 * Sets the display format of the selected float element or cells when the event value is a
 * java.text.Format; other values, null included, return the style unchanged, so no cell counts as
 * changed.
 */
package com.fr.design.core.properties.event;

import com.fr.base.Style;
import com.fr.design.core.properties.PropertiesPane;

import java.beans.PropertyChangeEvent;
import java.text.Format;

public class FormatPropListener extends AbstractStyleListener {
    public FormatPropListener(PropertiesPane propertiesPane) {
        super(propertiesPane);
    }

    public Style executeStyle(Style style, PropertyChangeEvent event) {
        Object obj = event.getNewValue();
        if (obj instanceof Format) {
            style = style.deriveFormat((Format)obj);
        }
        return style;
    }
}

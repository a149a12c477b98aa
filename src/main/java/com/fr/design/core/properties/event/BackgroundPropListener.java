/*
 * Replaces the background of the selected float element or cells when the event value is a
 * Background; any other value, null included, returns the style unchanged, so no cell counts as
 * changed.
 */
package com.fr.design.core.properties.event;

import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.design.core.properties.PropertiesPane;

import java.beans.PropertyChangeEvent;

public class BackgroundPropListener extends AbstractStyleListener {
    public BackgroundPropListener(PropertiesPane propertiesPane) {
        super(propertiesPane);
    }

    public Style executeStyle(Style style, PropertyChangeEvent event) {
        Object obj = event.getNewValue();
        if (obj instanceof Background) {
            style = style.deriveBackground((Background) obj);
        }
        return style;
    }
}

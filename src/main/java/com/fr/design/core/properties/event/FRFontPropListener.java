/*
 * Replaces the whole font of the selected float element or cells when the event value is an
 * FRFont; other values return the style unchanged, so no cell counts as changed.
 */
package com.fr.design.core.properties.event;

import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.design.core.properties.PropertiesPane;

import java.beans.PropertyChangeEvent;

public class FRFontPropListener extends AbstractStyleListener {
    public FRFontPropListener(PropertiesPane propertiesPane) {
        super(propertiesPane);
    }

    public Style executeStyle(Style style, PropertyChangeEvent event) {
        Object obj = event.getNewValue();
        if (obj instanceof FRFont) {
            style = style.deriveFRFont((FRFont) obj);
        }
        return style;
    }
}

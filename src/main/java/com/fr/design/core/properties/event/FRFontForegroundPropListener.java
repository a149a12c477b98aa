/*
 * Sets the font colour of the selected float element or cells through StyleUtils when the event
 * value is a Color; other values return the style as given, which the base class treats as no
 * change.
 */
package com.fr.design.core.properties.event;

import com.fr.base.Style;
import com.fr.base.core.StyleUtils;
import com.fr.design.core.properties.PropertiesPane;

import java.awt.Color;
import java.beans.PropertyChangeEvent;

public class FRFontForegroundPropListener extends AbstractStyleListener {
    public FRFontForegroundPropListener(PropertiesPane propertiesPane) {
        super(propertiesPane);
    }

    public Style executeStyle(Style style, PropertyChangeEvent event) {
        Object obj = event.getNewValue();
        if (obj instanceof  Color) {
            style = StyleUtils.setReportFontForeground(style, (Color)obj);
        }
        return style;
    }
}

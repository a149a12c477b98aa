/*
 * Sets the font name of the selected float element or cells through StyleUtils when the event
 * value is a String; other values return the style as given, so no cell counts as changed.
 */
package com.fr.design.core.properties.event;

import com.fr.base.Style;
import com.fr.base.core.StyleUtils;
import com.fr.design.core.properties.PropertiesPane;

import java.beans.PropertyChangeEvent;

public class FRFontNamePropListener extends AbstractStyleListener {
    public FRFontNamePropListener(PropertiesPane propertiesPane) {
        super(propertiesPane);
    }

    public Style executeStyle(Style style, PropertyChangeEvent event) {
        Object obj = event.getNewValue();
        if (obj instanceof  String) {
            style = StyleUtils.setReportFontName(style, (String)obj);
        }
        return style;
    }
}

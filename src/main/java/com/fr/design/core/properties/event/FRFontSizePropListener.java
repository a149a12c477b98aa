/*
 * Sets the font size of the selected float element or cells through StyleUtils when the event
 * value is an Integer; other values return the style as given, so no cell counts as changed.
 */
package com.fr.design.core.properties.event;

import com.fr.base.Style;
import com.fr.base.core.StyleUtils;
import com.fr.design.core.properties.PropertiesPane;

import java.beans.PropertyChangeEvent;

public class FRFontSizePropListener extends AbstractStyleListener {
    public FRFontSizePropListener(PropertiesPane propertiesPane) {
        super(propertiesPane);
    }

    public Style executeStyle(Style style, PropertyChangeEvent event) {
        Object obj = event.getNewValue();
        if (obj instanceof  Integer) {
            style = StyleUtils.setReportFontSize(style, (Integer)obj);
        }
        return style;
    }
}

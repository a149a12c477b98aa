/*
 * Sets the font strikethrough flag of the selected float element or cells through StyleUtils when
 * the event value is a Boolean; other values return the style as given, so nothing counts as
 * changed.
 */
package com.fr.design.core.properties.event;

import com.fr.base.Style;
import com.fr.base.core.StyleUtils;
import com.fr.design.core.properties.PropertiesPane;

import java.beans.PropertyChangeEvent;

public class FRFontStrikethroughPropListener extends AbstractStyleListener {
    public FRFontStrikethroughPropListener(PropertiesPane propertiesPane) {
        super(propertiesPane);
    }

    public Style executeStyle(Style style, PropertyChangeEvent event) {
        Object obj = event.getNewValue();
        if (obj instanceof  Boolean) {
            style = StyleUtils.setReportFontStrikethrough(style, (Boolean)obj);
        }
        return style;
    }
}

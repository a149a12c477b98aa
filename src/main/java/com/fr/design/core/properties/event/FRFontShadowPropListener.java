/*
 * Sets the font shadow flag of the selected float element or cells through StyleUtils when the
 * event value is a Boolean; other values return the style as given, so nothing counts as changed.
 */
package com.fr.design.core.properties.event;

import com.fr.base.Style;
import com.fr.base.core.StyleUtils;
import com.fr.design.core.properties.PropertiesPane;

import java.beans.PropertyChangeEvent;

public class FRFontShadowPropListener extends AbstractStyleListener {
    public FRFontShadowPropListener(PropertiesPane propertiesPane) {
        super(propertiesPane);
    }

    public Style executeStyle(Style style, PropertyChangeEvent event) {
        Object obj = event.getNewValue();
        if (obj instanceof  Boolean) {
            style = StyleUtils.setReportFontShadow(style, (Boolean)obj);
        }
        return style;
    }
}

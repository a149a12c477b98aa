package com.fr.report.core.style;

import com.fr.base.Style;

/**
 * The cell styles of the parts of a grouped table.
 */
public interface GroupTableStyle {
    public Style getTitleStyle();

    public Style getHeaderStyle();

    public Style getGroupHeaderStyle();

    public Style getDetailStyle();

    public Style getGroupFooterStyle();

    public Style getFooterStyle();
}

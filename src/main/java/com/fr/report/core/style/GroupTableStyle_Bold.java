/*
 * Fills every grouped-table slot from the default Style. Every part except the detail gets the
 * result of boldReportFont, and the detail slot holds the default Style itself.
 */
package com.fr.report.core.style;

import com.fr.base.Style;
import com.fr.base.core.StyleUtils;

/**
 * A style which extends from AbstractGroupTableStyle.
 */
public class GroupTableStyle_Bold extends AbstractGroupTableStyle {

    public GroupTableStyle_Bold() {
        // A single default instance is the base for all six slots. Each bold slot passes it to
        // boldReportFont in a separate call.
        Style defaultStyle = Style.getInstance();
        this.setTitleCellStyle(StyleUtils.boldReportFont(defaultStyle));
        this.setHeaderCellStyle(StyleUtils.boldReportFont(defaultStyle));
        this.setGroupHeaderCellStyle(StyleUtils.boldReportFont(defaultStyle));
        this.setDetailCellStyle(defaultStyle);
        this.setGroupFooterCellStyle(StyleUtils.boldReportFont(defaultStyle));
        this.setFooterCellStyle(StyleUtils.boldReportFont(defaultStyle));
    }

}

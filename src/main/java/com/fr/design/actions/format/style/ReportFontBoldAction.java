/*
 * One of the style toolbar's toggle buttons. The direction of the change comes from the selected
 * style, not from each cell: if the float element or edit cell is bold, executeStyle clears the
 * bold bit in every style, otherwise it sets it, so a mixed selection ends up uniform.
 */
package com.fr.design.actions.format.style;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.Style;
import com.fr.base.core.StyleUtils;

import java.awt.Font;

/**
 * 字体粗体: turns bold on for the selection when the selected style is not bold, off when it is.
 */
public class ReportFontBoldAction extends AbstractToggleStyleAction {
    public ReportFontBoldAction() {
        this.setName(Inter.getLocText("FRFont-Bold"));
        this.setMnemonic('B');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_format/bold.png"));
    }

    protected boolean isStyleSelected(Style style) {
        return (style.getFRFont().getStyle() & Font.BOLD) != 0;
    }

    protected Style executeStyle(Style style, Style selectedStyle) {
        int fontStyle = style.getFRFont().getStyle();
        if (isStyleSelected(selectedStyle)) {
            // Only the bold bit changes. For example, font style 3 (bold and italic) becomes 2, so
            // italic is kept.
            fontStyle = fontStyle & ~Font.BOLD;
        } else {
            fontStyle = fontStyle | Font.BOLD;
        }
        // Returning the same instance tells the caller that nothing changed, as for a cell that is
        // already bold when bold is being turned on.
        if (fontStyle == style.getFRFont().getStyle()) {
            return style;
        }
        return StyleUtils.setReportFontStyle(style, new Integer(fontStyle));
    }
}

/*
 * One of the style toolbar's toggle buttons. The direction of the change comes from the selected
 * style, not from each cell: if the float element or edit cell is italic, executeStyle clears the
 * italic bit in every style, otherwise it sets it, so a mixed selection ends up uniform.
 */
package com.fr.design.actions.format.style;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.Style;
import com.fr.base.core.StyleUtils;

import java.awt.Font;

/**
 * 字体斜体: turns italic on for the selection when the selected style is not italic, off when it is.
 */
public class ReportFontItalicAction extends AbstractToggleStyleAction {
    public ReportFontItalicAction() {
        this.setName(Inter.getLocText("FRFont-Italic"));
        this.setMnemonic('I');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_format/italic.png"));
    }

    protected boolean isStyleSelected(Style style) {
        return (style.getFRFont().getStyle() & Font.ITALIC) != 0;
    }

    protected Style executeStyle(Style style, Style selectedStyle) {
        int fontStyle = style.getFRFont().getStyle();
        if (isStyleSelected(selectedStyle)) {
            // Only the italic bit changes. For example, font style 3 (bold and italic) becomes 1,
            // so bold is kept.
            fontStyle = fontStyle & ~Font.ITALIC;
        } else {
            fontStyle = fontStyle | Font.ITALIC;
        }
        // Returning the same instance tells the caller that nothing changed, as for a cell that is
        // already italic when italic is being turned on.
        if (fontStyle == style.getFRFont().getStyle()) {
            return style;
        }
        return StyleUtils.setReportFontStyle(style, new Integer(fontStyle));
    }
}

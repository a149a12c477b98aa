package com.fr.design.actions.format.style;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.Style;
import com.fr.base.core.StyleUtils;

/**
 * 字体下划线: a thin underline for the selection when the selected style has none, none when it
 * has one.
 */
public class ReportFontUnderlineAction extends AbstractToggleStyleAction {
    // the thin line style, as the other line styles (see GraphHelper)
    private static final int THIN_LINE = 1;

    public ReportFontUnderlineAction() {
        this.setName(Inter.getLocText("FRFont-Underline"));
        this.setMnemonic('U');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_format/underline.png"));
    }

    protected boolean isStyleSelected(Style style) {
        return style.getFRFont().getUnderline() != 0;
    }

    protected Style executeStyle(Style style, Style selectedStyle) {
        int underline = isStyleSelected(selectedStyle) ? 0 : THIN_LINE;
        if (underline == style.getFRFont().getUnderline()) {
            return style;
        }
        return StyleUtils.setReportFontUnderline2(style, new Integer(underline));
    }
}

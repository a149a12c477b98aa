/*
 * Sets the font colour of the selection to a colour the user picks. prepareStyle runs once per
 * execution and shows a colour dialog that starts from the selected style's font colour. The
 * chosen colour is kept in a field, and executeStyle then applies it to each element.
 */
package com.fr.design.actions.format.style;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.Style;
import com.fr.base.core.StyleUtils;
import com.fr.cell.ReportPane;

import java.awt.Color;

import javax.swing.JColorChooser;

/**
 * 字体颜色: the colour chosen becomes the font colour of the selection.
 */
public class ReportFontForegroundAction extends AbstractStyleAction {
    /**
     * Holds the last colour confirmed. It is never cleared, only replaced when a dialog is
     * confirmed.
     */
    private Color foreground;

    public ReportFontForegroundAction() {
        this.setName(Inter.getLocText("FRFont-Foreground"));
        this.setMnemonic('F');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/gui/images/color/foreground.png"));
    }

    /**
     * Asks for the colour, starting from the font colour of the selected style.
     */
    protected boolean prepareStyle(ReportPane reportPane, Style selectedStyle) {
        Color color = JColorChooser.showDialog(reportPane, this.getName(), selectedStyle.getFRFont().getForeground());
        // A cancelled dialog returns null. Returning false stops the action before any style is
        // touched.
        if (color == null) {
            return false;
        }
        this.foreground = color;
        return true;
    }

    protected Style executeStyle(Style style, Style selectedStyle) {
        // Elements that already have this colour keep their style instance, so they don't count as
        // a change.
        if (foreground == null || foreground.equals(style.getFRFont().getForeground())) {
            return style;
        }
        return StyleUtils.setReportFontForeground(style, foreground);
    }
}

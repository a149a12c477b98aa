package com.fr.design.actions.format.style;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.cell.ReportPane;

import java.awt.Color;

import javax.swing.JColorChooser;

/**
 * 背景颜色: the colour chosen becomes the background of the selection.
 */
public class StyleBackgroundAction extends AbstractStyleAction {
    private ColorBackground background;

    public StyleBackgroundAction() {
        this.setName(Inter.getLocText("Style-Background"));
        this.setMnemonic('K');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/gui/images/color/background.png"));
    }

    /**
     * Asks for the colour, starting from the background colour of the selected style (white when
     * it has no colour background).
     */
    protected boolean prepareStyle(ReportPane reportPane, Style selectedStyle) {
        Background old = selectedStyle.getBackground();
        Color initial = old instanceof ColorBackground ? ((ColorBackground) old).getColor() : Color.white;
        Color color = JColorChooser.showDialog(reportPane, this.getName(), initial);
        if (color == null) {
            return false;
        }
        this.background = ColorBackground.getInstance(color);
        return true;
    }

    protected Style executeStyle(Style style, Style selectedStyle) {
        if (background == null || background.equals(style.getBackground())) {
            return style;
        }
        return style.deriveBackground(background);
    }
}

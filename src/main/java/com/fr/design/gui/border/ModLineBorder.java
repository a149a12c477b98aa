package com.fr.design.gui.border;

import com.fr.base.core.GUICoreUtils;

import javax.swing.border.LineBorder;

/**
 * A line border in the color of the titled border lines of the look and feel.
 */
public class ModLineBorder extends LineBorder {

    /**
     * @param thickness the width of the line in pixels
     */
    public ModLineBorder(int thickness) {
        super(GUICoreUtils.getTitleLineBorderColor(), thickness);
    }
}

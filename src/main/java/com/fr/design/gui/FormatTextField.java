package com.fr.design.gui;

import com.fr.base.core.StyleUtils;

import java.text.Format;

import javax.swing.JTextField;

/**
 * A read-only text field that holds a Format and shows its pattern; the format is changed with
 * setFormat, for example from a format dialog.
 */
public class FormatTextField extends JTextField {
    private Format format;

    public FormatTextField(int columns) {
        super(columns);
        setEditable(false);
    }

    public Format getFormat() {
        return format;
    }

    public void setFormat(Format format) {
        this.format = format;
        setText(StyleUtils.formatToPattern(format));
    }
}

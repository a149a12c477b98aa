package com.fr.base.core;

import com.fr.base.FRFont;
import com.fr.base.Style;

import java.awt.Color;
import java.awt.Font;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;

/**
 * Derives styles with a changed font, and gives the text the designer shows for fonts and formats.
 */
public class StyleUtils {

    private StyleUtils() {
    }

    private static FRFont fontOf(Style style) {
        return style.getFRFont();
    }

    /**
     * The style with its font made bold, keeping italic.
     */
    public static Style boldReportFont(Style style) {
        FRFont font = fontOf(style);
        return style.deriveFRFont(font.applyStyle(font.getStyle() | Font.BOLD));
    }

    public static Style setReportFontName(Style style, String name) {
        return style.deriveFRFont(fontOf(style).applyName(name));
    }

    /**
     * Sets the font style: Font.PLAIN, BOLD, ITALIC or BOLD | ITALIC.
     */
    public static Style setReportFontStyle(Style style, Integer fontStyle) {
        return style.deriveFRFont(fontOf(style).applyStyle(fontStyle.intValue()));
    }

    public static Style setReportFontSize(Style style, Integer size) {
        return style.deriveFRFont(fontOf(style).applySize(size.intValue()));
    }

    public static Style setReportFontForeground(Style style, Color foreground) {
        return style.deriveFRFont(fontOf(style).applyForeground(foreground));
    }

    /**
     * Sets the underline by its line style (see GraphHelper); 0 removes it.
     */
    public static Style setReportFontUnderline2(Style style, Integer underline) {
        return style.deriveFRFont(fontOf(style).applyUnderline(underline.intValue()));
    }

    public static Style setReportFontStrikethrough(Style style, Boolean strikethrough) {
        return style.deriveFRFont(fontOf(style).applyStrikethrough(strikethrough.booleanValue()));
    }

    public static Style setReportFontShadow(Style style, Boolean shadow) {
        return style.deriveFRFont(fontOf(style).applyShadow(shadow.booleanValue()));
    }

    public static Style setReportSuperscript(Style style, Boolean superscript) {
        return style.deriveFRFont(fontOf(style).applySuperscript(superscript.booleanValue()));
    }

    public static Style setReportSubscript(Style style, Boolean subscript) {
        return style.deriveFRFont(fontOf(style).applySubscript(subscript.booleanValue()));
    }

    /**
     * The font as the designer shows it, such as "Dialog, Bold, 11"; "" for null.
     */
    public static String frFontToString(FRFont font) {
        if (font == null) {
            return "";
        }
        return font.getName() + ", " + font.getStyleName() + ", " + font.getSize();
    }

    /**
     * The pattern of a number or date format; "" for none.
     */
    public static String formatToPattern(Format format) {
        if (format == null) {
            return "";
        }
        if (format instanceof DecimalFormat) {
            return ((DecimalFormat) format).toPattern();
        }
        if (format instanceof SimpleDateFormat) {
            return ((SimpleDateFormat) format).toPattern();
        }
        return format.toString();
    }
}

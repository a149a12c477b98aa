package com.fr.base.core;

import com.fr.base.BaseUtils;
import com.fr.base.FRFont;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.background.PatternBackground;
import com.fr.base.core.util.BigList;

import java.awt.Color;
import java.io.PrintWriter;
import java.security.GeneralSecurityException;

import org.w3c.dom.Element;

/**
 * Reads and writes the base objects of the template XML: fonts and backgrounds.
 */
public class BaseXMLUtils {

    private BaseXMLUtils() {
    }

    /**
     * Escapes a value for an XML attribute in double quotes; null gives "".
     */
    public static String xmlAttrEncode(String str) {
        if (str == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                case '\n':
                    sb.append("&#10;");
                    break;
                case '\r':
                    sb.append("&#13;");
                    break;
                case '\t':
                    sb.append("&#9;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Whether the tag holds a font: FRFont, or ReportFont as older files name it.
     */
    public static boolean isFRFontTagName(String tagName) {
        return "FRFont".equals(tagName) || "ReportFont".equals(tagName);
    }

    /**
     * Reads a font written by writeFRFont; missing attributes take the default font's values.
     */
    public static FRFont readReportFont(Element element) {
        FRFont def = FRFont.getInstance();
        String name = def.getName();
        int style = def.getStyle();
        int size = def.getSize();
        Color foreground = def.getForeground();
        int underline = def.getUnderline();
        String value;
        if ((value = BaseUtils.getAttrValue(element, "name")) != null) {
            name = value;
        }
        if ((value = BaseUtils.getAttrValue(element, "style")) != null) {
            style = Integer.parseInt(value);
        }
        if ((value = BaseUtils.getAttrValue(element, "size")) != null) {
            size = Integer.parseInt(value);
        }
        if ((value = BaseUtils.getAttrValue(element, "foreground")) != null) {
            foreground = new Color(Integer.parseInt(value), true);
        }
        if ((value = BaseUtils.getAttrValue(element, "underline")) != null) {
            underline = Integer.parseInt(value);
        }
        return FRFont.getInstance(name, style, size, foreground, underline,
                readBoolean(element, "strikethrough"), readBoolean(element, "shadow"),
                readBoolean(element, "superscript"), readBoolean(element, "subscript"));
    }

    /**
     * Writes &lt;FRFont name style size foreground .../&gt;; colors are signed ARGB ints and the
     * effects are written only when set.
     */
    public static void writeFRFont(PrintWriter writer, FRFont font) {
        if (font == null) {
            return;
        }
        writer.print("<FRFont name=\"" + xmlAttrEncode(font.getName()) + "\" style=\"" + font.getStyle()
                + "\" size=\"" + font.getSize() + "\"");
        if (font.getForeground() != null) {
            writer.print(" foreground=\"" + font.getForeground().getRGB() + "\"");
        }
        if (font.getUnderline() != 0) {
            writer.print(" underline=\"" + font.getUnderline() + "\"");
        }
        if (font.isStrikethrough()) {
            writer.print(" strikethrough=\"true\"");
        }
        if (font.isShadow()) {
            writer.print(" shadow=\"true\"");
        }
        if (font.isSuperscript()) {
            writer.print(" superscript=\"true\"");
        }
        if (font.isSubscript()) {
            writer.print(" subscript=\"true\"");
        }
        writer.println("/>");
    }

    /**
     * Reads a &lt;Background&gt; written by writeBackground; null for a kind it does not know.
     */
    public static Background readBackground(Element element) {
        String name = BaseUtils.getAttrValue(element, "name");
        if ("ColorBackground".equals(name)) {
            return ColorBackground.getInstance(readColor(element, "color"));
        } else if ("PatternBackground".equals(name)) {
            return new PatternBackground(readColor(element, "foreground"), readColor(element, "background"));
        }
        return null;
    }

    /**
     * Writes the background as &lt;Background name="..."/&gt;; nothing for null.
     */
    public static void writeBackground(PrintWriter writer, Background background) {
        if (background instanceof ColorBackground) {
            writer.print("<Background name=\"ColorBackground\"");
            writeColor(writer, "color", ((ColorBackground) background).getColor());
            writer.println("/>");
        } else if (background instanceof PatternBackground) {
            PatternBackground pattern = (PatternBackground) background;
            writer.print("<Background name=\"PatternBackground\"");
            writeColor(writer, "foreground", pattern.getForeground());
            writeColor(writer, "background", pattern.getBackground());
            writer.println("/>");
        }
    }

    /**
     * Whether the registration code of the record is the one made for its details. No code can
     * be made (see generateTextKey), so no record passes.
     */
    public static boolean checkRealName(BigList realName) {
        if (realName == null || realName.getRegistrationCode() == null) {
            return false;
        }
        try {
            String key = generateTextKey(new StringBuffer().append(realName.getProjectName()).append("-")
                    .append(realName.getCompanyName()).append("-").append(realName.getVersion()).append("-")
                    .append(realName.getConcurrency()).toString());
            return realName.getRegistrationCode().equals(key);
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    /**
     * The registration code for the text. It would need the vendor's secret key, which this
     * build does not have, so it always fails: no registration can pass.
     */
    public static String generateTextKey(String text) throws GeneralSecurityException {
        throw new GeneralSecurityException("No registration key is available.");
    }

    private static boolean readBoolean(Element element, String attr) {
        return Boolean.valueOf(BaseUtils.getAttrValue(element, attr)).booleanValue();
    }

    private static Color readColor(Element element, String attr) {
        String value = BaseUtils.getAttrValue(element, attr);
        return value == null ? null : new Color(Integer.parseInt(value), true);
    }

    private static void writeColor(PrintWriter writer, String attr, Color color) {
        if (color != null) {
            writer.print(" " + attr + "=\"" + color.getRGB() + "\"");
        }
    }
}

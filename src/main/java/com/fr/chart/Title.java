/*
 * Holds the text, font, background, border and direction settings of a chart or axis title, and
 * moves them to and from XML. readXML takes the attributes of a Title element and its Border,
 * Background and font children, and writeXML emits that same structure, so a written title reads
 * back into an equal one. The constructor takes the font from the context defaults, and clone
 * gives the copy its own background and font objects.
 */
package com.fr.chart;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.background.Background;
import com.fr.base.core.BaseXMLUtils;

import java.awt.Color;
import java.io.PrintWriter;
import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The title of a chart or of an axis: a text with its font, background, border and direction. An
 * empty text takes no room.
 */
public class Title implements Cloneable, Serializable {
    /**
     * Starts empty, not null; writeXML leaves out the text attribute only when the text has been
     * set to null.
     */
    private String text = "";
    /**
     * Null means no background, so writeXML writes no Background child and clone has nothing to
     * copy.
     */
    private Background background = null;
    private FRFont frFont;
    /**
     * 1 paints the characters one below the other; any other value paints a line of text.
     */
    private int isVerticalText = 0;
    /**
     * Rotation of a line of text in degrees, counterclockwise.
     */
    private int rotation = 0;
    /**
     * Kept as the style attribute of the Border child and passed through unchanged.
     */
    private int borderStyle = 0;
    /**
     * Written as the signed ARGB integer from getRGB, so opaque black becomes -16777216.
     */
    private Color borderColor = Color.black;

    public Title() {
        // readXML replaces this font only when a font child is present, so a title read without
        // one keeps the context default.
        this.frFont = FRContext.getFRContext().getDefaultValues().getFRFont();
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Background getBackground() {
        return this.background;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    public FRFont getFRFont() {
        return this.frFont;
    }

    public void setFRFont(FRFont frFont) {
        this.frFont = frFont;
    }

    public int getIsVerticalText() {
        return this.isVerticalText;
    }

    public void setIsVerticalText(int isVerticalText) {
        this.isVerticalText = isVerticalText;
    }

    public int getRotation() {
        return this.rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getBorderStyle() {
        return this.borderStyle;
    }

    public void setBorderStyle(int borderStyle) {
        this.borderStyle = borderStyle;
    }

    public Color getBorderColor() {
        return this.borderColor;
    }

    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * Background and font are copied; the colour is shared.
     */
    public Object clone() throws CloneNotSupportedException {
        Title cloned = (Title) super.clone();
        if (this.getBackground() != null) {
            cloned.setBackground((Background) this.getBackground().clone());
        }
        if (this.getFRFont() != null) {
            cloned.setFRFont((FRFont) this.getFRFont().clone());
        }
        return cloned;
    }

    public void readXML(Element elem) {
        String attr;
        // Each attribute is applied only when present, and missing ones keep their current values;
        // a non-numeric value makes Integer.parseInt throw NumberFormatException, after any
        // earlier attributes have already been set.
        if ((attr = BaseUtils.getAttrValue(elem, "text")) != null) {
            this.setText(attr);
        }
        if ((attr = BaseUtils.getAttrValue(elem, "isVerticalText")) != null) {
            this.setIsVerticalText(Integer.parseInt(attr));
        }
        if ((attr = BaseUtils.getAttrValue(elem, "rotation")) != null) {
            this.setRotation(Integer.parseInt(attr));
        }

        NodeList nodes = elem.getChildNodes();
        // Children are matched by name whatever their order; text nodes and unknown elements are
        // skipped, and a repeated child overwrites the earlier one.
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element) {
                Element child = (Element) node;
                String nodeName = child.getNodeName();
                if ("Border".equals(nodeName)) {
                    if ((attr = BaseUtils.getAttrValue(child, "style")) != null) {
                        this.setBorderStyle(Integer.parseInt(attr));
                    }
                    if ((attr = BaseUtils.getAttrValue(child, "color")) != null) {
                        // The true flag keeps the alpha bits, so "-16777216" reads back as opaque
                        // black, matching what writeXML produced.
                        this.setBorderColor(new Color(Integer.parseInt(attr), true));
                    }
                } else if ("Background".equals(nodeName)) {
                    this.setBackground(BaseXMLUtils.readBackground(child));
                } else if (BaseXMLUtils.isFRFontTagName(nodeName)) {
                    this.setFRFont(BaseXMLUtils.readReportFont(child));
                }
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        // The Border child is always written; Background and font follow only when they are
        // non-null.
        writer.print("<Title");
        if (this.getText() != null) {
            writer.print(" text=\"" + BaseXMLUtils.xmlAttrEncode(this.getText()) + "\"");
        }
        writer.println(" isVerticalText=\"" + this.getIsVerticalText() + "\""
                + " rotation=\"" + this.getRotation() + "\">");

        writer.print("<Border style=\"" + this.getBorderStyle() + "\"");
        if (this.getBorderColor() != null) {
            // A null colour leaves out the attribute, so a reader keeps its own colour, which is
            // black for a new Title.
            writer.println(" color=\"" + this.getBorderColor().getRGB() + "\" />");
        } else {
            writer.println(" />");
        }
        if (this.getBackground() != null) {
            BaseXMLUtils.writeBackground(writer, this.getBackground());
        }
        if (this.getFRFont() != null) {
            BaseXMLUtils.writeFRFont(writer, this.getFRFont());
        }
        writer.println("</Title>");
    }
}

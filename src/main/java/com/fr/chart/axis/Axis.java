/*
 * Holds the settings of a chart axis (line colour, tick marks, label layout, label font and
 * format, title) and moves them to and from XML. readXML applies the known attributes and the
 * Format, Title and font children, and hands every other child element to readChildXML. writeXML
 * writes the known parts and then calls writeChildXML before closing the element. Subclasses
 * override that pair of hooks, so their own data travels inside the same Axis element. The title
 * is nested through its own readXML and writeXML.
 */
package com.fr.chart.axis;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.core.BaseXMLUtils;
import com.fr.chart.Title;
import com.fr.report.io.xml.ReportXMLUtils;

import java.awt.Color;
import java.io.PrintWriter;
import java.io.Serializable;
import java.text.Format;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An axis of a chart: its line, tick marks, labels and title. It is written as an Axis element
 * whose class attribute names the axis class, so a reader can build the same kind again.
 */
public class Axis implements Cloneable, Serializable {
    /**
     * Written as the signed ARGB integer from getRGB and read back with its alpha; a null colour
     * leaves out the attribute.
     */
    private Color axisLineColor = Color.black;
    /**
     * 0 no tick marks, 1 inside, 2 outside, 3 crossing the axis line.
     */
    private int tickMarkType = 2;
    /**
     * Stored as "true" or "false"; on reading, any text other than "true" (ignoring case) gives
     * false.
     */
    private boolean isLabelVisible = true;
    /**
     * Staggered labels alternate between two rows, so that long labels do not overlap.
     */
    private boolean isStagger = false;
    /**
     * 1 paints each label with its characters one below the other.
     */
    private int isVerticalText = 0;
    private int labelRotation = 0;
    /**
     * The most labels painted along the axis; -1 paints them all.
     */
    private int labelNumber = -1;
    /**
     * Starts from the context default font and is replaced on reading only by a font child.
     */
    private FRFont labelFont;
    /**
     * Null means no Format child is written and the labels get no format object.
     */
    private Format labelFormat = null;
    /**
     * Null means the axis has no title and no Title element is written.
     */
    private Title title = null;

    public Axis() {
        this.labelFont = FRContext.getFRContext().getDefaultValues().getFRFont();
    }

    public Color getAxisLineColor() {
        return this.axisLineColor;
    }

    public void setAxisLineColor(Color axisLineColor) {
        this.axisLineColor = axisLineColor;
    }

    public int getTickMarkType() {
        return this.tickMarkType;
    }

    public void setTickMarkType(int tickMarkType) {
        this.tickMarkType = tickMarkType;
    }

    public boolean isLabelVisible() {
        return this.isLabelVisible;
    }

    public void setLabelVisible(boolean isLabelVisible) {
        this.isLabelVisible = isLabelVisible;
    }

    public boolean isStagger() {
        return this.isStagger;
    }

    public void setIsStagger(boolean isStagger) {
        this.isStagger = isStagger;
    }

    public int getIsVerticalText() {
        return this.isVerticalText;
    }

    public void setIsVerticalText(int isVerticalText) {
        this.isVerticalText = isVerticalText;
    }

    public int getLabelRotation() {
        return this.labelRotation;
    }

    public void setLabelRotation(int labelRotation) {
        this.labelRotation = labelRotation;
    }

    public int getLabelNumber() {
        return this.labelNumber;
    }

    public void setLabelNumber(int labelNumber) {
        this.labelNumber = labelNumber;
    }

    public FRFont getLabelFont() {
        return this.labelFont;
    }

    public void setLabelFont(FRFont labelFont) {
        this.labelFont = labelFont;
    }

    public Format getLabelFormat() {
        return this.labelFormat;
    }

    public void setLabelFormat(Format labelFormat) {
        this.labelFormat = labelFormat;
    }

    public Title getTitle() {
        return this.title;
    }

    public void setTitle(Title title) {
        this.title = title;
    }

    /**
     * Font, format and title are copied; the colour is shared.
     */
    public Object clone() throws CloneNotSupportedException {
        Axis cloned = (Axis) super.clone();
        if (this.getLabelFont() != null) {
            cloned.setLabelFont((FRFont) this.getLabelFont().clone());
        }
        if (this.getLabelFormat() != null) {
            cloned.setLabelFormat((Format) this.getLabelFormat().clone());
        }
        // Title.clone also copies its background and font, so changes to the copy's title never
        // reach this axis.
        if (this.getTitle() != null) {
            cloned.setTitle((Title) this.getTitle().clone());
        }
        return cloned;
    }

    /**
     * Reads the attributes and children of an Axis element. Missing attributes keep their values.
     */
    public void readXML(Element elem) {
        String attr;
        if ((attr = BaseUtils.getAttrValue(elem, "axisLineColor")) != null) {
            // The true flag keeps the alpha bits that getRGB wrote.
            this.setAxisLineColor(new Color(Integer.parseInt(attr), true));
        }
        if ((attr = BaseUtils.getAttrValue(elem, "tickMarkType")) != null) {
            this.setTickMarkType(Integer.parseInt(attr));
        }
        if ((attr = BaseUtils.getAttrValue(elem, "isLabelVisible")) != null) {
            // Boolean.valueOf turns "true" in any case into true and any other text into false.
            this.setLabelVisible(Boolean.valueOf(attr).booleanValue());
        }
        if ((attr = BaseUtils.getAttrValue(elem, "isStagger")) != null) {
            this.setIsStagger(Boolean.valueOf(attr).booleanValue());
        }
        if ((attr = BaseUtils.getAttrValue(elem, "isVerticalText")) != null) {
            this.setIsVerticalText(Integer.parseInt(attr));
        }
        if ((attr = BaseUtils.getAttrValue(elem, "labelRotation")) != null) {
            this.setLabelRotation(Integer.parseInt(attr));
        }
        if ((attr = BaseUtils.getAttrValue(elem, "labelNumber")) != null) {
            this.setLabelNumber(Integer.parseInt(attr));
        }

        NodeList nodes = elem.getChildNodes();
        // Children are dispatched by name in document order, so a repeated child overwrites the
        // earlier one.
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element) {
                Element child = (Element) node;
                String nodeName = child.getNodeName();
                if ("Format".equals(nodeName)) {
                    this.setLabelFormat(ReportXMLUtils.readFormat(child));
                } else if ("Title".equals(nodeName)) {
                    // Each Title child gets a fresh Title, which starts from the default font and
                    // then takes whatever the child holds.
                    Title t = new Title();
                    t.readXML(child);
                    this.setTitle(t);
                } else if (BaseXMLUtils.isFRFontTagName(nodeName)) {
                    this.setLabelFont(BaseXMLUtils.readReportFont(child));
                } else {
                    // Every unmatched element, such as the ValueAxisAttr child of a ValueAxis,
                    // goes to the hook; the base class ignores it.
                    this.readChildXML(child);
                }
            }
        }
    }

    /**
     * Reads a child element that Axis does not know. Subclasses read their own settings here.
     */
    protected void readChildXML(Element child) {
    }

    public void writeXML(PrintWriter writer) {
        // The runtime class is recorded, for example com.fr.chart.axis.ValueAxis for a value axis,
        // not the Axis class itself.
        writer.print("<Axis class=\"" + this.getClass().getName() + "\"");
        if (this.getAxisLineColor() != null) {
            writer.print(" axisLineColor=\"" + this.getAxisLineColor().getRGB() + "\"");
        }
        // These scalar attributes are always written, so reading them back restores each one
        // exactly.
        writer.println(" tickMarkType=\"" + this.getTickMarkType() + "\""
                + " isLabelVisible=\"" + this.isLabelVisible() + "\""
                + " isStagger=\"" + this.isStagger() + "\""
                + " isVerticalText=\"" + this.getIsVerticalText() + "\""
                + " labelRotation=\"" + this.getLabelRotation() + "\""
                + " labelNumber=\"" + this.getLabelNumber() + "\">");
        if (this.getLabelFormat() != null) {
            ReportXMLUtils.writeFormat(writer, this.getLabelFormat());
        }
        if (this.getLabelFont() != null) {
            BaseXMLUtils.writeFRFont(writer, this.getLabelFont());
        }
        if (this.getTitle() != null) {
            this.getTitle().writeXML(writer);
        }
        // Written last, just before the closing tag, so subclass children sit inside the Axis
        // element; readXML passes them to readChildXML whatever their position.
        this.writeChildXML(writer);
        writer.println("</Axis>");
    }

    /**
     * Writes the children that subclasses add inside the Axis element.
     */
    protected void writeChildXML(PrintWriter writer) {
    }
}

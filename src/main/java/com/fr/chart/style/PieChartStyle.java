/*
 * Holds the settings of a pie chart and saves them as XML. Extending AbstractChartStyle directly,
 * it has no axes or grid and reads its own children: the Values element goes to the parent's
 * reader, Plot goes to readPlotXML, and PieStyle supplies the flags, the border colour and an
 * optional nested Format for the shares. writeXML mirrors that order, and clone gives the copy its
 * own Format.
 */
package com.fr.chart.style;

import com.fr.base.BaseUtils;
import com.fr.report.io.xml.ReportXMLUtils;

import java.awt.Color;
import java.io.PrintWriter;
import java.text.Format;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Pie chart: the first series, one slice for each category, flat or in 3D. Each slice can be
 * labelled with its category, value and share of the whole.
 */
public class PieChartStyle extends AbstractChartStyle {
    private boolean is3D = false;
    private boolean isShowLabels = false;
    private boolean isShowPercentages = false;
    /**
     * Format of the shares; null uses the locale's percent format.
     */
    private Format percentagesFormat = null;
    private boolean isDrawBorder = true;
    private Color borderLineColor = Color.black;

    public boolean is3D() {
        return this.is3D;
    }

    public void set3D(boolean is3D) {
        this.is3D = is3D;
    }

    public boolean isShowLabels() {
        return this.isShowLabels;
    }

    public void setShowLabels(boolean isShowLabels) {
        this.isShowLabels = isShowLabels;
    }

    public boolean isShowPercentages() {
        return this.isShowPercentages;
    }

    public void setShowPercentages(boolean isShowPercentages) {
        this.isShowPercentages = isShowPercentages;
    }

    public Format getPercentagesFormat() {
        return this.percentagesFormat;
    }

    public void setPercentagesFormat(Format percentagesFormat) {
        this.percentagesFormat = percentagesFormat;
    }

    public boolean isDrawBorder() {
        return this.isDrawBorder;
    }

    public void setDrawBorder(boolean isDrawBorder) {
        this.isDrawBorder = isDrawBorder;
    }

    public Color getBorderLineColor() {
        return this.borderLineColor;
    }

    public void setBorderLineColor(Color borderLineColor) {
        this.borderLineColor = borderLineColor;
    }

    /**
     * A java.text.Format is mutable, so sharing it would let a change to one copy's pattern show
     * in the other. Cloning it keeps them apart, and a null format stays null.
     */
    public Object clone() throws CloneNotSupportedException {
        PieChartStyle cloned = (PieChartStyle) super.clone();
        if (this.getPercentagesFormat() != null) {
            cloned.setPercentagesFormat((Format) this.getPercentagesFormat().clone());
        }
        return cloned;
    }

    public void readXML(Element cs) {
        // Text nodes are skipped by the instanceof test, and any element other than Values, Plot
        // and PieStyle is ignored.
        NodeList nodes = cs.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element) {
                Element child = (Element) node;
                String nodeName = child.getNodeName();
                // Only the Values child is handed to the parent, in the same way
                // CategoryChartStyle does.
                if ("Values".equals(nodeName)) {
                    super.readXML(child);
                } else if ("Plot".equals(nodeName)) {
                    this.readPlotXML(child);
                } else if ("PieStyle".equals(nodeName)) {
                    String attr;
                    if ((attr = BaseUtils.getAttrValue(child, "is3D")) != null) {
                        this.set3D(Boolean.valueOf(attr).booleanValue());
                    }
                    if ((attr = BaseUtils.getAttrValue(child, "isShowLabels")) != null) {
                        this.setShowLabels(Boolean.valueOf(attr).booleanValue());
                    }
                    if ((attr = BaseUtils.getAttrValue(child, "isShowPercentages")) != null) {
                        this.setShowPercentages(Boolean.valueOf(attr).booleanValue());
                    }
                    if ((attr = BaseUtils.getAttrValue(child, "isDrawBorder")) != null) {
                        this.setDrawBorder(Boolean.valueOf(attr).booleanValue());
                    }
                    // The default black border stays unless readColor returns a non-null colour.
                    Color c = readColor(child, "borderLineColor");
                    if (c != null) {
                        this.setBorderLineColor(c);
                    }
                    // Every Format child is read in document order and each one replaces the last,
                    // so with two of them the second wins. With none, the current format is kept,
                    // which is null on a new style.
                    NodeList formats = child.getChildNodes();
                    for (int j = 0; j < formats.getLength(); j++) {
                        if (formats.item(j) instanceof Element && "Format".equals(formats.item(j).getNodeName())) {
                            this.setPercentagesFormat(ReportXMLUtils.readFormat((Element) formats.item(j)));
                        }
                    }
                }
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        super.writeXML(writer);
        this.writePlotXML(writer);
        // PieStyle is an open element rather than self-closing, because the Format of the shares
        // may be nested inside it before the closing tag.
        writer.println("<PieStyle is3D=\"" + this.is3D() + "\""
                + " isShowLabels=\"" + this.isShowLabels() + "\""
                + " isShowPercentages=\"" + this.isShowPercentages() + "\""
                + " isDrawBorder=\"" + this.isDrawBorder() + "\""
                + colorAttr("borderLineColor", this.getBorderLineColor()) + ">");
        // A null format writes nothing, so it reads back as null on a new style: readXML finds no
        // Format child and keeps the field as it is.
        if (this.getPercentagesFormat() != null) {
            ReportXMLUtils.writeFormat(writer, this.getPercentagesFormat());
        }
        writer.println("</PieStyle>");
    }
}

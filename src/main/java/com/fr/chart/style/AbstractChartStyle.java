/*
 * Holds the settings shared by chart styles: how value labels are shown, the shownShallow flag,
 * and the plot's border and background. It also provides a clone that copies the mutable parts,
 * and XML reading and writing. readXML and writeXML handle the Values element, and readPlotXML and
 * writePlotXML the Plot element. The readers change only the settings whose attribute or child is
 * present. Colours are stored as the signed integer of Color.getRGB and parsed back with alpha,
 * and the helpers readColor, colorAttr and firstChildElement give subclasses the same encoding and
 * a child lookup.
 */
package com.fr.chart.style;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.background.Background;
import com.fr.base.core.BaseXMLUtils;
import com.fr.report.io.xml.ReportXMLUtils;

import java.awt.Color;
import java.io.PrintWriter;
import java.io.Serializable;
import java.text.Format;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The settings every chart style shares. readXML and writeXML here handle the Values element, which
 * holds the value labels and the shadow; each style reads and writes its whole element itself and
 * passes its Values child on to these.
 */
public abstract class AbstractChartStyle implements ChartStyle, Serializable {
    private boolean shownShallow = false;

    private boolean isShowValues = false;
    private Format valuesFormat = null;
    private Background valuesBackground = null;
    private FRFont valuesFRFont;
    private int isVerticalText = 0;
    private int valuesRotation = 0;
    private int valuesBorderStyle = 0;
    /**
     * Black by default; written as its getRGB value.
     */
    private Color valuesBorderColor = Color.black;

    /**
     * 0 means no border: the radar and stock plots paint a plot border only when this is non-zero.
     */
    private int plotBorderLineStyle = 0;
    private Color plotBorderLineColor = Color.black;
    private Background plotBackground = null;

    public AbstractChartStyle() {
        // The value font starts as the context's default font; the other value settings start with
        // no format, no background, no border style and a black border colour.
        this.valuesFRFont = FRContext.getFRContext().getDefaultValues().getFRFont();
    }

    public boolean shownShallow() {
        return this.shownShallow;
    }

    public void setShownShallow(boolean shownShallow) {
        this.shownShallow = shownShallow;
    }

    public boolean isShowValues() {
        return this.isShowValues;
    }

    public void setShowValues(boolean showValues) {
        this.isShowValues = showValues;
    }

    public Format getValuesFormat() {
        return this.valuesFormat;
    }

    public void setValuesFormat(Format valuesFormat) {
        this.valuesFormat = valuesFormat;
    }

    public Background getValuesBackground() {
        return this.valuesBackground;
    }

    public void setValuesBackground(Background valuesBackground) {
        this.valuesBackground = valuesBackground;
    }

    public FRFont getValuesFRFont() {
        return this.valuesFRFont;
    }

    public void setValuesFRFont(FRFont valuesFRFont) {
        this.valuesFRFont = valuesFRFont;
    }

    public int getIsVerticalText() {
        return this.isVerticalText;
    }

    public void setIsVerticalText(int isVerticalText) {
        this.isVerticalText = isVerticalText;
    }

    public int getValuesRotation() {
        return this.valuesRotation;
    }

    public void setValuesRotation(int valuesRotation) {
        this.valuesRotation = valuesRotation;
    }

    public int getValuesBorderStyle() {
        return this.valuesBorderStyle;
    }

    public void setValuesBorderStyle(int valuesBorderStyle) {
        this.valuesBorderStyle = valuesBorderStyle;
    }

    public Color getValuesBorderColor() {
        return this.valuesBorderColor;
    }

    public void setValuesBorderColor(Color valuesBorderColor) {
        this.valuesBorderColor = valuesBorderColor;
    }

    public int getPlotBorderLineStyle() {
        return this.plotBorderLineStyle;
    }

    public void setPlotBorderLineStyle(int plotBorderLineStyle) {
        this.plotBorderLineStyle = plotBorderLineStyle;
    }

    public Color getPlotBorderLineColor() {
        return this.plotBorderLineColor;
    }

    public void setPlotBorderLineColor(Color plotBorderLineColor) {
        this.plotBorderLineColor = plotBorderLineColor;
    }

    public Background getPlotBackground() {
        return this.plotBackground;
    }

    public void setPlotBackground(Background plotBackground) {
        this.plotBackground = plotBackground;
    }

    /**
     * Backgrounds, font and format are copied; colours are shared.
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies every field as is. Replacing the format, backgrounds and font with
        // copies means changing them on the clone leaves this style untouched, while colours,
        // flags and numbers come over with super.clone.
        AbstractChartStyle cloned = (AbstractChartStyle) super.clone();
        if (this.getValuesFormat() != null) {
            cloned.setValuesFormat((Format) this.getValuesFormat().clone());
        }
        if (this.getValuesBackground() != null) {
            cloned.setValuesBackground((Background) this.getValuesBackground().clone());
        }
        if (this.getValuesFRFont() != null) {
            cloned.setValuesFRFont((FRFont) this.getValuesFRFont().clone());
        }
        if (this.getPlotBackground() != null) {
            cloned.setPlotBackground((Background) this.getPlotBackground().clone());
        }
        return cloned;
    }

    /**
     * Reads the Values element. Missing attributes and children keep the current values.
     */
    public void readXML(Element values) {
        String attr;
        // Boolean.valueOf gives true only for "true" in any case, so any other text sets false. A
        // non-integer numeric attribute makes Integer.parseInt throw NumberFormatException,
        // leaving the settings read before it already changed.
        if ((attr = BaseUtils.getAttrValue(values, "shownShallow")) != null) {
            this.setShownShallow(Boolean.valueOf(attr).booleanValue());
        }
        if ((attr = BaseUtils.getAttrValue(values, "isShowValues")) != null) {
            this.setShowValues(Boolean.valueOf(attr).booleanValue());
        }
        if ((attr = BaseUtils.getAttrValue(values, "isVerticalText")) != null) {
            this.setIsVerticalText(Integer.parseInt(attr));
        }
        if ((attr = BaseUtils.getAttrValue(values, "rotation")) != null) {
            this.setValuesRotation(Integer.parseInt(attr));
        }

        NodeList nodes = values.getChildNodes();
        // Children are matched by name in any order, unknown ones are skipped, and when a name
        // repeats, the later child wins.
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element) {
                Element child = (Element) node;
                String nodeName = child.getNodeName();
                if ("Border".equals(nodeName)) {
                    if ((attr = BaseUtils.getAttrValue(child, "style")) != null) {
                        this.setValuesBorderStyle(Integer.parseInt(attr));
                    }
                    if ((attr = BaseUtils.getAttrValue(child, "color")) != null) {
                        // The second argument keeps the alpha byte: opaque black, written as
                        // -16777216, reads back with alpha 255.
                        this.setValuesBorderColor(new Color(Integer.parseInt(attr), true));
                    }
                } else if ("Format".equals(nodeName)) {
                    this.setValuesFormat(ReportXMLUtils.readFormat(child));
                } else if ("Background".equals(nodeName)) {
                    this.setValuesBackground(BaseXMLUtils.readBackground(child));
                } else if (BaseXMLUtils.isFRFontTagName(nodeName)) {
                    this.setValuesFRFont(BaseXMLUtils.readReportFont(child));
                }
            }
        }
    }

    /**
     * Writes the Values element.
     */
    public void writeXML(PrintWriter writer) {
        // The attributes come first, then Border, then an optional Format, Background and font;
        // readXML accepts these children in any order.
        writer.println("<Values shownShallow=\"" + this.shownShallow() + "\""
                + " isShowValues=\"" + this.isShowValues() + "\""
                + " isVerticalText=\"" + this.getIsVerticalText() + "\""
                + " rotation=\"" + this.getValuesRotation() + "\">");
        writer.print("<Border style=\"" + this.getValuesBorderStyle() + "\"");
        // A null colour writes no color attribute, and readXML then keeps the colour already set.
        if (this.getValuesBorderColor() != null) {
            writer.println(" color=\"" + this.getValuesBorderColor().getRGB() + "\" />");
        } else {
            writer.println(" />");
        }
        if (this.getValuesFormat() != null) {
            ReportXMLUtils.writeFormat(writer, this.getValuesFormat());
        }
        if (this.getValuesBackground() != null) {
            BaseXMLUtils.writeBackground(writer, this.getValuesBackground());
        }
        if (this.getValuesFRFont() != null) {
            BaseXMLUtils.writeFRFont(writer, this.getValuesFRFont());
        }
        writer.println("</Values>");
    }

    /**
     * Reads the Plot element: its border, its background and, for a style with grid lines, the
     * GridLine child.
     */
    protected void readPlotXML(Element plot) {
        // Only direct children are scanned; Border, Background and GridLine may come in any order,
        // and any other child is ignored.
        NodeList nodes = plot.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element) {
                Element child = (Element) node;
                String nodeName = child.getNodeName();
                String attr;
                if ("Border".equals(nodeName)) {
                    if ((attr = BaseUtils.getAttrValue(child, "style")) != null) {
                        this.setPlotBorderLineStyle(Integer.parseInt(attr));
                    }
                    if ((attr = BaseUtils.getAttrValue(child, "color")) != null) {
                        this.setPlotBorderLineColor(new Color(Integer.parseInt(attr), true));
                    }
                } else if ("Background".equals(nodeName)) {
                    this.setPlotBackground(BaseXMLUtils.readBackground(child));
                } else if ("GridLine".equals(nodeName) && this instanceof PlotableStyle) {
                    PlotableStyle ps = (PlotableStyle) this;
                    if ((attr = BaseUtils.getAttrValue(child, "style")) != null) {
                        ps.setPlotGridLineStyle(Integer.parseInt(attr));
                    }
                    if ((attr = BaseUtils.getAttrValue(child, "color")) != null) {
                        ps.setPlotGridLineColor(new Color(Integer.parseInt(attr), true));
                    }
                }
            }
        }
    }

    /**
     * Writes the Plot element that readPlotXML reads.
     */
    protected void writePlotXML(PrintWriter writer) {
        writer.println("<Plot>");
        writer.print("<Border style=\"" + this.getPlotBorderLineStyle() + "\"");
        if (this.getPlotBorderLineColor() != null) {
            writer.println(" color=\"" + this.getPlotBorderLineColor().getRGB() + "\" />");
        } else {
            writer.println(" />");
        }
        // GridLine is written only for PlotableStyle, matching what readPlotXML accepts.
        if (this instanceof PlotableStyle) {
            PlotableStyle ps = (PlotableStyle) this;
            writer.print("<GridLine style=\"" + ps.getPlotGridLineStyle() + "\"");
            if (ps.getPlotGridLineColor() != null) {
                writer.println(" color=\"" + ps.getPlotGridLineColor().getRGB() + "\" />");
            } else {
                writer.println(" />");
            }
        }
        // A null background is not written, so reading back leaves the current background in
        // place.
        if (this.getPlotBackground() != null) {
            BaseXMLUtils.writeBackground(writer, this.getPlotBackground());
        }
        writer.println("</Plot>");
    }

    /**
     * Reads a colour written as the signed ARGB value of getRGB, or returns null for a missing
     * attribute.
     */
    protected static Color readColor(Element elem, String attrName) {
        String attr = BaseUtils.getAttrValue(elem, attrName);
        // Uses the same signed ARGB encoding as the writers; text that is not an integer makes
        // parseInt throw NumberFormatException.
        return attr == null ? null : new Color(Integer.parseInt(attr), true);
    }

    /**
     * Writes a colour attribute with a leading space, or nothing for a null colour.
     */
    protected static String colorAttr(String attrName, Color color) {
        // The leading space lets the result follow another attribute directly: colorAttr("color",
        // Color.black) gives ` color="-16777216"`, and a null colour adds nothing, so readColor
        // later returns null.
        return color == null ? "" : " " + attrName + "=\"" + color.getRGB() + "\"";
    }

    /**
     * Returns the first child element of the given name, or null.
     */
    protected static Element firstChildElement(Element parent, String name) {
        // Looks only at direct children, in document order, and returns null when none matches, so
        // callers must check for null.
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element && name.equals(node.getNodeName())) {
                return (Element) node;
            }
        }
        return null;
    }
}

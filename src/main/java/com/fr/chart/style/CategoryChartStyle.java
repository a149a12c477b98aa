/*
 * Adds to AbstractChartStyle a category axis, a value axis and grid-line settings, which the line,
 * column and area styles inherit. readXML walks the children of the style element and sends each
 * known one to its reader, while subclasses look up their own element afterwards. writeXML emits
 * the parent's output, then Plot, BgStagger, XAxis and YAxis in that order. clone copies both axes
 * so a copy can be edited without changing the original.
 */
package com.fr.chart.style;

import com.fr.base.BaseUtils;
import com.fr.chart.axis.CategoryAxis;
import com.fr.chart.axis.ValueAxis;

import java.awt.Color;
import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A style that lays the categories out along a category axis and measures the values on a value
 * axis, with grid lines and, optionally, staggered background bands between them.
 */
public abstract class CategoryChartStyle extends AbstractChartStyle implements PlotableStyle {
    /**
     * Set on construction, but setXAxis stores whatever it is given, including null, so clone and
     * writeXML check before using it.
     */
    private CategoryAxis xAxis = new CategoryAxis();
    private ValueAxis yAxis = new ValueAxis();

    private int plotGridLineStyle = 1;
    private Color plotGridLineColor = Color.lightGray;
    private boolean bgStagger = false;

    public CategoryAxis getXAxis() {
        return this.xAxis;
    }

    public void setXAxis(CategoryAxis xAxis) {
        this.xAxis = xAxis;
    }

    public ValueAxis getYAxis() {
        return this.yAxis;
    }

    public void setYAxis(ValueAxis yAxis) {
        this.yAxis = yAxis;
    }

    public int getPlotGridLineStyle() {
        return this.plotGridLineStyle;
    }

    public void setPlotGridLineStyle(int plotGridLineStyle) {
        this.plotGridLineStyle = plotGridLineStyle;
    }

    public Color getPlotGridLineColor() {
        return this.plotGridLineColor;
    }

    public void setPlotGridLineColor(Color plotGridLineColor) {
        this.plotGridLineColor = plotGridLineColor;
    }

    /**
     * True when every other band between the value grid lines is shaded.
     */
    public boolean getbgStagger() {
        return this.bgStagger;
    }

    public void setbgStagger(boolean bgStagger) {
        this.bgStagger = bgStagger;
    }

    /**
     * Each axis is replaced by its own clone, so changing the copy's axes leaves this style's axes
     * alone; a null axis stays as super.clone left it.
     */
    public Object clone() throws CloneNotSupportedException {
        CategoryChartStyle cloned = (CategoryChartStyle) super.clone();
        if (this.getXAxis() != null) {
            cloned.setXAxis((CategoryAxis) this.getXAxis().clone());
        }
        if (this.getYAxis() != null) {
            cloned.setYAxis((ValueAxis) this.getYAxis().clone());
        }
        return cloned;
    }

    /**
     * Reads the whole style element: Values, Plot, the axes and the background stagger. Elements
     * of the subclasses are left to them.
     */
    public void readXML(Element cs) {
        // getChildNodes also yields text nodes such as whitespace between tags; the instanceof
        // test skips them. Unknown element names, including the subclasses' own elements, fall
        // through unhandled.
        NodeList nodes = cs.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element) {
                Element child = (Element) node;
                String nodeName = child.getNodeName();
                if ("Values".equals(nodeName)) {
                    // The parent reads the Values child itself, not the whole style element.
                    super.readXML(child);
                } else if ("Plot".equals(nodeName)) {
                    this.readPlotXML(child);
                } else if ("BgStagger".equals(nodeName)) {
                    String attr;
                    if ((attr = BaseUtils.getAttrValue(child, "value")) != null) {
                        this.setbgStagger(Boolean.valueOf(attr).booleanValue());
                    }
                } else if ("XAxis".equals(nodeName)) {
                    // A new axis is built and read before it replaces the current one, so an XAxis
                    // without an Axis child keeps the existing axis, and a later XAxis with an
                    // Axis child replaces an earlier one.
                    Element axisElement = firstChildElement(child, "Axis");
                    if (axisElement != null) {
                        CategoryAxis axis = new CategoryAxis();
                        axis.readXML(axisElement);
                        this.setXAxis(axis);
                    }
                } else if ("YAxis".equals(nodeName)) {
                    Element axisElement = firstChildElement(child, "Axis");
                    if (axisElement != null) {
                        ValueAxis axis = new ValueAxis();
                        axis.readXML(axisElement);
                        this.setYAxis(axis);
                    }
                }
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        super.writeXML(writer);
        this.writePlotXML(writer);
        // Written on every save, so a file read back always restores the stagger flag, even when
        // it is false.
        writer.println("<BgStagger value=\"" + this.getbgStagger() + "\" />");
        if (this.getXAxis() != null) {
            writer.println("<XAxis>");
            this.getXAxis().writeXML(writer);
            writer.println("</XAxis>");
        }
        if (this.getYAxis() != null) {
            writer.println("<YAxis>");
            this.getYAxis().writeXML(writer);
            writer.println("</YAxis>");
        }
    }
}

/*
 * Holds the settings of a radar chart, with its own radar axis and grid-line settings, and saves
 * them as XML. Like PieChartStyle it extends AbstractChartStyle directly and reads its own
 * children: Values goes to the parent's reader, Plot goes to readPlotXML, and RadarStyle supplies
 * five attributes plus the axis as a nested Axis element. writeXML writes in the same order and
 * nests the axis inside RadarStyle, and clone gives the copy its own axis.
 */
package com.fr.chart.style;

import com.fr.base.BaseUtils;
import com.fr.chart.axis.ValueAxis;

import java.awt.Color;
import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Radar chart: one spoke for each category, all measured on the radar axis. Each series is a
 * polygon through its values on the spokes, filled or drawn as a line with markers; the grid lines
 * are the webs between the spokes.
 */
public class RadarChartStyle extends AbstractChartStyle implements PlotableStyle {
    private boolean isFilled = false;
    private boolean isShowLine = true;
    private boolean isShowMarker = true;
    /**
     * Opacity of the filled polygons, from 0 (clear) to 1 (opaque).
     */
    private float alpha = 0.5f;
    private int markerSize = 5;
    /**
     * Starts as a new axis, but setRadarAxis stores whatever it is given, including null, so clone
     * and writeXML check it first.
     */
    private ValueAxis radarAxis = new ValueAxis();

    private int plotGridLineStyle = 1;
    private Color plotGridLineColor = Color.lightGray;

    public boolean isFilled() {
        return this.isFilled;
    }

    public void setFilled(boolean isFilled) {
        this.isFilled = isFilled;
    }

    public boolean isShowLine() {
        return this.isShowLine;
    }

    public void setShowLine(boolean isShowLine) {
        this.isShowLine = isShowLine;
    }

    public boolean isShowMarker() {
        return this.isShowMarker;
    }

    public void setShowMarker(boolean isShowMarker) {
        this.isShowMarker = isShowMarker;
    }

    public float getAlpha() {
        return this.alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public int getMarkerSize() {
        return this.markerSize;
    }

    public void setMarkerSize(int markerSize) {
        this.markerSize = markerSize;
    }

    public ValueAxis getRadarAxis() {
        return this.radarAxis;
    }

    public void setRadarAxis(ValueAxis radarAxis) {
        this.radarAxis = radarAxis;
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
     * Replacing the axis with its clone keeps later edits to the copy's axis from reaching this
     * style; a null axis is left as super.clone set it.
     */
    public Object clone() throws CloneNotSupportedException {
        RadarChartStyle cloned = (RadarChartStyle) super.clone();
        if (this.getRadarAxis() != null) {
            cloned.setRadarAxis((ValueAxis) this.getRadarAxis().clone());
        }
        return cloned;
    }

    public void readXML(Element cs) {
        // Text nodes fail the instanceof test, and any element other than Values, Plot and
        // RadarStyle is ignored. A second RadarStyle element applies its attributes over those of
        // the first.
        NodeList nodes = cs.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element) {
                Element child = (Element) node;
                String nodeName = child.getNodeName();
                if ("Values".equals(nodeName)) {
                    super.readXML(child);
                } else if ("Plot".equals(nodeName)) {
                    this.readPlotXML(child);
                } else if ("RadarStyle".equals(nodeName)) {
                    String attr;
                    if ((attr = BaseUtils.getAttrValue(child, "isFilled")) != null) {
                        this.setFilled(Boolean.valueOf(attr).booleanValue());
                    }
                    if ((attr = BaseUtils.getAttrValue(child, "isShowLine")) != null) {
                        this.setShowLine(Boolean.valueOf(attr).booleanValue());
                    }
                    if ((attr = BaseUtils.getAttrValue(child, "isShowMarker")) != null) {
                        this.setShowMarker(Boolean.valueOf(attr).booleanValue());
                    }
                    if ((attr = BaseUtils.getAttrValue(child, "alpha")) != null) {
                        // Float.parseFloat throws NumberFormatException on malformed text, which
                        // ends the read before markerSize and the axis are handled.
                        this.setAlpha(Float.parseFloat(attr));
                    }
                    if ((attr = BaseUtils.getAttrValue(child, "markerSize")) != null) {
                        // Integer.parseInt needs a whole number: "6" gives 6, while "6.5" throws.
                        this.setMarkerSize(Integer.parseInt(attr));
                    }
                    // The new axis is fully read before it replaces the current one. A RadarStyle
                    // without an Axis child, or an axis read that throws, leaves the existing axis
                    // in place.
                    Element axisElement = firstChildElement(child, "Axis");
                    if (axisElement != null) {
                        ValueAxis axis = new ValueAxis();
                        axis.readXML(axisElement);
                        this.setRadarAxis(axis);
                    }
                }
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        super.writeXML(writer);
        this.writePlotXML(writer);
        // RadarStyle is left open so the axis can be nested inside it; readXML looks for that Axis
        // child within RadarStyle, not beside it.
        writer.println("<RadarStyle isFilled=\"" + this.isFilled() + "\""
                + " isShowLine=\"" + this.isShowLine() + "\""
                + " isShowMarker=\"" + this.isShowMarker() + "\""
                + " alpha=\"" + this.getAlpha() + "\""
                + " markerSize=\"" + this.getMarkerSize() + "\">");
        if (this.getRadarAxis() != null) {
            this.getRadarAxis().writeXML(writer);
        }
        writer.println("</RadarStyle>");
    }
}

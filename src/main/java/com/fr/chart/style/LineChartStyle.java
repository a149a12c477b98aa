/*
 * Holds the settings of a line chart on top of the category axes and grid inherited from
 * CategoryChartStyle, and saves them as XML. readXML lets the parent read first and then applies
 * the attributes of a LineStyle child. writeXML writes the parent's elements followed by one
 * LineStyle element with the same attribute names.
 */
package com.fr.chart.style;

import com.fr.base.BaseUtils;

import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * Line chart: each series is a line through its values, with a marker on each value.
 */
public class LineChartStyle extends CategoryChartStyle {
    private boolean isStacked = false;
    private boolean isShowLine = true;
    private boolean isShowMarker = true;
    /**
     * True when the value axis starts at zero; otherwise it starts near the smallest value.
     */
    private boolean isStartFromZero = true;
    private int markerSize = 5;

    public boolean isStacked() {
        return this.isStacked;
    }

    public void setStacked(boolean isStacked) {
        this.isStacked = isStacked;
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

    public boolean isStartFromZero() {
        return this.isStartFromZero;
    }

    /**
     * The setter for isStartFromZero; readXML calls it for the isStartFromZero attribute.
     */
    public void setStartPos(boolean isStartFromZero) {
        this.isStartFromZero = isStartFromZero;
    }

    public int getMarkerSize() {
        return this.markerSize;
    }

    public void setMarkerSize(int markerSize) {
        this.markerSize = markerSize;
    }

    /**
     * Attributes are applied one by one and only when present, so an element with only
     * markerSize="8" changes the marker size and leaves the four flags as they were.
     */
    public void readXML(Element cs) {
        super.readXML(cs);
        Element line = firstChildElement(cs, "LineStyle");
        if (line == null) {
            return;
        }
        String attr;
        if ((attr = BaseUtils.getAttrValue(line, "isStacked")) != null) {
            this.setStacked(Boolean.valueOf(attr).booleanValue());
        }
        if ((attr = BaseUtils.getAttrValue(line, "isShowLine")) != null) {
            this.setShowLine(Boolean.valueOf(attr).booleanValue());
        }
        if ((attr = BaseUtils.getAttrValue(line, "isShowMarker")) != null) {
            this.setShowMarker(Boolean.valueOf(attr).booleanValue());
        }
        if ((attr = BaseUtils.getAttrValue(line, "isStartFromZero")) != null) {
            this.setStartPos(Boolean.valueOf(attr).booleanValue());
        }
        if ((attr = BaseUtils.getAttrValue(line, "markerSize")) != null) {
            // Integer.parseInt accepts only whole numbers, so markerSize="5.0" throws
            // NumberFormatException, while "5" sets a size of 5.
            this.setMarkerSize(Integer.parseInt(attr));
        }
    }

    public void writeXML(PrintWriter writer) {
        super.writeXML(writer);
        // markerSize is written from the int field, e.g. markerSize="5", a form Integer.parseInt
        // reads back.
        writer.println("<LineStyle isStacked=\"" + this.isStacked() + "\""
                + " isShowLine=\"" + this.isShowLine() + "\""
                + " isShowMarker=\"" + this.isShowMarker() + "\""
                + " isStartFromZero=\"" + this.isStartFromZero() + "\""
                + " markerSize=\"" + this.getMarkerSize() + "\" />");
    }
}

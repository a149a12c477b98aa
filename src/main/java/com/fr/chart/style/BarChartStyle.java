/*
 * Holds the settings of a column chart on top of the category axes and grid inherited from
 * CategoryChartStyle, as independent fields with getters and setters, and saves them as XML.
 * readXML runs the parent's read over the same element first, then takes the attributes of a
 * BarStyle child. writeXML writes the parent's elements followed by a single self-closing BarStyle
 * element whose attribute names match those read.
 */
package com.fr.chart.style;

import com.fr.base.BaseUtils;

import java.awt.Color;
import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * Column chart: one bar for each series in each category, standing on the category axis. Bars can
 * be stacked, drawn in 3D (as cubes or flat-topped), half transparent, or shaded to look 3D.
 */
public class BarChartStyle extends CategoryChartStyle {
    private boolean isStacked = false;
    private boolean is3D = false;
    /**
     * Kept apart from is3D: nothing here ties the two together, so a style can hold isCubic3D true
     * while is3D is false, and both are saved as they stand.
     */
    private boolean isCubic3D = false;
    private boolean isTransparency = false;
    private boolean is3DSimulation = false;
    private boolean isDrawBorder = true;
    private Color borderLineColor = Color.black;

    public boolean isStacked() {
        return this.isStacked;
    }

    public void setStacked(boolean isStacked) {
        this.isStacked = isStacked;
    }

    public boolean is3D() {
        return this.is3D;
    }

    public void set3D(boolean is3D) {
        this.is3D = is3D;
    }

    public boolean isCubic3D() {
        return this.isCubic3D;
    }

    public void setIsCubic3D(boolean isCubic3D) {
        this.isCubic3D = isCubic3D;
    }

    public boolean isTransparency() {
        return this.isTransparency;
    }

    public void setTransparency(boolean isTransparency) {
        this.isTransparency = isTransparency;
    }

    public boolean is3DSimulation() {
        return this.is3DSimulation;
    }

    public void setIs3DSimulation(boolean is3DSimulation) {
        this.is3DSimulation = is3DSimulation;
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
     * Without a BarStyle child every field keeps its current value; with one, only the attributes
     * that are present change anything.
     */
    public void readXML(Element cs) {
        super.readXML(cs);
        Element bar = firstChildElement(cs, "BarStyle");
        if (bar == null) {
            return;
        }
        String attr;
        if ((attr = BaseUtils.getAttrValue(bar, "isStacked")) != null) {
            // Boolean.valueOf gives true only for "true" in any letter case, so "yes" or "1" reads
            // as false rather than leaving the field alone.
            this.setStacked(Boolean.valueOf(attr).booleanValue());
        }
        if ((attr = BaseUtils.getAttrValue(bar, "is3D")) != null) {
            this.set3D(Boolean.valueOf(attr).booleanValue());
        }
        if ((attr = BaseUtils.getAttrValue(bar, "isCubic3D")) != null) {
            this.setIsCubic3D(Boolean.valueOf(attr).booleanValue());
        }
        if ((attr = BaseUtils.getAttrValue(bar, "isTransparency")) != null) {
            this.setTransparency(Boolean.valueOf(attr).booleanValue());
        }
        if ((attr = BaseUtils.getAttrValue(bar, "is3DSimulation")) != null) {
            this.setIs3DSimulation(Boolean.valueOf(attr).booleanValue());
        }
        if ((attr = BaseUtils.getAttrValue(bar, "isDrawBorder")) != null) {
            this.setDrawBorder(Boolean.valueOf(attr).booleanValue());
        }
        // The border colour comes through readColor and replaces the default black only when that
        // call gives a non-null colour.
        Color c = readColor(bar, "borderLineColor");
        if (c != null) {
            this.setBorderLineColor(c);
        }
    }

    public void writeXML(PrintWriter writer) {
        super.writeXML(writer);
        // Each boolean is concatenated as "true" or "false", exactly what Boolean.valueOf reads
        // back, e.g. isStacked="true".
        writer.println("<BarStyle isStacked=\"" + this.isStacked() + "\""
                + " is3D=\"" + this.is3D() + "\""
                + " isCubic3D=\"" + this.isCubic3D() + "\""
                + " isTransparency=\"" + this.isTransparency() + "\""
                + " is3DSimulation=\"" + this.is3DSimulation() + "\""
                + " isDrawBorder=\"" + this.isDrawBorder() + "\""
                + colorAttr("borderLineColor", this.getBorderLineColor()) + " />");
    }
}

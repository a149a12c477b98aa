/*
 * Holds the settings of a filled area chart on top of the category axes and grid inherited from
 * CategoryChartStyle, and saves them as XML. readXML lets the parent read its elements first, then
 * applies the attributes of an AreaStyle child. writeXML emits the parent's elements and then one
 * AreaStyle element that carries the same attribute names, so a written style reads back to equal
 * values.
 */
package com.fr.chart.style;

import com.fr.base.BaseUtils;

import java.awt.Color;
import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * Area chart: each series fills the area below the line through its values, with the given
 * opacity, so that areas behind stay visible.
 */
public class AreaChartStyle extends CategoryChartStyle {
    private boolean isStacked = false;
    /**
     * Opacity of the filled areas, from 0 (clear) to 1 (opaque).
     */
    private float alpha = 0.5f;
    private boolean isDrawBorder = true;
    private Color borderLineColor = Color.black;

    public boolean isStacked() {
        return this.isStacked;
    }

    public void setStacked(boolean isStacked) {
        this.isStacked = isStacked;
    }

    public float getAlpha() {
        return this.alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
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
     * Each attribute is applied only when it is present, so a missing one keeps the current value.
     * With no AreaStyle element at all, the method returns after the parent's settings have been
     * read.
     */
    public void readXML(Element cs) {
        super.readXML(cs);
        Element area = firstChildElement(cs, "AreaStyle");
        if (area == null) {
            return;
        }
        String attr;
        if ((attr = BaseUtils.getAttrValue(area, "isStacked")) != null) {
            this.setStacked(Boolean.valueOf(attr).booleanValue());
        }
        if ((attr = BaseUtils.getAttrValue(area, "alpha")) != null) {
            // Float.parseFloat throws NumberFormatException on text such as "half", which ends the
            // read with the later attributes unapplied.
            this.setAlpha(Float.parseFloat(attr));
        }
        if ((attr = BaseUtils.getAttrValue(area, "isDrawBorder")) != null) {
            this.setDrawBorder(Boolean.valueOf(attr).booleanValue());
        }
        Color c = readColor(area, "borderLineColor");
        if (c != null) {
            this.setBorderLineColor(c);
        }
    }

    public void writeXML(PrintWriter writer) {
        super.writeXML(writer);
        writer.println("<AreaStyle isStacked=\"" + this.isStacked() + "\""
                + " alpha=\"" + this.getAlpha() + "\""
                + " isDrawBorder=\"" + this.isDrawBorder() + "\""
                + colorAttr("borderLineColor", this.getBorderLineColor()) + " />");
    }
}

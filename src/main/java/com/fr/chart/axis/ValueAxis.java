/*
 * Extends the axis with three user settings, each a flag plus its values: a custom tick increment,
 * a custom minimum and maximum, and an alert range. The values are kept and written even while
 * their flag is false, so turning a flag back on restores them. All of them travel in one
 * ValueAxisAttr element through the readChildXML and writeChildXML hooks, while Axis handles
 * everything else.
 */
package com.fr.chart.axis;

import com.fr.base.BaseUtils;

import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * The axis that measures the values of a chart. Its range and tick increment follow the data unless
 * the user sets them; an alert range can be marked on the plot.
 */
public class ValueAxis extends Axis {
    /**
     * The flag and the value are set apart; setting the increment does not turn the flag on.
     */
    private boolean hasCustomIncrement = false;
    private double increment = 0;

    /**
     * One flag covers both bounds, and nothing here checks that minValue is below maxValue.
     */
    private boolean hasCustomMMValue = false;
    private double minValue = 0;
    private double maxValue = 0;

    /**
     * Start and end of the alert range, under one flag; nothing here orders the two.
     */
    private boolean hasAlertValue = false;
    private double startAlertValue = 0;
    private double endAlertValue = 0;

    public ValueAxis() {
    }

    public boolean hasCustomIncrement() {
        return this.hasCustomIncrement;
    }

    public void setHasCustomIncrement(boolean hasCustomIncrement) {
        this.hasCustomIncrement = hasCustomIncrement;
    }

    public double getIncrement() {
        return this.increment;
    }

    public void setIncrement(double increment) {
        this.increment = increment;
    }

    public boolean hasCustomMMValue() {
        return this.hasCustomMMValue;
    }

    public void setHasCustomMMValue(boolean hasCustomMMValue) {
        this.hasCustomMMValue = hasCustomMMValue;
    }

    public double getMinValue() {
        return this.minValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public double getMaxValue() {
        return this.maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public boolean hasAlertValue() {
        return this.hasAlertValue;
    }

    public void setHasAlertValue(boolean hasAlertValue) {
        this.hasAlertValue = hasAlertValue;
    }

    public double getStartAlertValue() {
        return this.startAlertValue;
    }

    /**
     * The setter names are spelled "Vlaue", and readChildXML calls them by that spelling.
     */
    public void setStartAlertVlaue(double startAlertValue) {
        this.startAlertValue = startAlertValue;
    }

    public double getEndAlertValue() {
        return this.endAlertValue;
    }

    public void setEndAlertVlaue(double endAlertValue) {
        this.endAlertValue = endAlertValue;
    }

    protected void readChildXML(Element child) {
        // Axis passes every unknown child here, so any other element leaves the fields unchanged.
        if (!"ValueAxisAttr".equals(child.getNodeName())) {
            return;
        }
        String attr;
        // Missing attributes keep their current values; a non-numeric value makes
        // Double.parseDouble throw NumberFormatException, after earlier attributes have already
        // been applied.
        if ((attr = BaseUtils.getAttrValue(child, "hasCustomIncrement")) != null) {
            this.setHasCustomIncrement(Boolean.valueOf(attr).booleanValue());
        }
        if ((attr = BaseUtils.getAttrValue(child, "increment")) != null) {
            this.setIncrement(Double.parseDouble(attr));
        }
        if ((attr = BaseUtils.getAttrValue(child, "hasCustomMMValue")) != null) {
            this.setHasCustomMMValue(Boolean.valueOf(attr).booleanValue());
        }
        if ((attr = BaseUtils.getAttrValue(child, "minValue")) != null) {
            this.setMinValue(Double.parseDouble(attr));
        }
        if ((attr = BaseUtils.getAttrValue(child, "maxValue")) != null) {
            this.setMaxValue(Double.parseDouble(attr));
        }
        if ((attr = BaseUtils.getAttrValue(child, "hasAlertValue")) != null) {
            this.setHasAlertValue(Boolean.valueOf(attr).booleanValue());
        }
        if ((attr = BaseUtils.getAttrValue(child, "startAlertValue")) != null) {
            this.setStartAlertVlaue(Double.parseDouble(attr));
        }
        if ((attr = BaseUtils.getAttrValue(child, "endAlertValue")) != null) {
            this.setEndAlertVlaue(Double.parseDouble(attr));
        }
    }

    protected void writeChildXML(PrintWriter writer) {
        // The doubles are written through string concatenation, so 5 becomes "5.0", which
        // Double.parseDouble reads back exactly; NaN and infinities also read back, as "NaN" and
        // "Infinity".
        writer.println("<ValueAxisAttr hasCustomIncrement=\"" + this.hasCustomIncrement() + "\""
                + " increment=\"" + this.getIncrement() + "\""
                + " hasCustomMMValue=\"" + this.hasCustomMMValue() + "\""
                + " minValue=\"" + this.getMinValue() + "\""
                + " maxValue=\"" + this.getMaxValue() + "\""
                + " hasAlertValue=\"" + this.hasAlertValue() + "\""
                + " startAlertValue=\"" + this.getStartAlertValue() + "\""
                + " endAlertValue=\"" + this.getEndAlertValue() + "\" />");
    }
}

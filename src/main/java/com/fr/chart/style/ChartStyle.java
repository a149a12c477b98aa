/*
 * Declares, as getter and setter pairs, the settings shared by every chart style: shadow, value
 * labels, and the plot's border and background. By extending XMLable it ties each style to the XML
 * reading and writing that the concrete styles implement.
 */
package com.fr.chart.style;

import com.fr.base.FRFont;
import com.fr.base.XMLable;
import com.fr.base.background.Background;

import java.awt.Color;
import java.text.Format;

/**
 * How a chart draws its data: the settings every chart style shares, that is the shadow, the value
 * labels and the border and background of the plot.
 */
public interface ChartStyle extends XMLable {

    public boolean shownShallow();

    public void setShownShallow(boolean shownShallow);

    public boolean isShowValues();

    public void setShowValues(boolean showValues);

    /**
     * java.text.Format objects are mutable and cloneable, which is why PieChartStyle clones its
     * own Format instead of sharing it between copies.
     */
    public Format getValuesFormat();

    public void setValuesFormat(Format valuesFormat);

    public Background getValuesBackground();

    public void setValuesBackground(Background valuesBackground);

    public FRFont getValuesFRFont();

    public void setValuesFRFont(FRFont valuesFRFont);

    public int getIsVerticalText();

    public void setIsVerticalText(int isVerticalText);

    public int getValuesRotation();

    public void setValuesRotation(int valuesRotation);

    public int getValuesBorderStyle();

    public void setValuesBorderStyle(int valuesBorderStyle);

    public Color getValuesBorderColor();

    public void setValuesBorderColor(Color valuesBorderColor);

    public int getPlotBorderLineStyle();

    public void setPlotBorderLineStyle(int plotBorderLineStyle);

    public Color getPlotBorderLineColor();

    public void setPlotBorderLineColor(Color plotBorderLineColor);

    public Background getPlotBackground();

    public void setPlotBackground(Background plotBackground);
}

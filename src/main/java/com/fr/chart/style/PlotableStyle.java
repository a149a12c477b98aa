package com.fr.chart.style;

import java.awt.Color;

/**
 * A chart style whose plot has grid lines.
 */
public interface PlotableStyle {

    public int getPlotGridLineStyle();

    public void setPlotGridLineStyle(int plotGridLineStyle);

    public Color getPlotGridLineColor();

    public void setPlotGridLineColor(Color plotGridLineColor);
}

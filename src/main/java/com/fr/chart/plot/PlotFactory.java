package com.fr.chart.plot;

import com.fr.chart.ChartDescriptor;
import com.fr.chart.style.ChartStyle;
import com.fr.chart.style.PieChartStyle;
import com.fr.chart.style.RadarChartStyle;
import com.fr.chart.style.StockChartStyle;

/**
 * Makes the plot that paints a chart of the descriptor's style.
 */
public class PlotFactory {

    private PlotFactory() {
    }

    /**
     * A pie, radar or stock plot for those styles; every other style has a category plot.
     */
    public static AbstractPlot createPlot(ChartDescriptor chartDescriptor) {
        ChartStyle cs = chartDescriptor.getChartStyle();
        if (cs instanceof PieChartStyle) {
            return new PiePlot(chartDescriptor);
        } else if (cs instanceof RadarChartStyle) {
            return new RadarPlot(chartDescriptor);
        } else if (cs instanceof StockChartStyle) {
            return new StockPlot(chartDescriptor);
        }
        return new CategoryPlot(chartDescriptor);
    }
}

package com.fr.chart.core;

import com.fr.chart.style.ChartStyle;
import com.fr.util.Utils;

import java.io.Serializable;

/**
 * Identifies one data point of a painted chart: its series, category label and value. Each point
 * gets its own key, so two points with the same labels stay apart in the descriptor's shape map.
 */
public class ShapeKey implements Serializable {
    private Object series;
    private Object xLabel;
    private double yValue;
    /**
     * The style the point was drawn in, whose values format writes the value in toString.
     */
    private ChartStyle chartStyle;

    public Object getSeries() {
        return this.series;
    }

    public void setSeries(Object series) {
        this.series = series;
    }

    public Object getXLabel() {
        return this.xLabel;
    }

    public void setXLabel(Object xLabel) {
        this.xLabel = xLabel;
    }

    public void setYValue(double yValue) {
        this.yValue = yValue;
    }

    public void setChartStyle(ChartStyle chartStyle) {
        this.chartStyle = chartStyle;
    }

    /**
     * The text of the point's hot area, for example "Sales, 2008: 120".
     */
    public String toString() {
        Double value = new Double(this.yValue);
        String valueText;
        if (this.chartStyle != null && this.chartStyle.getValuesFormat() != null) {
            valueText = this.chartStyle.getValuesFormat().format(value);
        } else {
            valueText = Utils.objectToString(value);
        }
        StringBuffer sb = new StringBuffer();
        if (this.series != null) {
            sb.append(Utils.objectToString(this.series)).append(", ");
        }
        if (this.xLabel != null) {
            sb.append(Utils.objectToString(this.xLabel)).append(": ");
        }
        return sb.append(valueText).toString();
    }
}

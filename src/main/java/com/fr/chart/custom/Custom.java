package com.fr.chart.custom;

import com.fr.base.XMLable;
import com.fr.chart.Chart;
import com.fr.report.script.Calculator;

/**
 * A custom of a chart: a condition on the chart's data and what to do when it holds.
 */
public interface Custom extends XMLable {

    /**
     * Returns true when the condition of this custom holds for the data of the chart.
     */
    public boolean eval(Chart chart, Calculator calculator);

    /**
     * Applies this custom to the chart.
     */
    public void action(Chart chart, Calculator calculator);
}

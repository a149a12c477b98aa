package com.fr.chart.custom;

import com.fr.base.XMLable;
import com.fr.chart.Chart;
import com.fr.report.script.Calculator;

/**
 * One change that a custom makes to a chart when its condition holds.
 */
public interface CustomAction extends XMLable {

    /**
     * Applies the change to the chart.
     */
    public void action(Chart chart, Calculator calculator);
}

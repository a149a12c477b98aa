package com.fr.chart.custom;

import com.fr.chart.Chart;
import com.fr.report.script.Calculator;

/**
 * Base of the custom actions: an action that changes nothing, and a field by field copy.
 */
public abstract class AbstractCustomAction implements CustomAction {

    public void action(Chart chart, Calculator calculator) {
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}

package com.fr.design.gui2.chart;

import com.fr.chart.Chart;
import com.fr.dialog.core.BasePane;

/**
 * The pane of one kind of chart in the chart dialog: populate reads the chart's style into it,
 * update writes the edited style back into the same chart.
 */
public abstract class BaseChartPane extends BasePane {

    public abstract void populate(Chart chart);

    public abstract void update();
}

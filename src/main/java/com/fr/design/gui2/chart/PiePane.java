/*
 * Pie chart pane that stacks a PieStylePane above an OtherSelectPane; populate feeds the chart's
 * first chart style to both panes, and update writes back only the pie style.
 */
package com.fr.design.gui2.chart;

import com.fr.cell.core.LayoutFactory;
import com.fr.chart.Chart;
import com.fr.chart.style.ChartStyle;
import com.fr.chart.style.PieChartStyle;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class PiePane extends BaseChartPane {
    private Chart chart;

    private PieStylePane pieStylePane;
    private OtherSelectPane   otherSelectPane;

    public PiePane() {
        initComponents();
    }

    protected void initComponents() {
        setLayout(LayoutFactory.createBorderLayout());
        JPanel northPane = createNorthPane();
        northPane.setLayout(LayoutFactory.createBorderLayout());

        pieStylePane = new PieStylePane();
        northPane.add(pieStylePane, BorderLayout.CENTER);

        otherSelectPane = new OtherSelectPane();
        northPane.add(otherSelectPane, BorderLayout.SOUTH);
    }

    public void populate(Chart chart) {
        this.chart = chart;

        ChartStyle chartStyle = this.chart.getChartDescriptor().getChartStyle(0);
        // For a style that is not a PieChartStyle, pieStylePane keeps its current values, while
        // otherSelectPane receives any style.
        if (chartStyle instanceof PieChartStyle) {
            pieStylePane.populate((PieChartStyle)chartStyle);
        }
        otherSelectPane.populate(chartStyle);
    }

    public void update() {
        // Calling update before any populate does nothing.
        if (this.chart == null) {
            return;
        }
        // PieStylePane.update returns the style it holds. If the chart's style was not a pie
        // style, that is the new PieChartStyle created in its constructor, and it replaces the
        // chart's style.
        this.chart.getChartDescriptor().setChartStyle(pieStylePane.update());
    }
}

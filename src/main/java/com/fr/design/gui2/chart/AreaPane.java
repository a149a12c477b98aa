/*
 * Settings panel for area charts: an AreaStylePane sits above a row holding the axis and other
 * selection panes. update does nothing until populate has stored a chart. Only the style pane's
 * result is written back into the chart descriptor; the axis and other panes are filled here but
 * not read back.
 */
package com.fr.design.gui2.chart;

import com.fr.cell.core.LayoutFactory;
import com.fr.chart.Chart;
import com.fr.chart.style.AreaChartStyle;
import com.fr.chart.style.ChartStyle;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;

public class AreaPane extends BaseChartPane {

    private Chart chart;

    private AreaStylePane areaStylePane;
    private AxisSelectPane axisSelectPane;
    private OtherSelectPane otherSelectPane;

    public AreaPane() {
        initComponents();
    }

    protected void initComponents() {
        setLayout(LayoutFactory.createBorderLayout());


        JPanel northPane = createNorthPane();
        northPane.setLayout(LayoutFactory.createBorderLayout());

        areaStylePane = new AreaStylePane();
        northPane.add(areaStylePane, BorderLayout.CENTER);

        JPanel chartSelectionPane = new JPanel();
        northPane.add(chartSelectionPane, BorderLayout.SOUTH);
        chartSelectionPane.setLayout(new GridLayout(1, 2));

        axisSelectPane = new AxisSelectPane();
        chartSelectionPane.add(axisSelectPane);

        otherSelectPane = new OtherSelectPane();
        chartSelectionPane.add(otherSelectPane);
    }

    @Override
    public void populate(Chart chart) {
        this.chart = chart;
        ChartStyle chartStyle = this.chart.getChartDescriptor().getChartStyle(0);
        // Only style index 0 is examined. When it is not an AreaChartStyle, the style and axis
        // panes keep their previous content while otherSelectPane is still filled, so update then
        // writes back whatever style the style pane last held.
        if (chartStyle instanceof AreaChartStyle) {
            areaStylePane.populate((AreaChartStyle) chartStyle);
            axisSelectPane.populate(((AreaChartStyle) chartStyle).getXAxis(), ((AreaChartStyle) chartStyle).getYAxis());
        }
        otherSelectPane.populate(chartStyle);
    }

    @Override
    public void update() {
        if (chart == null) {
            return;
        }

        chart.getChartDescriptor().setChartStyle(areaStylePane.update());
    }
}

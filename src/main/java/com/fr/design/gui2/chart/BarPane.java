/*
 * Bar chart editor: a bar style pane on top, with the axis chooser and other settings side by side
 * below. populate keeps the chart and reads its style at index 0. Only a BarChartStyle fills the
 * style pane and the axis pane, while the other pane is filled with any style. update writes the
 * style pane's result back as the chart style.
 */
package com.fr.design.gui2.chart;

import com.fr.cell.core.LayoutFactory;
import com.fr.chart.Chart;
import com.fr.chart.style.BarChartStyle;
import com.fr.chart.style.ChartStyle;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * 图表的条形面板
 */
public class BarPane extends BaseChartPane {
	private Chart chart;

	// frmod 条形图类型选择面板
	private BarStylePane barStylePane;
	// frmod 条形图坐标轴选择面板
	private AxisSelectPane axisSelectPane;
	// frmod 其他选择面板
	private OtherSelectPane otherSelectPane;

	public BarPane() {
		initComponents();
	}

	@Override
	protected void initComponents() {
		this.setLayout(LayoutFactory.createBorderLayout());

		JPanel northPane = createNorthPane();
		northPane.setLayout(LayoutFactory.createBorderLayout());
		
		// frmod 条形图类型选择面板
		barStylePane = new BarStylePane();
		northPane.add(barStylePane, BorderLayout.CENTER);
		
		JPanel southPane = new JPanel();
		northPane.add(southPane, BorderLayout.SOUTH);
		southPane.setLayout(new GridLayout(1, 2));
		
		// frmod 条形图坐标轴选择面板
		this.axisSelectPane = new AxisSelectPane();
		southPane.add(axisSelectPane);
		
		// frmod 其他选择面板
		this.otherSelectPane = new OtherSelectPane();
		southPane.add(otherSelectPane);
		
	}

	public void populate(Chart chart) {
		this.chart = chart;
		// Only the style at index 0 is read here, and update writes a single style back.
		ChartStyle chartStyle = this.chart.getChartDescriptor().getChartStyle(0);

		if (chartStyle instanceof BarChartStyle) {
			barStylePane.populate((BarChartStyle) chartStyle);
			axisSelectPane.populate(((BarChartStyle) chartStyle).getXAxis(), ((BarChartStyle) chartStyle).getYAxis());
		}

		// Runs for every style type, including styles that are not bar styles.
		otherSelectPane.populate(chartStyle);
	}

	public void update() {
		// chart is set only by populate, so update does nothing until populate has run.
		if (chart == null) {
			return;
		}

		chart.getChartDescriptor().setChartStyle(barStylePane.update());
	}
}

/*
 * Editing panel for a horizontal bar chart. populate keeps the chart and fills the bar-style, axis
 * and other-settings panes from the chart's first style, and update writes the bar-style pane's
 * result back into the chart descriptor. The sub-panes are built once in the constructor.
 */
package com.fr.design.gui2.chart;

import com.fr.cell.core.LayoutFactory;
import com.fr.chart.Chart;
import com.fr.chart.ChartDescriptor;
import com.fr.chart.core.ChartUtil;
import com.fr.chart.style.ChartStyle;
import com.fr.chart.style.HBarChartStyle;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;

public class HBarPane extends BaseChartPane {
	
	private Chart chart;
	private HBarStylePane columnStylePane;
	private AxisSelectPane axisSelectPane;
	private OtherSelectPane otherSelectPane;
	
	public HBarPane() {
		this.initComponents();
	}
	
	protected void initComponents() {
		this.setLayout(LayoutFactory.createBorderLayout());
		JPanel northPane = createNorthPane();
		northPane.setLayout(LayoutFactory.createBorderLayout());
		
		//bar类型
		this.columnStylePane = new HBarStylePane();
		northPane.add(columnStylePane, BorderLayout.CENTER);
		
		JPanel settingPane = new JPanel();
		northPane.add(settingPane, BorderLayout.SOUTH);
		settingPane.setLayout(new GridLayout(1, 2));
		
		//坐标轴
		this.axisSelectPane = new AxisSelectPane();
		settingPane.add(axisSelectPane);
		
		//其他
		this.otherSelectPane = new OtherSelectPane();
		settingPane.add(otherSelectPane);
	}

	public void populate(Chart chart) {
		this.chart = chart;
		// Only index 0 is read. The bar-style and axis panes are filled only when that style is an
		// HBarChartStyle, while the other-settings pane receives whatever style is there.
		ChartStyle chartStyle = chart.getChartDescriptor().getChartStyle(0);
		if (chartStyle instanceof HBarChartStyle) {
			this.columnStylePane.populate((HBarChartStyle)chartStyle);
			this.axisSelectPane.populate(((HBarChartStyle)chartStyle).getXAxis(), ((HBarChartStyle)chartStyle).getYAxis());
		}
		this.otherSelectPane.populate(chartStyle);
	}

	public void update() {
		if (this.chart == null) {
			return;
		}
		ChartDescriptor chartDescriptor = this.chart.getChartDescriptor();
		// update does nothing until populate has supplied a chart. Once it has, the map returned
		// by ChartUtil for this descriptor is cleared before the single bar style is set.
		ChartUtil.getChartStyleMap(chartDescriptor).clear();
		HBarChartStyle hBarChartStyle = this.columnStylePane.update();
		chartDescriptor.setChartStyle(hBarChartStyle);
	}
}

/*
 * Builds a line-chart settings pane, with a LineStylePane on top and axis and other-option panes
 * side by side below it. populate loads all three from the chart's first chart style. update
 * writes only the line style back, replacing the descriptor's chart style.
 */
package com.fr.design.gui2.chart;

import com.fr.cell.core.LayoutFactory;
import com.fr.chart.Chart;
import com.fr.chart.style.ChartStyle;
import com.fr.chart.style.LineChartStyle;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;

public class LinePane extends BaseChartPane {
	private Chart chart;
	
	private LineStylePane lineStylePane;
	
	private AxisSelectPane axisSelectPane;
	private OtherSelectPane otherSelectPane;

	public LinePane() {
		initComponents();
	}

	protected void initComponents() {
		this.setLayout(LayoutFactory.createBorderLayout());
		
		JPanel northPane = createNorthPane();
		northPane.setLayout(LayoutFactory.createBorderLayout());
		
		this.lineStylePane = new LineStylePane();
		northPane.add(lineStylePane, BorderLayout.CENTER);
		
		JPanel southPane = new JPanel();
		northPane.add(southPane, BorderLayout.SOUTH);
		southPane.setLayout(new GridLayout(1, 2));
		this.axisSelectPane = new AxisSelectPane();
		southPane.add(this.axisSelectPane);
		
		this.otherSelectPane = new OtherSelectPane();
		southPane.add(this.otherSelectPane);
	}

	/**
	 * The line and axis panes are loaded only when style 0 is a LineChartStyle; otherwise they
	 * keep whatever they showed before.
	 */
	public void populate(Chart chart) {
		this.chart = chart;
		
		ChartStyle cs = this.chart.getChartDescriptor().getChartStyle(0);
		if (cs instanceof LineChartStyle) {
			this.lineStylePane.populate((LineChartStyle)cs);
			this.axisSelectPane.populate(((LineChartStyle)cs).getXAxis(),
					((LineChartStyle)cs).getYAxis());
		}
		this.otherSelectPane.populate(cs);
	}

	/**
	 * Does nothing until populate has supplied a chart.
	 */
	public void update() {
		if (this.chart == null) {
			return;
		}

		LineChartStyle cs = this.lineStylePane.update();
		this.chart.getChartDescriptor().setChartStyle(cs);
	}
}

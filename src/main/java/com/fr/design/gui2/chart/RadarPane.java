/*
 * Chart-editing pane for radar charts: a style pane on top and, below it, the radar axis button
 * beside the other-settings selector. populate keeps the chart and reads its first chart style.
 * Only when that style is a RadarChartStyle does it feed the style pane and the axis button. The
 * other selector always gets the style. update writes back only the style pane's RadarChartStyle;
 * axis edits are applied in place by the axis dialog.
 */
package com.fr.design.gui2.chart;

import com.fr.cell.core.LayoutFactory;
import com.fr.chart.Chart;
import com.fr.chart.style.ChartStyle;
import com.fr.chart.style.RadarChartStyle;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;

public class RadarPane extends BaseChartPane {		
	/**
	 * Set by populate; update does nothing until populate has run.
	 */
	private Chart chart;
	private RadarStylePane radarStylePane;
	private RadarAxisSelectPane radarAxisSelectPane;
	private OtherSelectPane otherSelectPane;
	
	/**
	 * 构造函数
	 */
	public RadarPane() {
		this.initComponents();
	}
	
	/**
	 * 初始化组件
	 */
	protected void initComponents() {
		this.setLayout(LayoutFactory.createBorderLayout());
		
		JPanel northPane = this.createNorthPane();
		northPane.setLayout(LayoutFactory.createBorderLayout());
        
		this.radarStylePane = new RadarStylePane();
		northPane.add(this.radarStylePane, BorderLayout.CENTER);
		
		JPanel selectPane = new JPanel();
		northPane.add(selectPane, BorderLayout.SOUTH);
		selectPane.setLayout(new GridLayout(1, 2));
		
		this.radarAxisSelectPane = new RadarAxisSelectPane();
		selectPane.add(this.radarAxisSelectPane);
        
		this.otherSelectPane = new OtherSelectPane();
		selectPane.add(this.otherSelectPane);
	}
	
    /**
     *	用图表填充面板
     * @param chart 图表
     */
	public void populate(Chart chart) {
		this.chart = chart;
		// Only style index 0 is read, and the chart must be non-null here because this method does
		// not check it, unlike update.
		ChartStyle chartStyle = this.chart.getChartDescriptor().getChartStyle(0);	
		// For a non-radar style the style pane keeps the default RadarChartStyle it created at
		// construction, and the axis button keeps its previous axis.
		if (chartStyle instanceof RadarChartStyle) {
			RadarChartStyle radarChartStyle = (RadarChartStyle) chartStyle;
			this.radarStylePane.populate(radarChartStyle);
			this.radarAxisSelectPane.populate(((RadarChartStyle) chartStyle).getRadarAxis());	
		}
		this.otherSelectPane.populate(chartStyle);
	}
	
    
    /**
     * 更新图表
     */
	public void update() {
		if (this.chart == null) {
			return;
		}
		
		// Installs the object returned by the style pane, which is the style passed to its
		// populate, or its own default one if populate never received a radar style.
		this.chart.getChartDescriptor().setChartStyle(this.radarStylePane.update());
	}
}

/*
 * Chart-editing pane for stock charts: a stock style pane on top, with an axis selector and the
 * other-settings selector below it. populate keeps the chart and reads its first chart style. Only
 * when that style is a StockChartStyle does it feed the style pane and the axis selector, which
 * both receive the same style object. The other selector always gets the style. update writes back
 * only the style pane's result.
 */
package com.fr.design.gui2.chart;

import com.fr.cell.core.LayoutFactory;
import com.fr.chart.Chart;
import com.fr.chart.style.ChartStyle;
import com.fr.chart.style.StockChartStyle;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * 股票
 *
 */
public class StockPane extends BaseChartPane {		
	/**
	 * Set by populate; update does nothing until populate has run.
	 */
	private Chart chart;
	private StockStylePane stockStylePane;
	private AxisStockSelectPane axisSelectPane;
	private OtherSelectPane otherSelectPane;
	
	/**
	 * 构造函数
	 */
	public StockPane() {
		this.initComponents();
	}
	
	/**
	 * 初始化组件
	 */
	protected void initComponents() {
		this.setLayout(LayoutFactory.createBorderLayout());
		
		JPanel northPane = this.createNorthPane();
        northPane.setLayout(LayoutFactory.createBorderLayout());
                
        this.stockStylePane = new StockStylePane();
		northPane.add(this.stockStylePane, BorderLayout.CENTER);
        
		JPanel selectPane = new JPanel();
		northPane.add(selectPane, BorderLayout.SOUTH);
		selectPane.setLayout(LayoutFactory.createBorderLayout());
        
		this.axisSelectPane = new AxisStockSelectPane();
		selectPane.add(this.axisSelectPane, BorderLayout.CENTER);

		this.otherSelectPane = new OtherSelectPane();
		selectPane.add(this.otherSelectPane, BorderLayout.EAST);
		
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
		// For a non-stock style, neither the style pane nor the axis selector is repopulated, so
		// they keep their earlier values.
		if (chartStyle instanceof StockChartStyle) {
			StockChartStyle stockStyle = (StockChartStyle) chartStyle;
			this.stockStylePane.populate(stockStyle);	
			this.axisSelectPane.populate(stockStyle);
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
		
		// Replaces the chart style with whatever the style pane returns.
		this.chart.getChartDescriptor().setChartStyle(this.stockStylePane.update());
	}
	
}

/*
 * Edits an XY scatter chart with a style pane on top and axis and other-settings selectors below
 * it. populate reads the chart's first style and fills the panes, and update replaces that style
 * on the chart with the one built by the style pane.
 */
package com.fr.design.gui2.chart;

import com.fr.cell.core.LayoutFactory;
import com.fr.chart.Chart;
import com.fr.chart.style.ChartStyle;
import com.fr.chart.style.XYScatterChartStyle;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;

public class XYScatterPane  extends BaseChartPane
{
	private Chart chart;
	private XYScatterStylePane xyScatterStylePane;
	private AxisSelectPane axisSelectPane;
	private OtherSelectPane otherSelectPane;

	public XYScatterPane()
	{
	    initComponents();
	}

	protected void initComponents()
	{
	    setLayout(LayoutFactory.createBorderLayout());
	    
	    JPanel northPane = createNorthPane();
	    northPane.setLayout(LayoutFactory.createBorderLayout());
	    xyScatterStylePane = new XYScatterStylePane();
	    northPane.add(xyScatterStylePane, BorderLayout.CENTER);
	    
	    JPanel selectPane = new JPanel();
	    northPane.add(selectPane, BorderLayout.SOUTH);
	    selectPane.setLayout(new GridLayout(1, 2));
	    
	    axisSelectPane = new AxisSelectPane();
	    selectPane.add(axisSelectPane);
	    otherSelectPane = new OtherSelectPane();
	    selectPane.add(otherSelectPane);
	}
	
	public void populate(Chart chart)
	{
	    this.chart = chart;
	    
	    // Only the style at index 0 is read. The style and axis panes are filled only when it is
	    // an XYScatterChartStyle, while otherSelectPane receives it whatever its type.
	    ChartStyle chartStyle = this.chart.getChartDescriptor().getChartStyle(0);
	    if(chartStyle instanceof XYScatterChartStyle)
	    {
	    	xyScatterStylePane.populate((XYScatterChartStyle )chartStyle);
	    	axisSelectPane.populate(((XYScatterChartStyle)chartStyle).getXAxis(), 
	    			                ((XYScatterChartStyle)chartStyle).getYAxis());
	    }
	    otherSelectPane.populate(chartStyle);
	}
	
	public void update()
	{
	    // Does nothing until populate has supplied a chart.
	    if(chart == null)
	    	return;
	    
	    // Only the style pane's result is written back; the axis and other selectors are not read
	    // here.
	    chart.getChartDescriptor().
	                setChartStyle(xyScatterStylePane.update());
	}	
}

/*
 * A combo box of chart style objects in which each row shows a localized type name and icon,
 * chosen by the item's exact class. getSelectedStyle casts the selected item to ChartStyle.
 * setSelectedStyle selects the first item whose class is exactly that of the given style, and
 * falls back to index 0 for null.
 */
package com.fr.design.gui2.chart;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.chart.style.AreaChartStyle;
import com.fr.chart.style.BarChartStyle;
import com.fr.chart.style.ChartStyle;
import com.fr.chart.style.HBarChartStyle;
import com.fr.chart.style.LineChartStyle;
import com.fr.chart.style.PieChartStyle;
import com.fr.chart.style.RadarChartStyle;
import com.fr.chart.style.StockChartStyle;
import com.fr.chart.style.XYScatterChartStyle;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

public class StyleComboBox extends JComboBox{

	/**
	 * The super call sets text from toString and clears the icon for non-Icon values on every
	 * cell, so null or unrecognized rows show only spaces and no icon. Classes are compared with
	 * equals, not instanceof, so a subclass of a listed style also falls into the blank branch,
	 * and the order of the checks does not matter.
	 */
	DefaultListCellRenderer styleCellRenderer = new DefaultListCellRenderer(){
		public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value == null) {
                setText("    ");
            } else {
            	Class valueClass = value.getClass();
            	if(valueClass.equals(HBarChartStyle.class)){
            		setText(Inter.getLocText("ChartF-Bar"));
            		setIcon(BaseUtils.readIcon("/com/fr/design/gui2/images/chart/barStyle.png"));
            	}else if(valueClass.equals(BarChartStyle.class)){
            		setText(Inter.getLocText("ChartF-Column"));
            		setIcon(BaseUtils.readIcon("/com/fr/design/gui2/images/chart/columnStyle.png"));
            	}else if(valueClass.equals(LineChartStyle.class)){
            		setText(Inter.getLocText("ChartF-Line"));
            		setIcon(BaseUtils.readIcon("/com/fr/design/gui2/images/chart/lineStyle.png"));
            	}else if(valueClass.equals(AreaChartStyle.class)){
            		setText(Inter.getLocText("ChartF-Area"));
            		setIcon(BaseUtils.readIcon("/com/fr/design/gui2/images/chart/areaStyle.png"));
            	}else if(valueClass.equals(PieChartStyle.class)){
            		setText(Inter.getLocText("ChartF-Pie"));
            		setIcon(BaseUtils.readIcon("/com/fr/design/gui2/images/chart/pieStyle.png"));
            	}else if(valueClass.equals(XYScatterChartStyle.class)){
            		setText(Inter.getLocText("ChartF-XYScatter"));
            		setIcon(BaseUtils.readIcon("/com/fr/design/gui2/images/chart/xyScatterStyle.png"));
            	}else if(valueClass.equals(RadarChartStyle.class)){
            		setText(Inter.getLocText("ChartF-Radar"));
            		setIcon(BaseUtils.readIcon("/com/fr/design/gui2/images/chart/radarStyle.png"));
            	}else if(valueClass.equals(StockChartStyle.class)){
            		setText(Inter.getLocText("ChartF-Stock"));
            		setIcon(BaseUtils.readIcon("/com/fr/design/gui2/images/chart/stockStyle.png"));
            	}else{
            		setText("   ");
            	}
            }
            return this;
		}
	};
	
	public StyleComboBox() {
		this.setRenderer(styleCellRenderer);
	}
	
	/**
	 * Items must be ChartStyle instances or null, otherwise the cast throws ClassCastException.
	 */
	public ChartStyle getSelectedStyle(){
		return (ChartStyle)this.getSelectedItem();
	}
	
	/**
	 * Null selects the first row, which requires the box to have at least one item, because
	 * setSelectedIndex throws for an out-of-range index.
	 */
	public void setSelectedStyle(ChartStyle chartStyle){
		if(chartStyle == null){
			this.setSelectedIndex(0);
			return;
		}
		
		Object object;
		// Null items are skipped. If no item has the same class, the method returns and leaves the
		// selection unchanged.
		for(int i = 0;i<this.getItemCount();i++){
			object = this.getItemAt(i);
			if(object == null){
				continue;
			}
			// The match is by exact class, not by equality, so any HBarChartStyle selects the
			// first HBarChartStyle item in the list.
			if((chartStyle).getClass().equals(object.getClass())){
				this.getModel().setSelectedItem(chartStyle);
				this.setSelectedIndex(i);
				return;
			}
		}
	}
}

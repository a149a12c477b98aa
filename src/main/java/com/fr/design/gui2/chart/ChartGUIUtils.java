/*
 * Picks the preview icon for a chart style by testing its runtime type against seven style classes
 * and loading the matching image from the classpath, falling back to a blank icon.
 */
package com.fr.design.gui2.chart;

import com.fr.base.BaseUtils;
import com.fr.cell.core.GUIConstants;
import com.fr.chart.style.AreaChartStyle;
import com.fr.chart.style.BarChartStyle;
import com.fr.chart.style.ChartStyle;
import com.fr.chart.style.LineChartStyle;
import com.fr.chart.style.PieChartStyle;
import com.fr.chart.style.RadarChartStyle;
import com.fr.chart.style.StockChartStyle;
import com.fr.chart.style.XYScatterChartStyle;

import javax.swing.Icon;

public class ChartGUIUtils {
	/**
	 * Branches are tested top to bottom and the first match wins, so a style that is an instance
	 * of more than one listed class gets the earlier class's icon; null or any other type falls
	 * through to the blank icon.
	 */
	public static Icon getStyleImageIcon(ChartStyle chartStyle) {
		if (chartStyle instanceof BarChartStyle) {
			return BaseUtils.readIcon("/com/fr/design/gui2/images/chart/barStyle.png");
		} else if (chartStyle instanceof LineChartStyle) {
			return BaseUtils.readIcon("/com/fr/design/gui2/images/chart/lineStyle.png");
		} else if (chartStyle instanceof AreaChartStyle) {
			return BaseUtils.readIcon("/com/fr/design/gui2/images/chart/areaStyle.png");
		} else if (chartStyle instanceof PieChartStyle) {
			return BaseUtils.readIcon("/com/fr/design/gui2/images/chart/pieStyle.png");
		} else if (chartStyle instanceof XYScatterChartStyle) {
			return BaseUtils.readIcon("/com/fr/design/gui2/images/chart/xyScatterStyle.png");
		} else if (chartStyle instanceof RadarChartStyle) {
			return BaseUtils.readIcon("/com/fr/design/gui2/images/chart/radarStyle.png");
		} else if (chartStyle instanceof StockChartStyle) {
			return BaseUtils.readIcon("/com/fr/design/gui2/images/chart/stockStyle.png");
		} else {
			return GUIConstants.getBlankIcon();
		}
	}
}

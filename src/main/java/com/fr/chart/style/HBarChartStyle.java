package com.fr.chart.style;

/**
 * Bar chart: the bars of a column chart laid on their side, with the categories down the vertical
 * axis and the values along the horizontal one.
 */
public class HBarChartStyle extends BarChartStyle {
}

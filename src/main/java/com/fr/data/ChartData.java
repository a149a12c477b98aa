package com.fr.data;

import java.io.Serializable;

/**
 * The data a chart draws: categories, series, and a value for each series in each category.
 */
public interface ChartData extends Serializable {

	/**
	 * Return the label of the category at index.
	 */
	public Object getCategoryLabel(int index);

	/**
	 * Return the count of categories.
	 */
	public int getCategoryLabelCount();

	/**
	 * Return the value held at (categoryIndex, rangeIndex).
	 */
	public Object getRangeLabel(int categoryIndex, int rangeIndex);

	/**
	 * Return the count of series.
	 */
	public int getSeriesCount();

	/**
	 * Return the label of the series at rangeIndex.
	 */
	public Object getSeriesLabel(int rangeIndex);

	/**
	 * Return the value of a series in a category as a number.
	 */
	public Number getValueAt(int seriesIndex, int categoryIndex);

	/**
	 * Return the label of the x value at index.
	 */
	public Object getXLabel(int index);

	/**
	 * Return the count of x labels.
	 */
	public int getXLabelCount();

	/**
	 * Return the y value at (xindex, yindex).
	 */
	public Object getYLabel(int xindex, int yindex);
}

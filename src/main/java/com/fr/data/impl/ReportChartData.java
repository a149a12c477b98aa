package com.fr.data.impl;

import com.fr.base.ColumnRow;
import com.fr.data.ChartData;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ReportChartData implements ChartData {

	private List categoryNameList = new ArrayList();
	
	private List seriesNameList = new ArrayList();
	
	private Hashtable seriesValueHashtable = new Hashtable(); 
	
	private int seriesPos; 
	
	
	/**
	 * The lists and the table are kept as given and are not copied, so later changes by the caller
	 * show through.
	 */
	public ReportChartData(List categoryNameList, List seriesNameList, Hashtable seriesValueHashtable, int seriesPos) {
		super();
		this.categoryNameList = categoryNameList;
		this.seriesNameList = seriesNameList;
		this.seriesValueHashtable = seriesValueHashtable;
		this.seriesPos = seriesPos;
	}
	
	/**
	 * Return label of category.
	 * @param index Category index.
	 * @return Category label.
	 */
	@Override
	public Object getCategoryLabel(int index){
		// An index at or past the end gives "" instead of throwing. A negative index is still
		// passed to the list.
		if (index >= categoryNameList.size()) {
			return ""; 
		}
		return categoryNameList.get(index);
	}
	
	/**
	 * Return total number of category.
	 * @return Total number of category.
	 */
	@Override
	public int getCategoryLabelCount(){
		return categoryNameList.size();
	}
	
	/**
	 * Return category index value.
	 * @param categoryIndex Category index.
	 * @param rangeIndex Range index.
	 * @return Range value.
	 */
	@Override
	public Object getRangeLabel(int categoryIndex, int rangeIndex){
	
		ColumnRow columnRow = null;
		// The value table is keyed by ColumnRow. When seriesPos is 0 the key is (categoryIndex,
		// rangeIndex), and for any other value the two are swapped.
		if (seriesPos == 0) {
			columnRow = new ColumnRow(categoryIndex, rangeIndex);
		} else {
			columnRow = new ColumnRow(rangeIndex, categoryIndex);
		} 
		
		return seriesValueHashtable.get(columnRow);
	}
	
	/**
	 * Return total number of series.
	 * @return Total number of series.
	 */
	@Override
	public int getSeriesCount(){
		return seriesNameList.size();
	}
	
	/**
	 * Return series name according to series index.
	 * @param rangeIndex Range index.
	 * @return Series name.
	 */
	@Override
	public Object getSeriesLabel(int rangeIndex){
		if (rangeIndex >= seriesNameList.size()) {
			return "";
		}
		return seriesNameList.get(rangeIndex);
	}
	
	/**
	 * Get value according to series name and category name.
	 * @param seriesIndex Series index.
	 * @param categoryIndex Category index.
	 * @return Value item.
	 */
	@Override
	public Number getValueAt(int seriesIndex, int categoryIndex){
		Object value = getRangeLabel(seriesIndex, categoryIndex);
		
		// Missing or non-numeric cells count as 0, so charts never receive null values.
		if (value == null || !(value instanceof Number) ) {
			return new Integer(0);
		}
		
		return (Number)value;
	}

	@Override
	public Object getXLabel(int index) {
		return this.getCategoryLabel(index);
	}

	/**
	 * 返回总共有多少个分类.
	 * @return 总共有多少个分类.
	 */
	@Override
	public int getXLabelCount() {
		return this.getCategoryLabelCount();
	}

	@Override
	public Object getYLabel(int xindex, int yindex) {
		return this.getRangeLabel(xindex, yindex);
	}
	
	
}

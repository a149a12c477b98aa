package com.fr.data.core.define;

import com.fr.data.util.function.DataFunction;

import java.io.Serializable;

/**
 * A column whose values a chart shows, summarised by a function over the rows of each category.
 */
public class ChartSummaryColumn implements Cloneable, Serializable {

	private String name;
	private DataFunction function;

	public ChartSummaryColumn(String name, DataFunction function) {
		this.name = name;
		this.function = function;
	}

	public String getName() {
		return name;
	}

	public DataFunction getFunction() {
		return function;
	}

	public void setFunction(DataFunction function) {
		this.function = function;
	}

	public String toString() {
		return name;
	}

	/**
	 * The function is cloned too, so the copy summarises on its own.
	 */
	public Object clone() throws CloneNotSupportedException {
		ChartSummaryColumn column = (ChartSummaryColumn) super.clone();
		if (function != null) {
			column.function = (DataFunction) function.clone();
		}
		return column;
	}
}

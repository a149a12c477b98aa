/*
 * Counts the non-null values added since the last reset; the constructor resets, so a new instance
 * reports 0.
 */
package com.fr.data.util.function;

/**
 * 计数的函数
 * CountFunction for DataAnalysis: counts the non-null values.
 */
public class CountFunction extends AbstractDataFunction {

	private int countResult;

	public CountFunction() {
		reset();
	}

	public void reset() {
		this.countResult = 0;
	}

	public void addData(Object data) {
		if (data == null) {
			return;
		}
		this.countResult++;
	}

	public Object getResult() {
		return new Integer(this.countResult);
	}
}

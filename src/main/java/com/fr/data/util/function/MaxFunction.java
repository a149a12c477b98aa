package com.fr.data.util.function;

import com.fr.base.FComparator;
import com.fr.data.util.DefaultComparator;

/**
 * 取得最大值
 * MaxFunction for DataAnalysis.
 */
public class MaxFunction extends AbstractDataFunction {

	private FComparator comparator = null;
	private Object maxResult = null;

	public MaxFunction() {
		this(null);
	}

	public MaxFunction(FComparator comparator) {
		// A null comparator falls back to DefaultComparator.
		if (comparator == null) {
			comparator = new DefaultComparator();
		}

		setComparator(comparator);
		reset();
	}

	public void setComparator(FComparator comparator) {
		this.comparator = comparator;
	}

	public void reset() {
		this.maxResult = null;
	}

	public void addData(Object data) {
		if (data == null) {
			return;
		}

		if (this.maxResult == null) {
			this.maxResult = data;
			return;
		}

		// Only a strictly greater value replaces the maximum, so among ties the earliest is kept.
		if (comparator.compare(this.maxResult, data) < 0) {
			this.maxResult = data;
		}
	}

	/**
	 * Null when no non-null data has been added since the last reset.
	 */
	public Object getResult() {
		return this.maxResult;
	}
}

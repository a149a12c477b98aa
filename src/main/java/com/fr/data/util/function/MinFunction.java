package com.fr.data.util.function;

import com.fr.base.FComparator;
import com.fr.data.util.DefaultComparator;

/**
 * 取得最小值
 * MinFunction for DataAnalysis.
 */
public class MinFunction extends AbstractDataFunction {
	
	private FComparator comparator = null;
	/**
	 * The constructor calls reset, which sets this to null, so this initial value never survives
	 * construction.
	 */
	private Object minResult = new Double(Double.MAX_VALUE);
	
	/**
	 * Constructor
	 */
	public MinFunction() {
		this(null);
	}
	
	/**
	 * Constructor
	 * @param comparator comparator
	 */	
	public MinFunction(FComparator comparator) {
		// A null comparator falls back to DefaultComparator.
		if (comparator == null) {
			comparator = new DefaultComparator();
		}
		
		setComparator(comparator);
		reset();
	}

	/**
	 * Get comparator
	 * @return comparator
	 */
	public FComparator getComparator() {
		return this.comparator;
	}

	/**
	 * Set comparator
	 * @param comparator comparator
	 */
	public void setComparator(FComparator comparator) {
		this.comparator = comparator;
	}

	/**
	 * 重置函数
	 */
	public void reset() {
		this.minResult = null;
	}
	
	/**
	 * 添加数据
	 * @param data data
	 */
	public void addData(Object data) {
		if (data == null) {
			return;
		}
		
		// The first non-null value becomes the minimum without any comparison. After that, a value
		// replaces it only when strictly smaller, so among ties the earliest one is kept.
		if (this.minResult == null) {
			this.minResult = data;
			return;
		}
		
		if (comparator.compare(this.minResult, data) > 0) {
			this.minResult = data;
		}
	}

	/**
	 * 获取结果
	 * @return 结果
	 */
	public Object getResult() {
		// Returns null if no non-null data has been added since the last reset.
		return this.minResult;
	}
}

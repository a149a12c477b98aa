/*
 * Keeps a running sum and count of added values and returns their mean; the constructor calls
 * reset so a new instance starts from zero.
 */
package com.fr.data.util.function;

import com.fr.report.script.core.FunctionHelper;

/**
 * 计算平均值的函数
 * AverageFunction for DataAnalysis.
 */
public class AverageFunction extends AbstractDataFunction {
	
	private double sumResult;
	private double countResult;
	
	/**
	 * Constructor
	 */
	public AverageFunction() {
		reset();
	}
	
	/**
	 * 重置函数
	 */
	public void reset() {
		this.sumResult = 0.0D;
		this.countResult = 0.0D;
	}
	
	/**
	 * 添加数据
	 * @param data data
	 */
	public void addData(Object data) {
		if (data == null) {
			return;
		}
		
		if (data instanceof Number) {
			this.sumResult += ((Number)data).doubleValue();
		} else if (data instanceof Boolean) {
			if (((Boolean)data).booleanValue() == true) {
				this.sumResult += 1.0D;
			}
		} else {
			try {
				this.sumResult += Double.parseDouble(data.toString());
			} catch (NumberFormatException e) {
			}
		}
		
		// The count grows even for false and for unparseable text, so adding 4, false and "x"
		// gives 4 / 3.
		this.countResult++;
	}
	

	/**
	 * 获取结果
	 * @return 结果 结果
	 */
	public Object getResult() {
		// With nothing counted the mean is 0.0 instead of a division by zero.
		return FunctionHelper.parsePrimitiveDouble(this.countResult == 0 ? 0.0D : this.sumResult / this.countResult);
	}
}

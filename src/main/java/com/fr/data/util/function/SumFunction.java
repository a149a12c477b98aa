package com.fr.data.util.function;

import com.fr.report.script.core.FunctionHelper;

/**
 * 计算总和的函数
 * SumFunction for DataAnalysis.
 */
public class SumFunction extends AbstractDataFunction {

	private double sumResult;

	public SumFunction() {
		reset();
	}

	public void reset() {
		this.sumResult = 0.0D;
	}

	/**
	 * Numbers are added, true counts as 1, and text is added when it reads as a number.
	 */
	public void addData(Object data) {
		if (data == null) {
			return;
		}

		if (data instanceof Number) {
			this.sumResult += ((Number) data).doubleValue();
		} else if (data instanceof Boolean) {
			if (((Boolean) data).booleanValue()) {
				this.sumResult += 1.0D;
			}
		} else {
			try {
				this.sumResult += Double.parseDouble(data.toString());
			} catch (NumberFormatException e) {
			}
		}
	}

	public Object getResult() {
		return FunctionHelper.parsePrimitiveDouble(this.sumResult);
	}
}

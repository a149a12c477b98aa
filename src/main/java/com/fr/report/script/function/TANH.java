/*
 * Computes the hyperbolic tangent of the top value as (e^x - e^-x) / (e^x + e^-x), or returns
 * ERROR_NAME when the value is not a number.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FunctionHelper;

import java.util.Stack;

/**
 * 本函数实现双曲线正切函数。
 */
public class TANH extends AbstractFunction {

	/**
	 * To executions method.
	 */
	public Object run(Stack stack) {
		if (stack.size() < 1) {
			return Primitive.ERROR_NAME;
		}

		Object parameter1 = stack.pop();
		if(parameter1 instanceof Number)
		{
			double result = 0;
			double param1 = ((Number)parameter1).doubleValue();
			double e = Math.E;
			// For x = 1 this gives about 0.7616, and results lie between -1 and 1.
			result = (Math.pow(e, param1) - Math.pow(e, -param1)) / (Math.pow(e, -param1) + Math.pow(e, param1));
			return FunctionHelper.parsePrimitiveDouble(result);
		}
		return Primitive.ERROR_NAME;
	}

}

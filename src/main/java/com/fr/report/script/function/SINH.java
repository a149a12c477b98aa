/*
 * Computes the hyperbolic sine of the top value as (e^x - e^-x) / 2 and returns a Double, or
 * ERROR_NAME when the value is not a number.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;

import java.util.Stack;

/**
 * 本函数实现求解一数字的双曲线正弦函数。
 */
public class SINH extends AbstractFunction {
	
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
			double param1 = ((Number)parameter1).doubleValue();
			double e = Math.E;
			// For x = 1 this gives about 1.1752.
			return new Double((Math.pow(e, param1) - Math.pow(e, -param1))/2);
		}
		return Primitive.ERROR_NAME;
	}

}

/*
 * Returns the square root of the top value as a Double, or ERROR_NAME when it is not a number.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;

import java.util.Stack;

/**
 * 本函数实现一数字求解平方根。
 */
public class SQRT extends AbstractFunction {

	/**
	 * To executions method.
	 */
	public Object run(Stack stack) {
		if (stack.size() < 1) {
			return Primitive.ERROR_NAME;
		}

		Object ret = stack.pop();
		if(ret instanceof Number){
			// Math.sqrt yields NaN for negative input, so -4 gives NaN rather than an error.
			ret = new Double(Math.sqrt(((Number)ret).doubleValue()));
		} else {
			ret = Primitive.ERROR_NAME;
		}
		return ret;
	}

}

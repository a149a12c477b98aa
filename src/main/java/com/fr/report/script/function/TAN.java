/*
 * Returns the tangent, in radians, of the first number popped, skipping values that are not
 * numbers; with no number, including an empty stack, the result is the wrapped 0.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.core.FunctionHelper;

import java.util.Stack;

/**
 * 本函数实现求得某个角度对应的正切函数。
 */
public class TAN extends AbstractFunction {

	/**
	 * To executions method.
	 */
	public Object run(Stack stack) {

		double result = 0;
		Object pop = null;
		while(!stack.isEmpty()) {
			pop = stack.pop();
			if(pop instanceof Number){
				result = Math.tan(((Number)pop).doubleValue());
				// Values below the first number stay on the stack.
				break;
			}
		}
		return FunctionHelper.parsePrimitiveDouble(result);

	}

}

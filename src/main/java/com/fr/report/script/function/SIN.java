/*
 * Returns the sine, in radians, of the first number popped, skipping values that are not numbers;
 * with no number the result is the wrapped 0.0.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FunctionHelper;

import java.util.Stack;

/**
 * 本函数返回某个角度（弧度）的正弦值。
 */
public class SIN extends AbstractFunction {

	/**
	 * To executions method.
	 */
	public Object run(Stack stack) {
		if (stack.size() < 1) {
			return Primitive.ERROR_NAME;
		}

		Object pop;
		while(!stack.isEmpty()){
			pop = stack.pop();
			if(pop instanceof Number)
			{
				// Values below the first number stay on the stack.
				return FunctionHelper.parsePrimitiveDouble(Math.sin(((Number)pop).doubleValue()));
			}
		}
		return FunctionHelper.parsePrimitiveDouble(0.0);
	}

}

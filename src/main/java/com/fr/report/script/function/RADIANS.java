/*
 * Converts the top stack value from degrees to radians, wrapping the result through
 * FunctionHelper.parsePrimitiveDouble; an empty stack or a non-number gives ERROR_NAME.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FunctionHelper;

import java.util.Stack;

/**
 * 本函数实现角度转弧度。
 */
public class RADIANS extends AbstractFunction {

	/**
	 * To executions method
	 */
	public Object run(Stack stack) {
		if (stack.size() < 1) {
			return Primitive.ERROR_NAME;
		}

		Object ret = stack.pop();
		if (ret instanceof Number) {
			// Math.toRadians multiplies by pi / 180, so 180 gives about 3.14159.
			ret = FunctionHelper.parsePrimitiveDouble(Math.toRadians(((Number) ret).doubleValue()));
		} else {
			ret = Primitive.ERROR_NAME;
		}
		return ret;

	}

}

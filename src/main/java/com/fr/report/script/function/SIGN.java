/*
 * Returns 1, -1 or 0 for the sign of the first number popped, skipping values that are not
 * numbers; the result is 0 when there is no number.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;

import java.util.Stack;

/**
 * 本函数实现得到数字的符号。
 */
public class SIGN extends AbstractFunction {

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
				double s = ((Number)pop).doubleValue();
				if(s > 0) {
					return new Integer(1);
				} else if( s < 0) {
					return new Integer(-1);
				} else if( s == 0) {
					return new Integer(0);
				}
			}
		}
		return new Integer(0);
	}

}

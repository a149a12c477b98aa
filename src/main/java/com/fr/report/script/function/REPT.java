/*
 * Repeats the top value's text a number of times given by the optional next value. The count
 * defaults to 1 and a negative count is taken as its absolute value, so 0 gives an empty string.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;

import java.util.Stack;

/**
 * 本函数实现字符复制。
 */
public class REPT extends AbstractFunction {

	/**
	 * To executions method.
	 */
	public Object run(Stack stack) {
		if (stack.size() < 1) {
			return Primitive.ERROR_NAME;
		}

		Object ret = stack.pop();
		int count = 1;
		Object t;
		if(!stack.isEmpty()) {
			t = stack.pop();
			if(t instanceof Number) {
				count = ((Number)t).intValue();
				count = Math.abs(count);
			}
		}
		
		StringBuffer sb1 = new StringBuffer();
		int i = 0;
		while(i < count){
			sb1.append(ret);
			i++;
		}
		return sb1.toString();
	}

}

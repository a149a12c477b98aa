/*
 * Returns the last characters of the top value's text, taking the count from the optional next
 * number and defaulting to 1.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;

import java.util.Stack;

/**
 * This function RIGHT(实参1，实参2)
 */
public class RIGHT extends AbstractFunction {

	/**
	 * To executions method.
	 */
	public Object run(Stack stack) {
		if (stack.size() < 1) {
			return Primitive.ERROR_NAME;
		}

		Object ret = stack.pop();

		int index = 1;
		Object t;
		if(!stack.isEmpty()) {
			t = stack.pop();
			if(t instanceof Number) {
				index = ((Number)t).intValue();
			}
		}
		
		try {
			String tmp = "" + ret;
			int l = tmp.length();
			
			// For "report" and 3 this is substring(6 - 3), giving "ort". A count above the length,
			// or a negative count, gives an out-of-range start, and the thrown exception becomes
			// ERROR_NAME.
			return (tmp.substring(l - index));
			
		} catch (Exception e) {
			return Primitive.ERROR_NAME;
		}
		
	}

}

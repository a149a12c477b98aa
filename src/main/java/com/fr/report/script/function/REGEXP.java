/*
 * Tests whether a whole string matches a regular expression, returning a Boolean. The top value is
 * the input, the next is the pattern, and an optional third number supplies Pattern flags.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;

import java.util.Stack;
import java.util.regex.Pattern;

/**
 * This function REGEXP(input_string,pattern,flags)
 */
public class REGEXP extends AbstractFunction {

	/**
	 * To executions method.
	 */
	public Object run(Stack stack) {
		if (stack.size() < 2) {
			return Primitive.ERROR_NAME;
		}
		Object expression = stack.pop();
		Object pattern = stack.pop();
		int flags = 0;
		if(!stack.isEmpty()) {
			Object p = stack.pop();
			if(p instanceof Number) {
				flags = ((Number)p).intValue();
			}
		}

		// matches() requires the entire input to match, not just part of it.
		return Pattern.compile(pattern.toString(), flags).matcher(expression.toString()).matches();
	}
}

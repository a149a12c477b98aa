/*
 * Replaces occurrences of one text within another through Utils.replaceAllString. The values are
 * popped as the text, the old text and the new text, then an optional count. Each value is
 * converted with string concatenation.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;
import com.fr.util.Utils;

import java.util.Stack;

/**
 * This function SUBSTITUTE(字符串，旧字符串，新字符串，次数)
 */
public class SUBSTITUTE extends AbstractFunction {

	/**
	 * To executions method.
	 */
	public Object run(Stack stack) {

		if (stack.size() < 3) {
			return Primitive.ERROR_NAME;
		}

        Object str1 = stack.pop();
        
        Object oldstr = stack.pop();
        
        Object newstr = stack.pop();
        
		// time stays -1 when no numeric count is given; a given count is made non-negative.
		int time = -1;
		Object o;
		if(!stack.isEmpty()) {
			o = stack.pop();
			if(o instanceof Number) {
				time = ((Number)o).intValue();
				time = Math.abs(time);
			}
		}

	    return Utils.replaceAllString("" + str1,  "" + oldstr, "" + newstr, time);
		
	}
}

/*
 * Replaces a run of characters in a text with another value. The arguments are popped as text,
 * 1-based start position, character count and replacement.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;

import java.util.Stack;

/**
 * This function REPLACE(字符串1，位置，字符串1中要替换的字符个数，要替换的字符串)
 */
public class REPLACE extends AbstractFunction {

	/**
	 * To executions method.
	 */
	public Object run(Stack stack) {

		if (stack.size() < 4) {
			return Primitive.ERROR_NAME;
		}

        Object str1 = stack.pop();
        int index = -1;
        Object o = stack.pop();
        if(o instanceof Number) {
        	index = ((Number)o).intValue();
        	
        }
        int num = -1;
        o = stack.pop();
        if(o instanceof Number) {
            num = ((Number)o).intValue();
        	
        }
        
        // A position or count that is not a number keeps its -1 default and fails here.
        if(index < 1 || num < 0) {
        	return Primitive.ERROR_VALUE;
        }
		
        Object str2 = stack.pop();
		if(str1 == null) {
			return Primitive.ERROR_VALUE;
		}
		
		String tmp = (new StringBuffer("")).append(str1).toString();
		
		// A start position past the end returns an empty string rather than appending.
		if(index > tmp.length()){
			return "";
		}
		
		// For "abcdef", 2, 3, "XY" this joins "a", "XY" and the tail from index 4, "ef", giving
		// "aXYef"; Math.min keeps the tail start within the text when the count runs past the end.
		return (new StringBuffer(tmp.substring(0, index - 1))).append(str2).append(tmp.substring(Math.min(index + num - 1, tmp.length()))).toString();
		
	}
}

/*
 * Returns the character at a zero-based position in the first argument's string form, wrapped as a
 * Character.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;

import java.util.Stack;

/**
 * INDEXOF 函数.
 */
public class INDEXOF extends AbstractFunction {
    @Override
    public Object run(Stack stack) {
        // Exactly two arguments are accepted, and any other count gives Primitive.ERROR_VALUE.
        if (stack.size() < 2) {
            return Primitive.ERROR_VALUE;
        }

        if (stack.size() > 2) {
            return Primitive.ERROR_VALUE;
        }

        Object str = stack.pop();
        Object i = stack.pop();
        String src = str.toString();
        // Only an Integer position is accepted. INDEXOF("abc", 1) gives 'b', while a Long or
        // Double position, or one outside 0 to length-1, gives ERROR_VALUE.
        if (i instanceof Integer) {
            int index = ((Integer) i).intValue();
            char[] buffer = src.toCharArray();
            if (index >= 0 && index < buffer.length) {
                char out = buffer[index];
                return new Character(out);
            } else {
                return Primitive.ERROR_VALUE;
            }
        } else {
            return Primitive.ERROR_VALUE;
        }
    }
}

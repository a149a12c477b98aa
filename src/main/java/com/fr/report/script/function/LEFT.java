/*
 * Returns the leading characters of the first argument's string form. It takes one character
 * unless a numeric count follows.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;

import java.util.Stack;

/**
 * LEFT 函数.
 */
public class LEFT extends AbstractFunction {
    @Override
    public Object run(Stack stack) {
        if (stack.size() < 1) {
            return Primitive.ERROR_NAME;
        }
        Object str = stack.pop();
        Object tmp;
        int index = 1;
        if (!stack.isEmpty()) {
            tmp = stack.pop();
            if (tmp instanceof Number) {
                // A count that is not a number is ignored and the default of 1 stays. A fractional
                // count is truncated.
                index = ((Number) tmp).intValue();
            }
        }

        // substring throws for a count above the length or below zero, and that is turned into
        // Primitive.ERROR_NAME. LEFT("abc", 2) gives "ab".
        try {
            return new StringBuffer().append("").append(str).toString().substring(0, index);
        } catch (Exception e) {
            return Primitive.ERROR_NAME;
        }
    }
}

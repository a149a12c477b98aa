/*
 * Counts the characters in the first argument's string form, with null counting as 0.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;

import java.util.Stack;

/**
 * LEN 函数.
 */
public class LEN extends AbstractFunction {
    @Override
    public Object run(Stack stack) {
        if (stack.size() < 1) {
            return Primitive.ERROR_NAME;
        }

        Object str = stack.pop();
        if (str != null) {
            // Concatenation gives a number its string form, so LEN(123) is 3 and LEN(1.5) is 3.
            str = "" + str;

            return new Integer(str.toString().length());
        } else {
            return new Integer(0);
        }
    }
}

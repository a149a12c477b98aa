/*
 * Lowercases the first argument's string form, using the default locale through toLowerCase.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;

import java.util.Stack;

/**
 * LOWER 函数.
 */
public class LOWER extends AbstractFunction {
    @Override
    public Object run(Stack stack) {
        if (stack.size() < 1) {
            return Primitive.ERROR_NAME;
        }

        Object str = stack.pop();
        // A number is first turned into text, so LOWER(12) gives "12". A null argument comes back
        // as null.
        if (str != null) {
            str = ("" + str).toLowerCase();
            return str;
        } else {
            return null;
        }
    }
}

/*
 * Returns the natural logarithm of the first numeric argument, skipping any non-numeric arguments
 * before it.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FunctionHelper;

import java.util.Stack;

/**
 * LN 函数.
 */
public class LN extends AbstractFunction {
    @Override
    public Object run(Stack stack) {
        if (stack.size() < 1) {
            return Primitive.ERROR_NAME;
        }

        Object value = null;

        // The loop returns on the first Number it pops, and if no argument is numeric the result
        // is Integer 0. Math.log gives NaN for a negative value and negative infinity for 0, and
        // these are passed to parsePrimitiveDouble.
        while (!stack.isEmpty()) {
            Object v = stack.pop();
            if (v instanceof Number) {
                return FunctionHelper.parsePrimitiveDouble(Math.log(((Number) v).doubleValue()));
            }
        }

        return new Integer(0);
    }
}

/*
 * Raises the first argument to the power of the second through Math.pow.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FunctionHelper;

import java.util.Stack;

/**
 * POWER 函数.
 */
public class POWER extends AbstractFunction {
    @Override
    public Object run(Stack stack) {
        if (stack.size() < 2) {
            return Primitive.ERROR_NAME;
        }

        Object top1 = stack.pop();
        Object top2 = stack.pop();

        // POWER(2, 3) gives 8, and an operand that is not a number gives Primitive.ERROR_NAME. A
        // negative base with a fractional exponent gives NaN from Math.pow.
        if (top1 instanceof Number && top2 instanceof Number) {
            double value = Math.pow(((Number) top1).doubleValue(), ((Number) top2).doubleValue());
            return FunctionHelper.parsePrimitiveDouble(value);
        } else {
            return Primitive.ERROR_NAME;
        }
    }
}

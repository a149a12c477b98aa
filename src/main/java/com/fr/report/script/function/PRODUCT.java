/*
 * Multiplies all numeric arguments as doubles and ignores the rest.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.core.FunctionHelper;

import java.util.Stack;

/**
 * PRODUCT 函数.
 */
public class PRODUCT extends AbstractFunction {
    @Override
    public Object run(Stack stack) {
        // Starting at 1 means that a call with no numeric arguments, including an empty stack,
        // gives 1.
        double value = 1.0d;

        Object v = null;
        while (!stack.isEmpty()) {
            v = stack.pop();
            if (v instanceof Number) {
                value *= ((Number) v).doubleValue();
            } else if (v instanceof Boolean) {
                // A Boolean multiplies by 1 or not at all, so either way it leaves the product
                // unchanged.
                if (((Boolean) v).booleanValue()) {
                    value *= 1.0d;
                }
            }
        }

        return FunctionHelper.parsePrimitiveDouble(value);
    }
}

/*
 * Returns the smallest numeric argument and ignores the rest.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FunctionHelper;

import java.util.Stack;

/**
 * MIN 函数.
 */
public class MIN extends AbstractFunction {
    @Override
    public Object run(Stack stack) {
        if (stack.size() < 1) {
            return Primitive.ERROR_NAME;
        }

        // Starting at Double.MAX_VALUE lets any number win the first comparison. If no argument is
        // numeric, that starting value is what reaches parsePrimitiveDouble. MIN(4, "a", 1) gives
        // 1.
        double value = Double.MAX_VALUE;

        Object v = null;
        while (!stack.isEmpty()) {
            v = stack.pop();
            if (v instanceof Number) {
                value = Math.min(value, ((Number) v).doubleValue());
            }
        }

        return FunctionHelper.parsePrimitiveDouble(value);
    }
}

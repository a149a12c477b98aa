/*
 * Returns the base-10 logarithm of the first argument.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FunctionHelper;

import java.util.Stack;

/**
 * LOG10 函数.
 */
public class LOG10 extends AbstractFunction {
    @Override
    public Object run(Stack stack) {
        if (stack.size() < 1) {
            return Primitive.ERROR_NAME;
        }

        Object value = null;

        Object v = stack.pop();
        // Only the first argument is read. LOG10(100) gives 2, and an argument that is not a
        // number gives Integer 0 instead of an error.
        if (v instanceof Number) {
            double ret = Math.log10(((Number) v).doubleValue());
            return FunctionHelper.parsePrimitiveDouble(ret);
        } else {
            return new Integer(0);
        }
    }
}

/*
 * Returns the base-10 logarithm of one number, or the logarithm of the first number in the base
 * given by the second.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FunctionHelper;

import java.util.Stack;

/**
 * LOG 函数.
 */
public class LOG extends AbstractFunction {
    @Override
    public Object run(Stack stack) {
        if (stack.size() < 1) {
            return Primitive.ERROR_NAME;
        }

        Object value = null;

        Object v1 = stack.pop();
        // A first argument that is not a number gives Primitive.ERROR_NAME, and so does a base
        // that is not a number.
        if (v1 instanceof Number) {
            if (stack.size() < 1) {
                double ret = Math.log10(((Number) v1).doubleValue());
                return FunctionHelper.parsePrimitiveDouble(ret);
            } else {
                Object v2 = stack.pop();
                if (!(v2 instanceof Number)) {
                    return Primitive.ERROR_NAME;
                }
                // The base is changed through natural logs, so LOG(8, 2) is ln 8 / ln 2, about 3.
                // A base of 1 divides by ln 1 = 0 and gives infinity or NaN.
                double ret = Math.log(((Number) v1).doubleValue()) / Math.log((((Number) v2).doubleValue()));
                return FunctionHelper.parsePrimitiveDouble(ret);
            }
        } else {
            return Primitive.ERROR_NAME;
        }
    }
}

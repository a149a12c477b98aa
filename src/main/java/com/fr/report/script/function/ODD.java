/*
 * Rounds the first numeric argument away from zero to an odd whole number and returns it as a
 * Long. Non-numeric arguments before it are skipped, and if no argument is numeric the result is
 * Integer 0.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;

import java.util.Stack;

/**
 * ODD 函数.
 */
public class ODD extends AbstractFunction {
    @Override
    public Object run(Stack stack) {
        if (stack.size() < 1) {
            return Primitive.ERROR_NAME;
        }

        Object value = null;

        while (!stack.isEmpty()) {
            Object v = stack.pop();
            if (v instanceof Number) {
                // An odd whole number is returned as it is.
                if ((v instanceof Long || v instanceof Integer || ((Number) v).doubleValue() == ((Number) v).longValue())
                        && Math.abs(((Number) v).longValue() % 2) == 1) {
                    return new Long(((Number) v).longValue());
                }
                // Any other value is truncated toward zero and then moved away from zero by 1 if
                // the truncated part is even or by 2 if it is odd. So 2 gives 3, 0 gives 1, 2.5
                // gives 3, 3.5 gives 5, and -2 gives -3.
                double ret = ((Number) v).doubleValue();
                long tmp = ((long) ret) % 2;
                if (ret >= 0) {
                    if (tmp == 0) {
                        return new Long(((long) ret) + 1);
                    } else {
                        return new Long(((long) ret) + 2);
                    }
                } else {
                    if (tmp == 0) {
                        return new Long(((long) ret) - 1);
                    } else {
                        return new Long(((long) ret) - 2);
                    }
                }
            }
        }

        return new Integer(0);
    }
}

/*
 * Counts the numeric arguments that are smaller than the last argument.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;

import java.util.Stack;

/**
 * LESS 函数.
 */
public class LESS extends AbstractFunction {
    @Override
    public Object run(Stack stack) {
        if (stack.size() < 1) {
            return Primitive.ERROR_NAME;
        }

        // A single argument has nothing to compare against and gives 0.
        if (stack.size() == 1) {
            return new Integer(0);
        }

        // Index 0 is the bottom of the stack, which holds the last argument, and a non-numeric
        // threshold becomes 0. LESS(1, 5, 3) counts only the 1 and gives 1. The threshold is never
        // counted, since it is not less than itself.
        Object o = stack.get(0);
        if (!(o instanceof Number)) {
            o = new Integer(0);
        }
        double d = ((Number) o).doubleValue();
        o = null;
        int count = 0;
        while (!stack.isEmpty()) {
            o = stack.pop();
            if ((o instanceof Number) && ((Number) o).doubleValue() < d) {
                count++;
            }
        }

        return new Integer(count);
    }
}

/*
 * Adds the squares of all numbers on the stack and counts true as 1, ignoring every other value,
 * then wraps the total through FunctionHelper.parsePrimitiveDouble.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.core.FunctionHelper;

import java.util.Stack;

public class SUMSQ extends AbstractFunction {
    public SUMSQ() {
    }

    public Object run(Stack stack) {
        double sum = 0.0D;
        Object pop = null;

        while(!stack.isEmpty()) {
            pop = stack.pop();
            if(pop instanceof Number) {
                // For 3 and -4 this gives 9 + 16 = 25.
                sum += ((Number)pop).doubleValue() * ((Number)pop).doubleValue();
            } else if(pop instanceof Boolean) {
                if(((Boolean)pop).booleanValue()) {
                    ++sum;
                }
            }
        }

        return FunctionHelper.parsePrimitiveDouble(sum);
    }
}

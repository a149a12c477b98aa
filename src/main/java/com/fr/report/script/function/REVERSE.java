/*
 * Returns the logical negation of a single Boolean argument. Any other argument count, or a value
 * that is not a Boolean, yields ERROR_VALUE.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;

import java.util.Stack;

public class REVERSE extends AbstractFunction {
    public REVERSE() {
    }

    public Object run(Stack stack) {
        // Requires exactly one argument, not merely at least one.
        if(stack.size() != 1) {
            return Primitive.ERROR_VALUE;
        } else {
            Object result = Primitive.ERROR_VALUE;
            Object value = stack.pop();
            if(value instanceof Boolean) {
                if(((Boolean)value).equals(Boolean.FALSE)) {
                    result = Boolean.TRUE;
                } else {
                    result = Boolean.FALSE;
                }
            }

            return result;
        }
    }
}

package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;

import java.util.Stack;

/**
 * Logical NOT of a single boolean argument.
 */
public class REVERSE extends AbstractFunction {
    public REVERSE() {
    }

    public Object run(Stack stack) {
        // Exactly one argument is required.
        if(stack.size() != 1) {
            return Primitive.ERROR_VALUE;
        } else {
            // Any non-boolean input keeps this ERROR_VALUE default.
            Object param = Primitive.ERROR_VALUE;
            Object value = stack.pop();
            if(value instanceof Boolean) {
                if(((Boolean)value).equals(Boolean.FALSE)) {
                    param = Boolean.TRUE;
                } else {
                    param = Boolean.FALSE;
                }
            }

            return param;
        }
    }
}

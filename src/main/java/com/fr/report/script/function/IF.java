/*
 * Chooses between two values by a Boolean condition popped first from the stack. The second popped
 * value is the true branch and the third is the false branch.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;

import java.util.Stack;

/**
 * IF 函数.
 */
public class IF extends AbstractFunction {
    @Override
    public Object run(Stack stack) {
        // Fewer than three arguments, or a condition that is not a Boolean, gives
        // Primitive.ERROR_NAME.
        if (stack.size() < 3) {
            return Primitive.ERROR_NAME;
        }

        Object p1 = stack.pop();
        Object p2 = stack.pop();
        Object p3 = stack.pop();
        if (p1 instanceof Boolean) {
            if (((Boolean) p1).booleanValue()) {
                if (p2 instanceof Number) {
                    return p2;
                }

                // A Java null branch comes back as Primitive.NULL, so IF(true, null, 2) gives
                // Primitive.NULL rather than null.
                return p2 == null ? Primitive.NULL : p2;
            } else if (!((Boolean) p1).booleanValue()) {
                if (p3 instanceof Number) {
                    return p3;
                }

                return p3 == null ? Primitive.NULL : p3;
            }
        }

        return Primitive.ERROR_NAME;
    }
}

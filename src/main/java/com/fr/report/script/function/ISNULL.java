/*
 * Reports whether every argument is Primitive.NULL.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;

import java.util.Stack;

/**
 * ISNULL 函数.
 */
public class ISNULL extends AbstractFunction {
    @Override
    public Object run(Stack stack) {
        // A call with no arguments counts as null and gives TRUE.
        if (stack.size() < 1) {
            return Boolean.TRUE;
        }

        Boolean value = Boolean.TRUE;
        Object ret = null;
        for (; !stack.isEmpty(); ) {
            ret = stack.pop();
            // Every argument is popped. Any value other than Primitive.NULL, including a plain
            // Java null, makes the result FALSE.
            if (ret instanceof Primitive && ((Primitive) ret) == Primitive.NULL) {
                continue;
            }
            value = Boolean.FALSE;
        }

        return value;
    }
}

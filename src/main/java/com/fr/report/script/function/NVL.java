/*
 * Returns the first argument unless it is a Java null or Primitive.NULL, in which case it returns
 * the second argument, which may itself be null.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;

import java.util.Stack;

/**
 * NVL 函数.
 */
public class NVL extends AbstractFunction {
    @Override
    public Object run(Stack stack) {
        if (stack.size() < 2) {
            return Primitive.ERROR_NAME;
        }

        Object o1 = stack.pop();
        Object o2 = stack.pop();
        return (o1 != Primitive.NULL && o1 != null) ? o1 : o2;
    }
}

/*
 * Returns π, or π times an Integer multiplier when one argument is given.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;

import java.util.Stack;

/**
 * PI 函数.
 */
public class PI extends AbstractFunction {
    @Override
    public Object run(Stack stack) {
        int length = stack.size();

        if (length == 0) {
            return new Double(Math.PI);
        }

        if (length == 1) {
            Object index = stack.pop();
            // PI(2) gives 2π. A multiplier that is not an Integer, such as 2.0, gives
            // Primitive.ERROR_VALUE, and so do two or more arguments.
            if (index instanceof Integer) {
                int i = ((Integer) index).intValue();
                return new Double(Math.PI * i);
            } else {
                return Primitive.ERROR_VALUE;
            }
        } else {
            return Primitive.ERROR_VALUE;
        }
    }
}

/*
 * Returns the 1-based position of the first argument among the arguments after it, comparing with
 * ComparatorUtils.equals.
 */
package com.fr.report.script.function;

import com.fr.base.core.ComparatorUtils;
import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;

import java.util.Stack;

/**
 * INDEX 函数.
 */
public class INDEX extends AbstractFunction {
    @Override
    public Object run(Stack stack) {
        if (stack.size() < 1) {
            return Primitive.ERROR_NAME;
        }

        Object target = stack.pop();
        Integer index = new Integer(1);
        // Popping stops at the first match and leaves later arguments on the stack. With no match
        // the result is one more than the number of candidates, so INDEX(5, 1, 2, 3) gives 4.
        while (!stack.isEmpty() && !ComparatorUtils.equals(target, stack.pop())) {
            index = new Integer(index.intValue() + 1);
        }

        return index;
    }
}

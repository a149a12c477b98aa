/*
 * Adds up every value on the stack: numbers by value, true as 1, false and null as nothing, and
 * any other value by parsing its text as a double. The stack is emptied, and an empty stack gives
 * the wrapped 0.0.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.core.FunctionHelper;

import java.util.Stack;

public class SUM extends AbstractFunction {
    public SUM() {
    }

    public Object run(Stack stack) {
        double sum = 0.0D;

        while(!stack.isEmpty()) {
            Object obj = stack.pop();
            if(obj == null) {
                // null values are skipped
            } else if(obj instanceof Number) {
                sum += ((Number)obj).doubleValue();
            } else if(obj instanceof Boolean) {
                if(((Boolean)obj).booleanValue()) {
                    ++sum;
                }
            } else {
                try {
                    // Text such as "2.5" adds 2.5; text that does not parse is skipped.
                    sum += Double.parseDouble(obj.toString());
                } catch (NumberFormatException e) {
                    // non-numeric text is ignored
                }
            }
        }

        return FunctionHelper.parsePrimitiveDouble(sum);
    }
}

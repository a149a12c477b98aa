/*
 * Extracts a substring by a 1-based start and a character count, as in MID(text, start, count).
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;

import java.util.Stack;

/**
 * MID 函数.
 */
public class MID extends AbstractFunction {
    @Override
    public Object run(Stack stack) {
        if (stack.size() < 3) {
            return Primitive.ERROR_NAME;
        }

        Object str = stack.pop();
        int index = -1;
        Object tmp = stack.pop();
        if (tmp instanceof Number) {
            index = ((Number) tmp).intValue();
        }
        int count = -1;
        tmp = stack.pop();
        if (tmp instanceof Number) {
            count = ((Number) tmp).intValue();
        }

        // A start or count that is not a number keeps its default of -1 and fails here with
        // Primitive.ERROR_VALUE. A start below 1 fails the same way.
        if (index < 1 || count < 0) {
            return Primitive.ERROR_VALUE;
        }

        if (null != str) {
            String ret = "" + str;
            // index is 1-based
            if (index > ret.length()) {
                return "";
            } else {
                // The end is clipped to the length. MID("abcdef", 2, 3) is substring(1, 4), which
                // gives "bcd", and MID("abc", 2, 10) gives "bc".
                return ret.substring(index - 1, Math.min(index + count - 1, ret.length()));
            }
        } else {
            return Primitive.ERROR_VALUE;
        }
    }
}

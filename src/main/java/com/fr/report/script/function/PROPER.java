package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;

import java.util.Stack;

/**
 * PROPER 函数.
 */
public class PROPER extends AbstractFunction {
    @Override
    public Object run(Stack stack) {
        if (stack.size() < 1) {
            return Primitive.ERROR_NAME;
        }
        Object txt = stack.pop();

        // Null is returned unchanged.
        if (txt != null) {
            StringBuffer sb = new StringBuffer();
            String str = "" + txt;
            char curr = 0, p = ' ';
            for (int i = 0; i < str.length(); i++) {
                curr = str.charAt(i);
                // A character is uppercased when it is the first or follows a space. Every other
                // character is lowercased.
                if (p == ' ') {
                    sb.append(Character.toUpperCase(curr));
                } else {
                    sb.append(Character.toLowerCase(curr));
                }
                p = curr;
            }

            txt = sb.toString();
        }

        return txt;
    }
}

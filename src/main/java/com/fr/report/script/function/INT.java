/*
 * Truncates its first argument toward zero. An argument that is not a number is read from its
 * string form first.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FunctionHelper;

import java.util.Stack;

/**
 * INT 函数.
 */
public class INT extends AbstractFunction {
    @Override
    public Object run(Stack stack) {
        if (stack.size() < 1) {
            return Primitive.ERROR_NAME;
        }

        Object d = stack.pop();
        if (d == null || d instanceof Number) {
            // nothing to do.
        } else {
            // The string is tried as an int and then as a double, so "3.7" becomes 3.7. Text that
            // parses as neither gives Primitive.ERROR_VALUE.
            String str = d.toString();
            try {
                int i = Integer.parseInt(str);
                d = new Integer(i);
            } catch (Exception ex) {
                try {
                    double dd = Double.parseDouble(str);
                    d = new Double(dd);
                } catch (Exception ex2) {
                    return Primitive.ERROR_VALUE;
                }
            }
        }

        // longValue drops the fraction toward zero, so 3.7 becomes 3 and -3.7 becomes -3. A null
        // argument reaches the else branch and gives ERROR_NAME.
        if (null != d) {
            // double所保存的值很大时，int强制转换会丢失信息，Double.intValue函数对于这种情况会丢失信息，因此采用long转换。
            return FunctionHelper.parsePrimitiveDouble(((Number) d).longValue()); // try to return to int
        } else {
            return Primitive.ERROR_NAME;
        }
    }
}

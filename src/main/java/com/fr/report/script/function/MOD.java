package com.fr.report.script.function;

import com.fr.base.core.FRCoreContext;
import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;

import java.util.Stack;

/**
 * MOD 函数.
 */
public class MOD extends AbstractFunction {
    @Override
    public Object run(Stack stack) {
        if (stack.size() < 2) {
            return Primitive.ERROR_NAME;
        }

        Object v1 = stack.pop();
        Object v2 = stack.pop();
        if (v1 instanceof Number && v2 instanceof Number) {
            // A zero divisor throws ArithmeticException, which is logged and gives ERROR_NAME.
            try {
                // Both operands are truncated to long first, so 7.9 mod 3 uses 7.
                long ret = ((Number) v1).longValue() % ((Number) v2).longValue();
                // The sign follows the divisor: 7 mod -3 gives -1, and -7 mod 3 gives 1.
                if (((Number) v2).intValue() > 0) {
                    return new Long(Math.abs(ret));
                } else {
                    return new Long(-Math.abs(ret));
                }
            } catch (Exception e) {
                FRCoreContext.log(e);
            }

            return Primitive.ERROR_NAME;
        } else {
            return Primitive.ERROR_NAME;
        }
    }
}

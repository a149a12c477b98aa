/*
 * Returns the integer remainder of the first number divided by the second, with the sign taken
 * from the divisor.
 */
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
            try {
                // Both operands are truncated to long first, so 7.9 mod 3 becomes 7 % 3, which
                // gives 1.
                long divisor = ((Number) v2).longValue();
                // A zero divisor throws ArithmeticException, which is logged and turned into
                // Primitive.ERROR_NAME.
                long ret = ((Number) v1).longValue() % divisor;
                // The sign follows the divisor, as v1 = v2 * floor(v1 / v2) + ret: 7 mod -3 gives
                // -2, and -7 mod 3 gives 2.
                if (ret != 0 && (ret < 0) != (divisor < 0)) {
                    ret += divisor;
                }
                return new Long(ret);
            } catch (Exception e) {
                FRCoreContext.log(e);
            }

            return Primitive.ERROR_NAME;
        } else {
            // An operand that is not a number also gives Primitive.ERROR_NAME.
            return Primitive.ERROR_NAME;
        }
    }
}

/*
 * Truncates a number toward zero, to an integer with one argument or to a count of decimal places
 * with two, where a negative count zeroes digits left of the point. The result is an Integer for
 * one argument, a Long for scale zero and a Double otherwise.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Stack;

/**
 * 按小数位相同，数字部分不超出实际数字的原则截取.如TRUNC(3.21)，得3，TRUNC(3.21,1)，得3.2。
 *
 */
public class TRUNC extends AbstractFunction {

    /**
     * 构造函数
     */
    public TRUNC() {
    }

    /**
     * 计算函数值
     *
     * @param values 值
     *
     * @return 函数计算后的值
     */
    public Object run(Stack values) {
        if (values.size() < 1) {
            return Primitive.ERROR_NAME;
        }
        if (values.size() == 1) {
            Object value = values.pop();
            // The single argument must be a Number; the (int) cast drops the fraction, so -3.7
            // gives -3.
            return new Integer((int) ((Number) value).doubleValue());
        }
        Object value = values.pop();
        Object scale = values.pop();

        double base = 1;
        if (value instanceof Number && scale instanceof Number) {
            //如果精度小于0
            if (((Number) scale).intValue() < 0) {
                // base becomes 10 to the power of the negated scale, and dividing, truncating to
                // long and multiplying back clears the low digits: 1234.5 with scale -2 gives
                // 12.345, then 12, then 1200.0.
                for (int i = 1; i <= -1 * ((Number) scale).intValue(); i++) {
                    base *= 10;
                }

                if (((Number) value).doubleValue() >= 0) {
                    return new Double((long) ((((Number) value).doubleValue()) / base) * base);
                } else {
                    return new Double((long) ((((Number) value).doubleValue()) / base) * base);
                }

            }
            //如果精度等于0
            else if (((Number) scale).intValue() == 0) {
                if (((Number) value).doubleValue() >= 0) {
                    return new Long((long) (((Number) value).doubleValue()));
                } else {
                    return new Long((long) (((Number) value).doubleValue()));
                }
            }
            //如果精度大于0
            else {
                // A positive scale keeps that many decimals, working on the decimal form of the
                // value: 3.21 with scale 1 gives 3.2.
                for (int i = 1; i <= ((Number) scale).intValue(); i++) {
                    base *= 10;
                }

                if (((Number) value).doubleValue() >= 0) {
                    // Building the BigDecimal from Double.toString keeps the short decimal text,
                    // so 2.3 stays 2.3 rather than its binary value just below it, which DOWN
                    // would cut to 2.2; DOWN rounds toward zero, so -3.29 with scale 1 gives -3.2.
                    return new Double(new BigDecimal(Double.toString(((Number) value).doubleValue())).setScale(((Number) scale).intValue(), RoundingMode.DOWN).doubleValue());
                } else {
                    return new Double(new BigDecimal(Double.toString(((Number) value).doubleValue())).setScale(((Number) scale).intValue(), RoundingMode.DOWN).doubleValue());
                }
            }
        } else {
            return Primitive.ERROR_NAME;
        }
    }
}

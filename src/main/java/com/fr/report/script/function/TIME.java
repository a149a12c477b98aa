package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;

import java.util.GregorianCalendar;
import java.util.Stack;

/**
 * 　test://=TIME(9,0,0)将返回9:00 AM
 *
 */
public class TIME extends AbstractFunction {

    /**
     * 构造函数
     */
    public TIME() {
    }

    /**
     * 计算函数值
     *
     * @param values 值
     *
     * @return 函数计算后的值
     */
    public Object run(Stack values) {
        if (values.size() < 3) {
            return Primitive.ERROR_NAME;
        }
        // Arguments are popped top first, so the hour must be on top of the stack, then the
        // minute, then the second.
        Object h = values.pop();
        Object m = values.pop();
        Object s = values.pop();
        if (h instanceof Number && m instanceof Number && s instanceof Number) {
            // The date part is fixed at January 1, 1970. The lenient calendar rolls overflow
            // forward, so minute 90 adds 1 hour 30.
            GregorianCalendar cal = new GregorianCalendar(1970, 0, 1, ((Number) h).intValue(), ((Number) m).intValue(), ((Number) s).intValue());
            return cal.getTime();
        } else {
            return Primitive.ERROR_NAME;
        }
    }
}

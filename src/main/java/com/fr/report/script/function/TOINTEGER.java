/*
 * Converts one argument to an Integer: numbers go through intValue, and other values are parsed
 * from their string form, with failures logged as warnings and returned as ERROR_NAME.
 */
package com.fr.report.script.function;

import com.fr.base.FRContext;
import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;

import java.util.Stack;
import java.util.logging.Level;

/**
 * 将内容转换为数字
 *
 */
public class TOINTEGER extends AbstractFunction {

    /**
     * 构造函数
     */
    public TOINTEGER() {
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
        if (!values.isEmpty()) {
            Object v = values.pop();
            if (v instanceof Number) {
                // intValue drops the fraction of a Double toward zero, so 3.9 gives 3 and -3.9
                // gives -3.
                return new Integer(((Number) v).intValue());
            }
            try {
                // Integer.parseInt accepts only whole decimal text without surrounding spaces, so
                // "3.5" and " 7" both fail.
                return new Integer(Integer.parseInt(v + ""));
            } catch (NumberFormatException ex) {
                FRContext.getFRContext().getLogger().log(Level.WARNING, ex.getMessage(), ex);
            }
            return Primitive.ERROR_NAME;
        } else {
            return new Integer(0);
        }

    }
}

/*
 * Converts one argument to a Double: numbers are widened directly, and other values are parsed
 * from their string form, with a parse failure logged as a warning and returned as ERROR_NAME.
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
public class TODOUBLE extends AbstractFunction {

    /**
     * 构造函数
     */
    public TODOUBLE() {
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
                return new Double(((Number) v).doubleValue());
            }
            try {
                // Double.parseDouble ignores surrounding whitespace, so " 2.5 " gives 2.5, while
                // "abc", or the text "null" that a null argument turns into, throws.
                return new Double(Double.parseDouble(v + ""));
            } catch (NumberFormatException ex) {
                FRContext.getFRContext().getLogger().log(Level.WARNING, ex.getMessage(), ex);
            }
            return Primitive.ERROR_NAME;
        } else {
            return new Double(0);
        }
    }
}

/*
 * Strips leading and trailing whitespace from the string form of the top argument, so non-string
 * values come back as strings; a null argument is returned as null.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;

import java.util.Stack;

/**
 * 去除首尾空格
 *
 */
public class TRIM extends AbstractFunction {

    /**
     * 构造函数
     */
    public TRIM() {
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
        Object s = values.pop();
        if (s != null) {
            return (s + "").trim();
        } else {
            return s;
        }
    }
}

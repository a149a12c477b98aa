/*
 * Upper-cases the string form of the top argument by the default locale's rules; a null argument
 * gives null rather than the text "NULL".
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;

import java.util.Stack;

/**
 * 转换成大写
 *
 */
public class UPPER extends AbstractFunction {

    /**
     * 构造函数
     */
    public UPPER() {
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
            return (s + "").toUpperCase();
        } else {
            return null;
        }
    }
}

/*
 * Loads an image from a path given as a string, trimmed and handed to BaseUtils.readImage; a
 * non-string argument, or any exception while reading, which is logged, gives ERROR_NAME.
 */
package com.fr.report.script.function;

import com.fr.base.BaseUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;

import java.util.Stack;

/**
 * TOIMAGE("11234.jpg")时，会把当前目录下11234.jpg解释为一个图片对象。
 *
 */
public class TOIMAGE extends AbstractFunction {

    /**
     * 构造函数
     */
    public TOIMAGE() {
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
        // Only the top stacked value is used; any further arguments stay on the stack.
        Object o = values.pop();

        try {
            if (o instanceof String) {
                return BaseUtils.readImage(((String) o).trim());
            }
        } catch (Exception ex) {
            FRCoreContext.log(ex);
        }
        return Primitive.ERROR_NAME;
    }
}

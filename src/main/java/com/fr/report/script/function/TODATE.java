/*
 * Converts one argument to a Date. Date values pass through and Calendar values give their time.
 * Anything else is parsed from its string form, first with an optional pattern from the next
 * stacked value and then with FunctionHelper.defaultDateParse. ERROR_NAME results when neither
 * gives a date.
 */
package com.fr.report.script.function;

import com.fr.base.core.FRCoreContext;
import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FunctionHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Stack;

/**
 * 转换为Date对象。
 *
 */
public class TODATE extends AbstractFunction {

    /**
     * 构造函数
     */
    public TODATE() {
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
        Object v = values.pop();

        if (v instanceof Date) {
            return v;
        }

        if (v instanceof Calendar) {
            return ((Calendar) v).getTime();
        }

        Date date = null;

        // A second stacked value is read as a SimpleDateFormat pattern; if parsing with it throws,
        // the exception is logged and date stays null, so the default parser still gets a try.
        if (!values.isEmpty()) {
            // 第二个参数为日期格式
            Object format = values.pop();

            try {
                date = (new SimpleDateFormat((format + "").trim())).parse(v + "");
            } catch (ParseException ex) {
                FRCoreContext.log(ex);
            }
        }

        if (date == null) {
            date = FunctionHelper.defaultDateParse(v + "");
        }

        if (date == null) {
            return Primitive.ERROR_NAME;
        } else {
            return date;
        }
    }
}

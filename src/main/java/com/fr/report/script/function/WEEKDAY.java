/*
 * Returns the day of the week as 0 for Sunday through 6 for Saturday, from a number, a Date or a
 * string parsed with FunctionHelper.Date_FORMAT. Arguments are popped one by one until one
 * converts, and ERROR_NAME results only once the stack is empty.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FunctionHelper;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Stack;

/**
 * =WEEKDAY(“2006/3/05”)=0 <br>
 * <p/>
 * 求星期数，以0代表周日，以此计算
 *
 * @see java.util.Stack
 */
public class WEEKDAY extends AbstractFunction {

    /**
     * 构造函数
     */
    public WEEKDAY() {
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
        while (!values.isEmpty()) {
            Object v = values.pop();
            if (v instanceof Number) {
                long l = ((Number) v).longValue();
                Date date = new Date();
                // The number is read as a whole-day count, shifted by a fixed offset and turned
                // into milliseconds; 1000L keeps the product in long arithmetic.
                date.setTime((l - 25569) * 1000L * 24 * 60 * 60);
                Calendar calendar = new GregorianCalendar();
                calendar.setTime(date);
                // DAY_OF_WEEK runs from SUNDAY as 1 to SATURDAY as 7, so subtracting 1 gives the
                // range starting at 0.
                return new Integer(calendar.get(Calendar.DAY_OF_WEEK) - 1);
            } else if (v instanceof Date) {
                Calendar calendar = new GregorianCalendar();
                calendar.setTime((Date) v);
                return new Integer(calendar.get(Calendar.DAY_OF_WEEK) - 1);
            }
            try {
                Date date = FunctionHelper.Date_FORMAT.parse(v + "");
                Calendar calendar = new GregorianCalendar();
                calendar.setTime(date);
                return new Integer(calendar.get(Calendar.DAY_OF_WEEK) - 1);
            } catch (ParseException ex) {

            }
        }
        return Primitive.ERROR_NAME;
    }
}

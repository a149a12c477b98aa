/*
 * Returns the week of the year for a number, a Date or a string parsed with
 * FunctionHelper.Date_FORMAT, trying popped arguments in turn until one converts and giving
 * ERROR_NAME when none does.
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
 * 求所在星期数，即日期在一年中的第几周
 *
 * @see java.util.Stack
 */
public class WEEKNUM extends AbstractFunction {

    /**
     * 构造函数
     */
    public WEEKNUM() {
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
                // The number is read as a whole-day count: longValue drops any fraction, then a
                // fixed offset is subtracted and the result is scaled to milliseconds in long
                // arithmetic.
                date.setTime((l - 25569) * 1000L * 24 * 60 * 60);
                Calendar calendar = new GregorianCalendar();
                calendar.setTime(date);
                // WEEK_OF_YEAR depends on the calendar's first day of the week and on the minimal
                // days in the first week, which GregorianCalendar takes from the default locale.
                return new Integer(calendar.get(Calendar.WEEK_OF_YEAR));
            } else if (v instanceof Date) {
                Calendar calendar = new GregorianCalendar();
                calendar.setTime((Date) v);
                return new Integer(calendar.get(Calendar.WEEK_OF_YEAR));
            }
            // A failed parse is ignored so that the loop can try the next stacked value.
            try {
                Date date = FunctionHelper.Date_FORMAT.parse(v + "");
                Calendar calendar = new GregorianCalendar();
                calendar.setTime(date);
                return new Integer(calendar.get(Calendar.WEEK_OF_YEAR));
            } catch (ParseException ex) {

            }
        }
        return Primitive.ERROR_NAME;
    }

}

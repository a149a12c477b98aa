/*
 * Extracts the calendar year from a number, a Date or a date string, converting only the top
 * argument. Strings are tried against FunctionHelper.Date_FORMAT, then Date_FORMAT1, and last
 * against a SimpleDateFormat pattern from the next stacked value if there is one. A null argument,
 * or a string that no pattern accepts, gives ERROR_VALUE.
 */
package com.fr.report.script.function;

import com.fr.base.FRContext;
import com.fr.base.core.FRCoreContext;
import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FunctionHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Stack;
import java.util.logging.Level;

/**
 * 没有考虑域
 *
 */
public class YEAR extends AbstractFunction {

    /**
     * 构造函数
     */
    public YEAR() {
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
                long l = ((Number) v).longValue();
                Date date = new Date();
                // A number counts whole days: it is shifted by a fixed offset and scaled to
                // milliseconds, with 1000L forcing long arithmetic so that large counts do not
                // wrap as int.
                date.setTime((l - 25569) * 1000L * 24 * 60 * 60);
                Calendar calendar = new GregorianCalendar();
                calendar.setTime(date);
                return new Integer(calendar.get(Calendar.YEAR));

            } else if (v instanceof Date) {
                Calendar calendar = new GregorianCalendar();
                calendar.setTime((Date) v);
                return new Integer(calendar.get(Calendar.YEAR));

            } else if (v == null) {
                // null is handled here because the parsing below calls v.toString(), which would
                // throw on it.
                FRCoreContext.log("Parameter of Function Year is null");
                return Primitive.ERROR_VALUE;
            }
            try {
                Calendar calendar = new GregorianCalendar();
                calendar.setTime(FunctionHelper.Date_FORMAT.parse(v.toString()));
                return new Integer(calendar.get(Calendar.YEAR));
            } catch (ParseException ex) {
                try {
                    Calendar calendar = new GregorianCalendar();
                    calendar.setTime(FunctionHelper.Date_FORMAT1.parse(v.toString()));
                    return new Integer(calendar.get(Calendar.YEAR));
                } catch (ParseException ex0) {
                    if (!values.isEmpty()) {
                        // The pattern is popped only after both built-in formats fail, so it
                        // leaves the stack only on this path.
                        Object format = values.pop();
                        try {
                            Calendar calendar = new GregorianCalendar();
                            calendar.setTime((new SimpleDateFormat(format.toString())).parse(v.toString()));
                            return new Integer(calendar.get(Calendar.YEAR));
                        } catch (ParseException ex1) {
                            FRContext.getFRContext().getLogger().log(Level.WARNING, ex.getMessage(), ex);
                        }
                    } else {
                        FRContext.getFRContext().getLogger().log(Level.WARNING, ex.getMessage(), ex);
                    }

                }
            }
            // Reached once every parse attempt has failed; the failure has been logged as a
            // warning first.
            return Primitive.ERROR_VALUE;
        }
        return Primitive.ERROR_NAME;
    }
}

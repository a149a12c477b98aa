/*
 * Returns the month number, 1 to 12, of a day-count number, a Date, or text parsed as a date. Text
 * is tried with FunctionHelper.Date_FORMAT, then with Date_FORMAT1, and then with a pattern taken
 * from the second argument if one is present. Only that last step reads beyond the first argument.
 * Each path fills a GregorianCalendar in the default time zone and adds 1 to its zero-based MONTH
 * field.
 */
package com.fr.report.script.function;

import com.fr.base.FRContext;
import com.fr.base.core.FRCoreContext;
import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FunctionHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Stack;
import java.util.logging.Level;

/**
 * MONTH 函数.
 */
public class MONTH extends AbstractFunction {
    @Override
    public Object run(Stack stack) {
        if (stack.size() < 1) {
            return Primitive.ERROR_NAME;
        }

        if (stack.isEmpty()) {
            return Primitive.ERROR_NAME;
        }

        Object value = null;

        Object v = stack.pop();
        if (v instanceof Number) {
            // The day count is reduced by 25569 and scaled by 86,400,000 milliseconds per day to
            // give epoch milliseconds, so 25569 maps to time 0. longValue truncates a fractional
            // count first.
            long day = ((Number) v).longValue();

            value = new Date();
            ((Date) value).setTime((day - 25569) * 1000 * 24 * 60 * 60);
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTime((Date) value);

            // Calendar months count from 0, so January gives 0 + 1 = 1.
            return new Integer(calendar.get(GregorianCalendar.MONTH) + 1);
        } else if (v instanceof Date) {
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTime((Date) v);

            return new Integer(calendar.get(GregorianCalendar.MONTH) + 1);
        } else {
            // A null argument is logged and gives Primitive.ERROR_VALUE.
            if (v == null) {
                FRCoreContext.log("Parameter of Function Year is null");
                return Primitive.ERROR_VALUE;
            }
            try {
                GregorianCalendar calendar = new GregorianCalendar();
                calendar.setTime(FunctionHelper.Date_FORMAT.parse(v.toString()));
                return new Integer(calendar.get(GregorianCalendar.MONTH) + 1);
            } catch (ParseException e) {
                // fall back to the second date format, then to the given format
                try {
                    GregorianCalendar calendar = new GregorianCalendar();
                    calendar.setTime(FunctionHelper.Date_FORMAT1.parse(v.toString()));
                    return new Integer(calendar.get(GregorianCalendar.MONTH) + 1);
                } catch (ParseException e1) {
                    // With no pattern argument, or when the pattern also fails, the result is
                    // Primitive.ERROR_VALUE. In both cases the exception from the first parse
                    // attempt is the one logged.
                    if (!stack.isEmpty()) {

                        Object fmt = stack.pop();
                        try {
                            GregorianCalendar calendar = new GregorianCalendar();
                            calendar.setTime(new SimpleDateFormat(fmt.toString()).parse(v.toString()));
                            return new Integer(calendar.get(GregorianCalendar.MONTH) + 1);
                        } catch (ParseException e2) {
                            FRContext.getFRContext().getLogger().log(Level.WARNING, e.getMessage(), e);
                            return Primitive.ERROR_VALUE;
                        }
                    } else {
                        FRContext.getFRContext().getLogger().log(Level.WARNING, e.getMessage(), e);
                        return Primitive.ERROR_VALUE;
                    }
                }
            }
        }
    }
}

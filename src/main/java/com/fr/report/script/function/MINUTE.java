/*
 * Returns the minute of the hour from a date argument. Text is parsed with
 * FunctionHelper.Time_FORMAT or with a pattern given as the next argument. Each pass of the loop
 * pops one value and answers as soon as that value is a Date or text that parses. The minute is
 * read from a GregorianCalendar in the default time zone.
 */
package com.fr.report.script.function;

import com.fr.base.FRContext;
import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FunctionHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Stack;
import java.util.logging.Level;

/**
 * MINUTE 函数.
 */
public class MINUTE extends AbstractFunction {
    @Override
    public Object run(Stack stack) {
        if (stack.size() < 1) {
            return Primitive.ERROR_NAME;
        }

        Object value = null;

        while (!stack.isEmpty()) {
            Object v = stack.pop();
            if (v instanceof Date) {
                GregorianCalendar calendar = new GregorianCalendar();
                calendar.setTime((Date) v);

                return new Integer(calendar.get(GregorianCalendar.MINUTE));
            }

            try {
                // A null or blank value gives an empty string rather than an error.
                if (v == null) {
                    return "";
                }
                String str = "" + v;
                if (str.trim().length() <= 0) {
                    return "";
                }

                DateFormat df = FunctionHelper.Time_FORMAT;
                // A value after the text is taken as a SimpleDateFormat pattern and replaces
                // FunctionHelper.Time_FORMAT.
                if (!stack.isEmpty()) {
                    Object fmt = stack.pop();
                    df = new SimpleDateFormat("" + fmt);
                }
                v = df.parse(str);
            } catch (ParseException e) {
                // A parse failure is logged and the loop moves on to the next popped value. When
                // the stack runs out, the result is Primitive.ERROR_NAME.
                FRContext.getFRContext().getLogger().log(Level.WARNING, e.getMessage(), e);
                continue;
            }
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTime((Date) v);

            return new Integer(calendar.get(GregorianCalendar.MINUTE));
        }

        return Primitive.ERROR_NAME;
    }
}

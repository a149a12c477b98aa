/*
 * Shifts a date by a number of whole months and returns a new Date. The date is the first argument
 * and the month count the second.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FunctionHelper;

import java.text.ParseException;
import java.util.Date;
import java.util.Stack;

/**
 * MONTHDELTA 函数.
 */
public class MONTHDELTA extends AbstractFunction {
    @Override
    public Object run(Stack stack) {
        if (stack.size() < 2) {
            return Primitive.ERROR_NAME;
        }

        Object oriDate = stack.pop();
        Object delta = stack.pop();
        // A month count that is not a number returns the date argument unchanged, whatever its
        // type.
        if (!(delta instanceof Number)) {
            return oriDate;
        }
        int _delta = ((Number) delta).intValue();
        Date value = null;
        if (oriDate instanceof Date) {
            // The Date(year, month, day) constructor carries an out-of-range month into the year.
            // So 2007-01-02 with -3 becomes new Date(107, -3, 2), which is 2006-10-02 at midnight.
            // A day past the end of the target month rolls forward, so 2007-01-31 plus one month
            // lands on 2007-03-03.
            int y = ((Date) oriDate).getYear();
            int m = ((Date) oriDate).getMonth();
            int d = ((Date) oriDate).getDate();
            return new Date(y, m + _delta, d);
        }
        // Text is tried with FunctionHelper.Date_FORMAT and then with Date_FORMAT1. When both
        // fail, the result is Primitive.ERROR_NAME.
        try {
            value = FunctionHelper.Date_FORMAT.parse(oriDate.toString());
            int y = value.getYear();
            int m = value.getMonth();
            int d = value.getDate();
            return new Date(y, m + _delta, d);
        } catch (ParseException e) {
            // fall back to the second date format
        }
        try {
            value = FunctionHelper.Date_FORMAT1.parse(oriDate.toString());
            int y = value.getYear();
            int m = value.getMonth();
            int d = value.getDate();
            return new Date(y, m + _delta, d);
        } catch (ParseException e) {
            return Primitive.ERROR_NAME;
        }
    }

    /**
     * Runs the function once on a sample stack and prints the result.
     */
    public static void main(String args[]) {
        MONTHDELTA del = new MONTHDELTA();
        Stack stack = new Stack();
        // The month count is pushed first so that the date sits on top and is popped first,
        // matching the argument order run expects.
        stack.add(new Integer(-3));
        stack.add("2007-1-2");

        System.out.println(del.run(stack));
    }
}

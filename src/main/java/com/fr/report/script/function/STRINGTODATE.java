/*
 * Parses text of the form year, month, day, split on - or /, into a Date at midnight in the
 * default time zone. Any failure gives a printed stack trace and ERROR_VALUE, whether the stack is
 * empty or the text has too few or non-numeric parts.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;

import java.util.GregorianCalendar;
import java.util.Stack;

/**
 * This function STRINGTODATE()
 */
public class STRINGTODATE extends AbstractFunction {

    /**
     * To executions method.
     */
    public Object run(Stack stack) {

        try {
            Object st = stack.pop();
            String t = st.toString();
            // Parts after the third are ignored.
            String[] arr = t.split("-|/");
            int year = Integer.parseInt(arr[0]);
            int month = Integer.parseInt(arr[1]);
            int day = Integer.parseInt(arr[2]);
            // Subtracts 1 because GregorianCalendar months start at 0.
            GregorianCalendar gc = new GregorianCalendar(year, month - 1, day);
            return gc.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return Primitive.ERROR_VALUE;
        }
    }

}

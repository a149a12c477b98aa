/*
 * Shifts a date by a whole number of years and keeps its month and day. The first popped value is
 * the date, as a Date or as a string parsed with FunctionHelper.Date_FORMAT and then Date_FORMAT1.
 * The second is the year offset, which may be negative.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FunctionHelper;

import java.text.ParseException;
import java.util.Date;
import java.util.Stack;

/**
 * =YEARDELTA(date,year)=Date,返回年份更改之后的日期 year可以为负数
 *
 *
 * @see java.util.Stack
 * @see java.util.Date
 */
public class YEARDELTA extends AbstractFunction {

    /**
     * 构造函数
     */
    public YEARDELTA() {
    }

    /**
     * 计算函数值
     *
     * @param values 值
     *
     * @return 函数计算后的值
     */
    public Object run(Stack values) {
        if (values.size() < 2) {
            return Primitive.ERROR_NAME;
        }
        Object v = values.pop();
        Object vo = values.pop();
        int year = 0;
        if (vo instanceof Number) {
            year = ((Number) vo).intValue();
        } else {
            // A non-numeric offset returns the date argument unchanged and unparsed.
            return v;
        }
        if (v instanceof Date) {
            int y = ((Date) v).getYear();
            int m = ((Date) v).getMonth();
            int d = ((Date) v).getDate();
            // getYear counts from 1900 and the Date constructor takes the same base, so the offset
            // adds directly; a day the target month lacks, such as February 29 in a non-leap year,
            // rolls into March.
            return (new Date(y + year, m, d));
        }
        try {
            Date s = FunctionHelper.Date_FORMAT.parse(v.toString());
            int y = s.getYear();
            int m = s.getMonth();
            int d = s.getDate();
            return (new Date(y + year, m, d));
        } catch (ParseException ex) {
            try {
                Date s = FunctionHelper.Date_FORMAT1.parse(v.toString());
                int y = s.getYear();
                int m = s.getMonth();
                int d = s.getDate();
                return (new Date(y + year, m, d));
            } catch (ParseException ex1) {
            }
        }
        return Primitive.ERROR_NAME;
    }

    public static void main(String args[]) {
        YEARDELTA test = new YEARDELTA();
        // Items are added in reverse, so the date string sits on top and is popped first, with -3
        // as the offset.
        Stack para = new Stack();
        para.add(new Integer(-3));
        para.add("2006/1/1");
        System.out.println(test.run(para));
    }
}

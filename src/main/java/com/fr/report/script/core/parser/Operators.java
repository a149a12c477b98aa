/*
 * Decides what each formula operator gives for every mix of values: numbers, text, booleans,
 * dates, null, error values and arrays. The expression nodes call binary for arithmetic and
 * relation for comparisons. Both return an error operand unchanged before anything else. toNumber
 * and toBoolean are the shared conversions, and same and order carry the equality and ordering
 * rules that relation uses. The class holds no state.
 */
package com.fr.report.script.core.parser;

import com.fr.base.core.ComparatorUtils;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FunctionHelper;
import com.fr.report.script.core.ObjectArray;

import java.math.BigDecimal;
import java.util.Date;

/**
 * The value rules of the formula operators, shared by the expression nodes.
 */
final class Operators {
    /**
     * One day in milliseconds, 86,400,000, so a number added to or taken from a date counts days.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private Operators() {
    }

    /**
     * Compared by identity, so only these two shared error objects count as errors.
     */
    static boolean isError(Object o) {
        return o == Primitive.ERROR_NAME || o == Primitive.ERROR_VALUE;
    }

    static boolean isNull(Object o) {
        return o == null || o == Primitive.NULL;
    }

    /**
     * The number a value stands for: true is 1, false and null are 0, text is parsed; null when
     * the value is no number.
     */
    static Number toNumber(Object o) {
        if (o instanceof Number) {
            return (Number) o;
        }
        // A missing value counts as 0, so null + 5 is 5 + 0.
        if (isNull(o)) {
            return new Integer(0);
        }
        if (o instanceof Boolean) {
            return new Integer(((Boolean) o).booleanValue() ? 1 : 0);
        }
        // Text is trimmed and read as a double, so " 12 " gives 12.0. Text that is no number gives
        // null, which binary turns into ERROR_VALUE.
        if (o instanceof String || o instanceof Character) {
            try {
                return new Double(Double.parseDouble(o.toString().trim()));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * The truth of a value: a number is true when not 0, text when it reads "true".
     */
    static boolean toBoolean(Object o) {
        if (o instanceof Boolean) {
            return ((Boolean) o).booleanValue();
        }
        if (o instanceof Number) {
            return ((Number) o).doubleValue() != 0;
        }
        if (isNull(o)) {
            return false;
        }
        // Any other object is true only when its trimmed text is "true" in any case.
        return "true".equalsIgnoreCase(o.toString().trim());
    }

    private static String toText(Object o) {
        return isNull(o) ? "" : o.toString();
    }

    /**
     * Applies a binary operator (+ - * / % ^) to two values. An error value passes through; an
     * array is computed element by element.
     */
    static Object binary(String op, Object a, Object b) {
        if (isError(a)) {
            return a;
        }
        if (isError(b)) {
            return b;
        }
        // The result has the length of a if a is an array, else the length of b. A missing element
        // is null and a plain value is used at every index. Example: {1,2,3} + {10} gives 1 + 10,
        // 2 + null and 3 + null, where null counts as 0.
        if (a instanceof ObjectArray || b instanceof ObjectArray) {
            ObjectArray result = new ObjectArray();
            int len = a instanceof ObjectArray ? ((ObjectArray) a).length() : ((ObjectArray) b).length();
            for (int i = 0; i < len; i++) {
                Object x = a instanceof ObjectArray ? (i < ((ObjectArray) a).length() ? ((ObjectArray) a).getValue(i) : null) : a;
                Object y = b instanceof ObjectArray ? (i < ((ObjectArray) b).length() ? ((ObjectArray) b).getValue(i) : null) : b;
                result.addValue(binary(op, x, y));
            }
            return result;
        }
        if ("+".equals(op)) {
            // Example: a date plus 1.5 moves it forward by 129,600,000 ms, a day and a half.
            if (a instanceof Date && b instanceof Number) {
                return new Date(((Date) a).getTime() + Math.round(((Number) b).doubleValue() * DAY));
            }
            if (b instanceof Date && a instanceof Number) {
                return new Date(((Date) b).getTime() + Math.round(((Number) a).doubleValue() * DAY));
            }
            // text joins
            if (a instanceof String || b instanceof String || a instanceof Character || b instanceof Character
                    || a instanceof Date || b instanceof Date) {
                return toText(a) + toText(b);
            }
        } else if ("-".equals(op)) {
            // Two dates give their difference in days, possibly fractional. Example: 36 hours
            // apart gives 1.5.
            if (a instanceof Date && b instanceof Date) {
                return FunctionHelper.parsePrimitiveDouble((double) (((Date) a).getTime() - ((Date) b).getTime()) / DAY);
            }
            if (a instanceof Date && b instanceof Number) {
                return new Date(((Date) a).getTime() - Math.round(((Number) b).doubleValue() * DAY));
            }
        }

        // Every other case of every operator, including a + or - that did not match above, is
        // numeric.
        Number x = toNumber(a);
        Number y = toNumber(b);
        if (x == null || y == null) {
            return Primitive.ERROR_VALUE;
        }
        double dx = x.doubleValue();
        double dy = y.doubleValue();
        if ("+".equals(op) || "-".equals(op) || "*".equals(op)) {
            // NaN and infinity cannot become a BigDecimal, so these cases stay in double
            // arithmetic.
            if (Double.isNaN(dx) || Double.isInfinite(dx) || Double.isNaN(dy) || Double.isInfinite(dy)) {
                double d = "+".equals(op) ? dx + dy : ("-".equals(op) ? dx - dy : dx * dy);
                return FunctionHelper.parsePrimitiveDouble(d);
            }
            // decimal arithmetic, so 0.1 + 0.2 gives 0.3
            BigDecimal bx = toDecimal(x);
            BigDecimal by = toDecimal(y);
            BigDecimal r = "+".equals(op) ? bx.add(by) : ("-".equals(op) ? bx.subtract(by) : bx.multiply(by));
            return FunctionHelper.parsePrimitiveDouble(r.doubleValue());
        }
        if ("/".equals(op)) {
            // Division, remainder and power are done in plain double arithmetic, without the
            // decimal step.
            return FunctionHelper.parsePrimitiveDouble(dx / dy);
        }
        if ("%".equals(op)) {
            return FunctionHelper.parsePrimitiveDouble(dx % dy);
        }
        if ("^".equals(op)) {
            return FunctionHelper.parsePrimitiveDouble(Math.pow(dx, dy));
        }
        throw new InterpreterError("unknown operator: " + op);
    }

    private static BigDecimal toDecimal(Number n) {
        // Whole numbers convert exactly through long. A BigDecimal is used as it is, and any other
        // Number goes through its double text.
        if (n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte) {
            return BigDecimal.valueOf(n.longValue());
        }
        if (n instanceof BigDecimal) {
            return (BigDecimal) n;
        }
        return new BigDecimal(Double.toString(n.doubleValue()));
    }

    /**
     * Compares two values with a relation operator (= == != &lt;&gt; &lt; &gt; &lt;= &gt;=).
     */
    static Object relation(String op, Object a, Object b) {
        if (isError(a)) {
            return a;
        }
        if (isError(b)) {
            return b;
        }
        if ("=".equals(op) || "==".equals(op)) {
            return Boolean.valueOf(same(a, b));
        }
        if ("!=".equals(op) || "<>".equals(op)) {
            return Boolean.valueOf(!same(a, b));
        }
        // Reached only by the ordering operators, since equality returned above.
        int c = order(a, b);
        if ("<".equals(op)) {
            return Boolean.valueOf(c < 0);
        }
        if (">".equals(op)) {
            return Boolean.valueOf(c > 0);
        }
        if ("<=".equals(op)) {
            return Boolean.valueOf(c <= 0);
        }
        if (">=".equals(op)) {
            return Boolean.valueOf(c >= 0);
        }
        throw new InterpreterError("unknown relation: " + op);
    }

    /**
     * Equality: null equals null and empty text, numbers by value (numeric text too), other
     * values of different classes by their text.
     */
    private static boolean same(Object a, Object b) {
        if (isNull(a) || isNull(b)) {
            // Two missing values are equal, and a missing value also equals empty text. Example:
            // null = "" is true, but null = 0 is false.
            return isNull(a) && isNull(b) || "".equals(a) || "".equals(b);
        }
        if (a instanceof Number || b instanceof Number) {
            // Booleans are kept out of numeric equality. So true = 1 falls through to the text
            // rule and compares "true" with "1", giving false.
            Number x = a instanceof Boolean ? null : toNumber(a);
            Number y = b instanceof Boolean ? null : toNumber(b);
            if (x != null && y != null) {
                return x.doubleValue() == y.doubleValue();
            }
        }
        // Values of one class use ComparatorUtils.equals. Values of different classes are equal
        // only when their texts match.
        if (a.getClass() == b.getClass()) {
            return ComparatorUtils.equals(a, b);
        }
        return a.toString().equals(b.toString());
    }

    /**
     * Ordering: numbers by value (numeric text too), dates by time, anything else by text.
     */
    private static int order(Object a, Object b) {
        // Primitive.NULL becomes plain null, so both kinds of missing value reach
        // ComparatorUtils.compare alike.
        Object x = isNull(a) ? null : a;
        Object y = isNull(b) ? null : b;
        if (x != null && y != null) {
            if (x instanceof Number || y instanceof Number) {
                Number nx = toNumber(x);
                Number ny = toNumber(y);
                if (nx != null && ny != null) {
                    return ComparatorUtils.compare(nx, ny);
                }
            }
            // Two dates go to ComparatorUtils.compare even when their classes differ. Other values
            // of different classes are ordered by their text, so "10" < "9" holds when neither is
            // a number.
            if (!(x instanceof Date && y instanceof Date) && x.getClass() != y.getClass()) {
                return x.toString().compareTo(y.toString());
            }
        }
        return ComparatorUtils.compare(x, y);
    }
}

package com.fr.base.core;

import java.util.Date;

/**
 * Null-safe equality and ordering of values.
 */
public class ComparatorUtils {

    private ComparatorUtils() {
    }

    /**
     * Two nulls are equal. Numbers are equal when their values are, whatever their classes.
     */
    public static boolean equals(Object obj1, Object obj2) {
        if (obj1 == obj2) {
            return true;
        }
        if (obj1 == null || obj2 == null) {
            return false;
        }
        if (obj1 instanceof Number && obj2 instanceof Number) {
            return ((Number) obj1).doubleValue() == ((Number) obj2).doubleValue();
        }
        return obj1.equals(obj2);
    }

    /**
     * Orders null first, numbers and dates by value, other comparable values of one class by
     * their natural order, and anything else by its text.
     */
    public static int compare(Object obj1, Object obj2) {
        if (obj1 == null) {
            return obj2 == null ? 0 : -1;
        }
        if (obj2 == null) {
            return 1;
        }
        if (obj1 instanceof Number && obj2 instanceof Number) {
            double d1 = ((Number) obj1).doubleValue();
            double d2 = ((Number) obj2).doubleValue();
            return d1 < d2 ? -1 : (d1 > d2 ? 1 : 0);
        }
        if (obj1 instanceof Date && obj2 instanceof Date) {
            long t1 = ((Date) obj1).getTime();
            long t2 = ((Date) obj2).getTime();
            return t1 < t2 ? -1 : (t1 > t2 ? 1 : 0);
        }
        if (obj1 instanceof Comparable && obj1.getClass().isInstance(obj2)) {
            return ((Comparable) obj1).compareTo(obj2);
        }
        return obj1.toString().compareTo(obj2.toString());
    }
}

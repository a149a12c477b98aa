package com.fr.data.util;

import com.fr.base.FComparator;

/**
 * Compare two objects, optionally with the result negated.
 */
public abstract class AbstractComparator implements FComparator {
    /**
     * Holds either 1 or -1; setNegate is the only writer.
     */
    private int sign = 1;

    /**
     * 构造函数
     */
    public AbstractComparator() {
        super();
    }

    /**
     * set if negative or not
     *
     * @param negate negative sign
     */
    public void setNegate(boolean negate) {
        sign = negate ? -1 : 1;
    }

    /**
     * is negative
     *
     * @return is negative
     */
    public boolean isNegate() {
        return sign < 0;
    }


    /**
     * Compare two objects.
     *
     * @param l One of the values to compare.
     * @param r Another one of the values to compare.
     * @return the value 0 if x is equal to y; a value less than 0 if x is less than y;
     *         and a value greater than 0 if x is greater than y.
     */
    public int compare(Object l, Object r) {
        // Negation only flips the sign of innerCompare's result, so equal values still compare as
        // 0. For example, an inner result of 3 becomes -3 when negated.
        return isNegate() ? -1 * innerCompare(l, r) : innerCompare(l, r);
    }

    /**
     * Inner Compare two objects.
     *
     * @param l One of the values to compare.
     * @param r Another one of the values to compare.
     * @return the value 0 if x is equal to y; a value less than 0 if x is less than y;
     *         and a value greater than 0 if x is greater than y.
     */
    protected abstract int innerCompare(Object l, Object r);

}

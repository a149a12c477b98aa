/*
 * Stores a sequence of doubles in which every index outside the backing array reads as
 * defaultValue, so the list behaves as unbounded. set grows the array by doubling, insert and
 * remove shift entries, and trimToSize drops trailing default values. getRangeValue and
 * getValueIndex sum values over positions.
 */
package com.fr.report.core;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 当需要一个数值队列存在时，就可以用它了。 记得检查好啊，这不是一个通用的算法。
 */
public class DynamicValueList implements Cloneable, Serializable {

    private double[] intArray;
    private double defaultValue = 1d;

    public DynamicValueList(double defaultValue) {
        this(defaultValue, 10);
    }
    
    /**
     * Stores the given array itself, so later changes through either reference affect both.
     */
    public DynamicValueList(double defaultValue, double[] intArray) {
    	this.defaultValue = defaultValue;
    	this.intArray = intArray;
    }

    public DynamicValueList(double defaultValue, int initialCapacity) {
        super();
        if (initialCapacity < 0) {
            throw new IllegalArgumentException("Illegal Capacity: " + initialCapacity);
        }
        this.defaultValue = defaultValue;
        this.intArray = createIntArray(initialCapacity);
    }

    /**
     * 压缩不再需要用到的空间。
     */
    public void trimToSize() {
        // Scans back from the end past entries equal to defaultValue. With default 1, [2, 1, 1]
        // shrinks to [2], and an all-default array shrinks to length 0.
        int length = this.intArray.length - 1;
        while (length >= 0 && this.intArray[length] == defaultValue) {
            length--;
        }
        int lIntArray = length + 1;
        if (lIntArray < this.intArray.length) {
            double oldIntArray[] = this.intArray;
            this.intArray = createIntArray(lIntArray);
            System.arraycopy(oldIntArray, 0, this.intArray, 0, this.intArray.length);
        }
    }
    
    public double getDefaultValue() {
    	return this.defaultValue;
    }
    
    public void setDefaultValue(double value) {
    	this.defaultValue = value;
    }

    /**
     * 当前最后的位置.
     */
    public int getLastIndex() {
        // Returns the last index holding a non-default value, or -1 if there is none.
        trimToSize();
        //压缩后length就变了。
        return this.intArray.length - 1;
    }

    /**
     * 返回index位置的值
     */
    public double get(int index) {
        if (index < 0 || index > this.intArray.length - 1) {
            return this.defaultValue;
        }

        return this.intArray[index];
    }

    /*
     * 设置IntArray的index位置的值
     */
    public void set(int index, double value) {
        if (index < 0) {
            return;
        }
        // Writing the default past the end needs no storage, since reads there already return it.
        if (index >= this.intArray.length && value == this.defaultValue) {
            return;
        }
        checkIntArrayBounds(index);
        this.intArray[index] = value;
    }

    /**
     * 在position位置上插入一个值
     */
    public void insert(int position) {
        insert(position, 1);
    }

    /**
     * 从第num位置开始插入count个值.
     */
    public void insert(int num, int count) {
        if (num < 0 || count <= 0) {
            return;
        }
        // Grows the array first when num is at or past the end. With d as the default value,
        // insert(1, 2) on [a, b, c] gives [a, d, d, b, c].
        checkIntArrayBounds(num);
        double oldIntArray[] = this.intArray;
        this.intArray = new double[oldIntArray.length + count];
        Arrays.fill(this.intArray, num, num+count, this.defaultValue);
        System.arraycopy(oldIntArray, 0, this.intArray, 0, num);
        System.arraycopy(oldIntArray, num, this.intArray, num + count, oldIntArray.length - num);
    }

    /**
     * 把第n位置的删除，使后面的位置向前移。
     */
    public void remove(int n) {
        if (n < 0 || n > this.intArray.length - 1) {
            return;
        }
        double oldIntArray[] = this.intArray;
        this.intArray = new double[this.intArray.length - 1];
        System.arraycopy(oldIntArray, 0, this.intArray, 0, n);
        System.arraycopy(oldIntArray, n + 1, this.intArray, n, oldIntArray.length - (n + 1));
    }

    /**
     * 把第n-m写的数据删除
     */
    public void removeRange(int n, int m) {
        // Both ends are inclusive and n must be less than m. For length 5, removeRange(1, 3) keeps
        // only old indexes 0 and 4.
        if (n < 0 || m < 0 || n >= this.intArray.length || m >= this.intArray.length || n >= m) {
            return;
        }
        double oldIntArray[] = this.intArray;
        this.intArray = new double[oldIntArray.length - (m - n + 1)];
        System.arraycopy(oldIntArray, 0, this.intArray, 0, n);
        System.arraycopy(oldIntArray, m + 1, this.intArray, n, oldIntArray.length - (m + 1));
    }

    public void reset() {
        for (int i = 0; i < this.intArray.length; i++) {
            this.intArray[i] = this.defaultValue;
        }
    }

    public double getRangeValueFromZero(int toIndex) {
        return getRangeValue(0, toIndex);
    }

    /**
     * 获得FromIndex到ToIndex的范围的值，不包括ToIndex位.
     */
    public double getRangeValue(int fromIndex, int toIndex) {
        double value = 0d;
        // The bounds may come in either order; the sum covers [min, max) and is negated when
        // fromIndex is greater than toIndex.
        int start = Math.min(fromIndex, toIndex);
        int end = Math.max(fromIndex, toIndex);
        int storedEnd = Math.min(end, this.intArray.length);
        for (int i = start; i < storedEnd; i++) {
            value += this.intArray[i];
        }
        // With array [2, 3] and default 1, getRangeValue(1, 4) takes 3 from the array plus (4 - 2)
        // * 1 = 2 for indexes 2 and 3, giving 5, while getRangeValue(4, 1) gives -5.
        if (end > this.intArray.length) {
            // Each index from max(length, start) up to end adds one defaultValue.
            value += ((end)-Math.max(this.intArray.length, start)) * this.defaultValue;
        }
        return (fromIndex <= toIndex) ? value: -value;
    }

    public int getValueIndex(double rest) {
        return getValueIndex(rest, 0);
    }

    public int getValueIndex(double rest, int startIndex) {
        double sum = 0d;
        int i = startIndex;
        for (; true; i++) {
            // Adds values from startIndex until the running sum first exceeds rest, then returns
            // that index. With [2, 3] and rest 4, the sums are 2 and then 5, so it returns 1.
            sum += get(i);
            if (sum > rest) {
                break;
            }
        }
        return i;
    }

    /**
     * 检查底层数组是否够大，同时确保具有index指定的索引位置 如果不够，就扩大数组容量
     */
    private void checkIntArrayBounds(int index) {
        while (index >= this.intArray.length) {
            duplicateIntArray();
        }
    }

    private double[] createIntArray(int length) {
        double dintArray[] = new double[length];
        for (int i = 0; i < dintArray.length; i++) {
            dintArray[i] = this.defaultValue;
        }
        return dintArray;
    }

    /**
     * 增加数组大小.
     */
    private void duplicateIntArray() {
        double oldIntArray[] = this.intArray;
        // Doubles the length, with a minimum of 10 so that an empty array can grow, and fills the
        // new slots with the default.
        this.intArray = new double[Math.max(10, oldIntArray.length * 2)];
        System.arraycopy(oldIntArray, 0, this.intArray, 0, oldIntArray.length);
        Arrays.fill(this.intArray, oldIntArray.length, this.intArray.length, this.defaultValue);
    }

    /**
     * Copy the array supporting the list.
     */
    public Object clone() throws CloneNotSupportedException {
        // Trimming first keeps the copy small. The clone gets its own array, so changes do not
        // pass between the two.
        this.trimToSize();
        DynamicValueList cloned = (DynamicValueList) super.clone();
        cloned.intArray = this.intArray.clone();
        return cloned;
    }
}

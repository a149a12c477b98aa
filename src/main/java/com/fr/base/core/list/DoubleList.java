/*
 * Keeps doubles in an array that at least doubles in length when it fills, with size counting the
 * slots in use. get, set and remove check the index against size, not against the array length.
 * The sums and toArray read only the slots in use.
 */
package com.fr.base.core.list;

import java.io.Serializable;

/**
 * A growable list of doubles, such as row heights or column widths.
 */
public class DoubleList implements Serializable, Cloneable {
    /**
     * Slots from size onward are spare capacity; get, set, the sums and toArray never read them.
     */
    private double[] data;
    private int size = 0;

    public DoubleList() {
        this(8);
    }

    public DoubleList(int initialCapacity) {
        // A capacity of zero or below still gets one slot, so ensureCapacity's doubling never
        // starts from an empty array.
        data = new double[Math.max(1, initialCapacity)];
    }

    /**
     * A list holding a copy of the array.
     */
    public static DoubleList asList(double[] array) {
        // A null array gives an empty list with one slot.
        DoubleList list = new DoubleList(array == null ? 0 : array.length);
        if (array != null) {
            System.arraycopy(array, 0, list.data, 0, array.length);
            list.size = array.length;
        }
        return list;
    }

    public static double sumDoubleArray(double[] array) {
        double sum = 0;
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                sum += array[i];
            }
        }
        return sum;
    }

    public int size() {
        return size;
    }

    public double get(int index) {
        checkIndex(index);
        return data[index];
    }

    public void set(int index, double value) {
        checkIndex(index);
        data[index] = value;
    }

    public void add(double value) {
        ensureCapacity(size + 1);
        data[size++] = value;
    }

    public void addAll(DoubleList list) {
        ensureCapacity(size + list.size);
        System.arraycopy(list.data, 0, data, size, list.size);
        size += list.size;
    }

    /**
     * Removes the value at the index and returns it.
     */
    public double remove(int index) {
        checkIndex(index);
        double old = data[index];
        // Shifts the values after the index one slot to the left; for the last index the length is
        // 0 and nothing moves.
        System.arraycopy(data, index + 1, data, index, size - index - 1);
        size--;
        return old;
    }

    /**
     * The sum of all values.
     */
    public double toSum() {
        return toRangeSum(0, size);
    }

    /**
     * The sum of the values from index start up to, not including, end; indexes past the end
     * of the list add nothing.
     */
    public double toRangeSum(int start, int end) {
        double sum = 0;
        // Clamps start to 0 and end to size. For example, with 3 values toRangeSum(-2, 10) sums
        // indexes 0 to 2, and any start at or past end gives 0.
        for (int i = Math.max(0, start), n = Math.min(end, size); i < n; i++) {
            sum += data[i];
        }
        return sum;
    }

    public double[] toArray() {
        double[] array = new double[size];
        System.arraycopy(data, 0, array, 0, size);
        return array;
    }

    public Object clone() throws CloneNotSupportedException {
        DoubleList cloned = (DoubleList) super.clone();
        // super.clone shares the array, so it is copied here; without the copy, set on the clone
        // would also change this list.
        cloned.data = data.clone();
        return cloned;
    }

    private void ensureCapacity(int capacity) {
        if (capacity > data.length) {
            // Grows to the larger of the need and twice the old length: adding a 9th value to 8
            // slots gives 16, while addAll needing 40 slots gives 40.
            double[] newData = new double[Math.max(capacity, data.length * 2)];
            System.arraycopy(data, 0, newData, 0, size);
            data = newData;
        }
    }

    private void checkIndex(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        }
    }
}

package com.fr.base.core.list;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A growable list of ints, such as row or column indexes.
 */
public class IntList implements Serializable, Cloneable {
    private int[] data;
    private int size = 0;

    public IntList() {
        this(8);
    }

    public IntList(int initialCapacity) {
        data = new int[Math.max(1, initialCapacity)];
    }

    /**
     * A list holding a copy of the array.
     */
    public static IntList asList(int[] array) {
        IntList list = new IntList(array == null ? 0 : array.length);
        if (array != null) {
            System.arraycopy(array, 0, list.data, 0, array.length);
            list.size = array.length;
        }
        return list;
    }

    /**
     * Reads the base 10 integers between the separators; a piece that is no number is skipped,
     * and a decimal piece loses its fraction.
     */
    public static IntList toIntListDecimal(String str, char separator) {
        IntList list = new IntList();
        if (str == null) {
            return list;
        }
        int from = 0;
        while (from <= str.length()) {
            int index = str.indexOf(separator, from);
            if (index == -1) {
                index = str.length();
            }
            String piece = str.substring(from, index).trim();
            if (piece.length() > 0) {
                try {
                    list.add(Integer.parseInt(piece));
                } catch (NumberFormatException e) {
                    try {
                        list.add((int) Double.parseDouble(piece));
                    } catch (NumberFormatException e1) {
                        // not a number: skipped
                    }
                }
            }
            from = index + 1;
        }
        return list;
    }

    public static int[] toIntArrayDecimal(String str, char separator) {
        return toIntListDecimal(str, separator).toArray();
    }

    /**
     * The sorted union of the two lists, each value once.
     */
    public static IntList mergeIntList(IntList list1, IntList list2) {
        IntList result = new IntList();
        if (list1 != null) {
            result.addAll(list1);
        }
        if (list2 != null) {
            result.addAll(list2);
        }
        result.sort();
        result.removeEqual();
        return result;
    }

    public static int[] mergeIntList(int[] array1, int[] array2) {
        return mergeIntList(asList(array1), asList(array2)).toArray();
    }

    /**
     * The values of array1 that array2 holds too, in the order of array1. A null array sets no
     * bound: with one null the other is returned, with two null gives null.
     */
    public static int[] intersectIntArray(int[] array1, int[] array2) {
        if (array1 == null) {
            return array2;
        }
        if (array2 == null) {
            return array1;
        }
        IntList other = asList(array2);
        IntList result = new IntList();
        for (int i = 0; i < array1.length; i++) {
            if (other.contain(array1[i])) {
                result.add(array1[i]);
            }
        }
        return result.toArray();
    }

    public int size() {
        return size;
    }

    public int get(int index) {
        checkIndex(index);
        return data[index];
    }

    public void set(int index, int value) {
        checkIndex(index);
        data[index] = value;
    }

    public void add(int value) {
        ensureCapacity(size + 1);
        data[size++] = value;
    }

    public void addAll(IntList list) {
        addAll(size, list);
    }

    /**
     * Inserts the values of the list at the index.
     */
    public void addAll(int index, IntList list) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        }
        int n = list.size;
        ensureCapacity(size + n);
        System.arraycopy(data, index, data, index + n, size - index);
        System.arraycopy(list.data, 0, data, index, n);
        size += n;
    }

    /**
     * Removes the value at the index and returns it.
     */
    public int remove(int index) {
        checkIndex(index);
        int old = data[index];
        System.arraycopy(data, index + 1, data, index, size - index - 1);
        size--;
        return old;
    }

    public void clear() {
        size = 0;
    }

    public int indexOf(int value) {
        for (int i = 0; i < size; i++) {
            if (data[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public boolean contain(int value) {
        return indexOf(value) != -1;
    }

    /**
     * Sorts the values in ascending order.
     */
    public void sort() {
        Arrays.sort(data, 0, size);
    }

    /**
     * Removes each value equal to the one before it, so a sorted list keeps every value once.
     */
    public void removeEqual() {
        if (size == 0) {
            return;
        }
        int n = 1;
        for (int i = 1; i < size; i++) {
            if (data[i] != data[n - 1]) {
                data[n++] = data[i];
            }
        }
        size = n;
    }

    public int[] toArray() {
        int[] array = new int[size];
        System.arraycopy(data, 0, array, 0, size);
        return array;
    }

    private void ensureCapacity(int capacity) {
        if (capacity > data.length) {
            int[] newData = new int[Math.max(capacity, data.length * 2)];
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

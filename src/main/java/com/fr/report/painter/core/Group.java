/*
 * Pairs a group's key value with an int array that belongs to it.
 */
package com.fr.report.painter.core;

import com.fr.report.script.Primitive;

public class Group {
    private Object value;
    private int[] array;
    
    public Group(Object v, int[] a){
        this.setValue(v);
        this.setArray(a);
    }

    public Object getValue() {
        return this.value;
    }

	/**
	 * A null value is stored as Primitive.NULL.
	 */	
    public void setValue(Object v) {
        this.value = v == null ? Primitive.NULL : v;
    }

    public int[] getArray() {
        return this.array;
    }

    public void setArray(int[] a) {
        this.array = a;
    }
    
    public String toString(){
        // A value "A" with a three-element array prints "A:3". The array must be non-null.
        return this.value + ":" + this.array.length;
    }
}

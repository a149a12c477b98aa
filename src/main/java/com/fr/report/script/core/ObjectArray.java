package com.fr.report.script.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list of values, the value of a cell range or of a cell that expands to several values. As a
 * function argument it gives one argument per value.
 */
public class ObjectArray implements Serializable {
    private List valueList = new ArrayList();

    public ObjectArray() {
    }

    public void addValue(Object value) {
        valueList.add(value);
    }

    /**
     * Adds every value of the other array.
     */
    public void addObjectArray(ObjectArray objectArray) {
        valueList.addAll(objectArray.valueList);
    }

    /**
     * Adds every value of the collection.
     */
    public void addCollection(Collection collection) {
        valueList.addAll(collection);
    }

    public Object getValue(int index) {
        return valueList.get(index);
    }

    public int length() {
        return valueList.size();
    }

    public List getValueList() {
        return valueList;
    }

    /**
     * The values joined by commas.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < valueList.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(valueList.get(i));
        }
        return sb.toString();
    }
}

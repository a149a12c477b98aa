// Stand-in for the Remedy AR System client API (no registry serves it): written from the calls in
// com.fr.data.impl.RemedyDatabase and RemedyTableData; answers from the in-process ARDataServer.
package com.remedy.arsys.api;

/**
 * The number of a field within its schema. Equal numbers are equal ids.
 */
public class FieldID {
    private long value;

    FieldID(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    public boolean equals(Object o) {
        return o instanceof FieldID && ((FieldID) o).value == value;
    }

    public int hashCode() {
        return (int) (value ^ (value >>> 32));
    }

    public String toString() {
        return String.valueOf(value);
    }
}

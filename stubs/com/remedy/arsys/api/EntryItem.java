// Stand-in for the Remedy AR System client API (no registry serves it): written from the calls in
// com.fr.data.impl.RemedyDatabase and RemedyTableData; answers from the in-process ARDataServer.
package com.remedy.arsys.api;

/**
 * The value of one field in an entry.
 */
public class EntryItem {
    private FieldID fieldID;
    private Value value;

    EntryItem(FieldID fieldID, Value value) {
        this.fieldID = fieldID;
        this.value = value;
    }

    public FieldID getFieldID() {
        return fieldID;
    }

    public Value getValue() {
        return value;
    }
}

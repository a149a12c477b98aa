// Stand-in for the Remedy AR System client API (no registry serves it): written from the calls in
// com.fr.data.impl.RemedyDatabase and RemedyTableData; answers from the in-process ARDataServer.
package com.remedy.arsys.api;

/**
 * One field that an entry list is to return.
 */
public class EntryListFieldInfo {
    private FieldID fieldID;

    public EntryListFieldInfo(FieldID fieldID) {
        this.fieldID = fieldID;
    }

    FieldID getFieldID() {
        return fieldID;
    }
}

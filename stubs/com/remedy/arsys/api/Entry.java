// Stand-in for the Remedy AR System client API (no registry serves it): written from the calls in
// com.fr.data.impl.RemedyDatabase and RemedyTableData; answers from the in-process ARDataServer.
package com.remedy.arsys.api;

/**
 * One entry (record) of a schema: the items of the fields that were asked for.
 */
public class Entry {
    private EntryItem[] entryItems;

    Entry(EntryItem[] entryItems) {
        this.entryItems = entryItems;
    }

    public EntryItem[] getEntryItems() {
        return entryItems;
    }

    /**
     * The item of the given field; an empty one where the entry holds no value for it.
     */
    EntryItem getItem(FieldID fieldID) {
        for (int i = 0; i < entryItems.length; i++) {
            if (entryItems[i].getFieldID().equals(fieldID)) {
                return entryItems[i];
            }
        }
        return new EntryItem(fieldID, new Value(null));
    }
}

// Stand-in for the Remedy AR System client API (no registry serves it): written from the calls in
// com.fr.data.impl.RemedyDatabase and RemedyTableData; answers from the in-process ARDataServer.
package com.remedy.arsys.api;

/**
 * Which fields each entry returns, in this order; null (the default) means every field of the schema.
 */
public class EntryCriteria {
    private EntryListFieldInfo[] entryListFieldInfo;

    public EntryCriteria() {
    }

    public void setEntryListFieldInfo(EntryListFieldInfo[] entryListFieldInfo) {
        this.entryListFieldInfo = entryListFieldInfo;
    }

    EntryListFieldInfo[] getEntryListFieldInfo() {
        return entryListFieldInfo;
    }
}

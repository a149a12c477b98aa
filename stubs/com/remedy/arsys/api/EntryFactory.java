// Stand-in for the Remedy AR System client API (no registry serves it): written from the calls in
// com.fr.data.impl.RemedyDatabase and RemedyTableData; answers from the in-process ARDataServer.
package com.remedy.arsys.api;

import java.util.List;

/**
 * Reads the entries of a schema.
 */
public class EntryFactory {
    private EntryFactory() {
    }

    /**
     * The entries that listCriteria selects, each holding the fields that entryCriteria asks for
     * (every field of the schema when allFields is true). When totalCount is not null, its first
     * element receives the number of entries the schema holds.
     */
    public static Entry[] findObjects(ARServerUser user, EntryListCriteria listCriteria, EntryCriteria entryCriteria,
            boolean allFields, int[] totalCount) throws ARException {
        ARDataServer.Schema schema = user.login().getSchema(listCriteria.getSchemaID());
        List entries = schema.entries;
        if (totalCount != null) {
            totalCount[0] = entries.size();
        }

        EntryListFieldInfo[] infos = entryCriteria.getEntryListFieldInfo();
        FieldID[] ids;
        if (allFields || infos == null) {
            ids = new FieldID[schema.fields.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = ((Field) schema.fields.get(i)).getFieldID();
            }
        } else {
            ids = new FieldID[infos.length];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = infos[i].getFieldID();
                // An id that the schema does not hold is an error, as on a server.
                schema.getField(ids[i]);
            }
        }

        int first = Math.max(0, listCriteria.getFirstRetrieve());
        int end = (int) Math.min((long) entries.size(), (long) first + Math.max(0, listCriteria.getMaxLimit()));
        Entry[] result = new Entry[Math.max(0, end - first)];
        for (int i = first; i < end; i++) {
            Entry stored = (Entry) entries.get(i);
            EntryItem[] items = new EntryItem[ids.length];
            for (int k = 0; k < ids.length; k++) {
                items[k] = stored.getItem(ids[k]);
            }
            result[i - first] = new Entry(items);
        }
        return result;
    }
}

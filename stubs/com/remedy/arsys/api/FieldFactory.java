// Stand-in for the Remedy AR System client API (no registry serves it): written from the calls in
// com.fr.data.impl.RemedyDatabase and RemedyTableData; answers from the in-process ARDataServer.
package com.remedy.arsys.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists and reads the fields of a schema.
 */
public class FieldFactory {
    private FieldFactory() {
    }

    /**
     * The keys of the fields that the criteria select, in the data file's order.
     */
    public static FieldKey[] find(ARServerUser user, FieldListCriteria criteria) throws ARException {
        ARDataServer.Schema schema = user.login().getSchema(criteria.getSchemaID());
        List keys = new ArrayList();
        Timestamp since = criteria.getChangedSince();
        if (since == null || schema.changed >= since.getSeconds()) {
            for (int i = 0; i < schema.fields.size(); i++) {
                Field field = (Field) schema.fields.get(i);
                if ((field.getKind() & criteria.getFieldKinds()) != 0) {
                    keys.add(new FieldKey(schema.name, field.getFieldID()));
                }
            }
        }
        FieldKey[] result = new FieldKey[keys.size()];
        keys.toArray(result);
        return result;
    }

    /**
     * The field that the key names; see FieldCriteria.
     */
    public static Field findByKey(ARServerUser user, FieldKey key, FieldCriteria criteria) throws ARException {
        ARDataServer.Schema schema = user.login().getSchema(new NameID(key.getSchema()));
        Field field = schema.getField(key.getFieldID());
        if (criteria.isRetrieveAll()) {
            return field;
        }
        return new Field(field.getFieldID(), null, null, 0);
    }
}

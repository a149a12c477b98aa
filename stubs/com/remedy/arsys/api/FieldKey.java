// Stand-in for the Remedy AR System client API (no registry serves it): written from the calls in
// com.fr.data.impl.RemedyDatabase and RemedyTableData; answers from the in-process ARDataServer.
package com.remedy.arsys.api;

/**
 * Names one field: its schema and its id. FieldFactory.find gives them, findByKey reads them.
 */
public class FieldKey {
    private String schema;
    private FieldID fieldID;

    FieldKey(String schema, FieldID fieldID) {
        this.schema = schema;
        this.fieldID = fieldID;
    }

    String getSchema() {
        return schema;
    }

    FieldID getFieldID() {
        return fieldID;
    }

    public String toString() {
        return schema + "." + fieldID;
    }
}

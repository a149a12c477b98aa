// Stand-in for the Remedy AR System client API (no registry serves it): written from the calls in
// com.fr.data.impl.RemedyDatabase and RemedyTableData; answers from the in-process ARDataServer.
package com.remedy.arsys.api;

/**
 * Which fields FieldFactory.find lists: those of the named schema, when the schema changed at or
 * after changedSince, whose kind is in the fieldKinds mask (1 data fields, 2 display-only fields).
 */
public class FieldListCriteria {
    private NameID schemaID;
    private Timestamp changedSince;
    private int fieldKinds;

    public FieldListCriteria(NameID schemaID, Timestamp changedSince, int fieldKinds) {
        this.schemaID = schemaID;
        this.changedSince = changedSince;
        this.fieldKinds = fieldKinds;
    }

    NameID getSchemaID() {
        return schemaID;
    }

    Timestamp getChangedSince() {
        return changedSince;
    }

    int getFieldKinds() {
        return fieldKinds;
    }
}

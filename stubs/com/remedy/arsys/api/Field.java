// Stand-in for the Remedy AR System client API (no registry serves it): written from the calls in
// com.fr.data.impl.RemedyDatabase and RemedyTableData; answers from the in-process ARDataServer.
package com.remedy.arsys.api;

/**
 * A field of a schema, as the data file declares it: id, name, data type and kind (a data field, or
 * a display-only field that holds no values).
 */
public class Field {
    private FieldID fieldID;
    private NameID name;
    private DataType dataType;
    private int kind;

    Field(FieldID fieldID, NameID name, DataType dataType, int kind) {
        this.fieldID = fieldID;
        this.name = name;
        this.dataType = dataType;
        this.kind = kind;
    }

    public FieldID getFieldID() {
        return fieldID;
    }

    public NameID getName() {
        return name;
    }

    DataType getDataType() {
        return dataType;
    }

    int getKind() {
        return kind;
    }
}

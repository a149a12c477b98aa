// Stand-in for the Remedy AR System client API (no registry serves it): written from the calls in
// com.fr.data.impl.RemedyDatabase and RemedyTableData; answers from the in-process ARDataServer.
package com.remedy.arsys.api;

/**
 * Which schemas SchemaFactory.find lists: those of the given type (ALL for any), hidden ones only
 * when withHidden, changed at or after changedSince, named in names (null: any name) and holding
 * every field of fieldIDs (null: no such condition).
 */
public class SchemaListCriteria {
    private SchemaType type;
    private boolean withHidden;
    private Timestamp changedSince;
    private NameID[] names;
    private FieldID[] fieldIDs;

    public SchemaListCriteria(SchemaType type, boolean withHidden, Timestamp changedSince, NameID[] names,
            FieldID[] fieldIDs) {
        this.type = type;
        this.withHidden = withHidden;
        this.changedSince = changedSince;
        this.names = names;
        this.fieldIDs = fieldIDs;
    }

    /**
     * Whether the schema meets these criteria.
     */
    boolean accepts(ARDataServer.Schema schema) {
        if (type != SchemaType.ALL && type != schema.type) {
            return false;
        }
        if (schema.hidden && !withHidden) {
            return false;
        }
        if (changedSince != null && schema.changed < changedSince.getSeconds()) {
            return false;
        }
        if (names != null) {
            boolean named = false;
            for (int i = 0; i < names.length && !named; i++) {
                named = schema.name.equals(names[i].getValue());
            }
            if (!named) {
                return false;
            }
        }
        if (fieldIDs != null) {
            for (int i = 0; i < fieldIDs.length; i++) {
                if (schema.indexOf(fieldIDs[i]) < 0) {
                    return false;
                }
            }
        }
        return true;
    }
}

// Stand-in for the Remedy AR System client API (no registry serves it): written from the calls in
// com.fr.data.impl.RemedyDatabase and RemedyTableData; answers from the in-process ARDataServer.
package com.remedy.arsys.api;

/**
 * The type of a schema: regular, join or view. ALL selects every type in SchemaListCriteria.
 */
public class SchemaType {
    public static final SchemaType ALL = new SchemaType("all");
    static final SchemaType REGULAR = new SchemaType("regular");
    static final SchemaType JOIN = new SchemaType("join");
    static final SchemaType VIEW = new SchemaType("view");

    private String name;

    private SchemaType(String name) {
        this.name = name;
    }

    /**
     * The schema type of the given name (regular, join or view), or null.
     */
    static SchemaType forName(String name) {
        SchemaType[] types = {REGULAR, JOIN, VIEW};
        for (int i = 0; i < types.length; i++) {
            if (types[i].name.equalsIgnoreCase(name)) {
                return types[i];
            }
        }
        return null;
    }

    public String toString() {
        return name;
    }
}

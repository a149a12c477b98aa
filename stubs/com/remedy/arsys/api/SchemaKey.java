// Stand-in for the Remedy AR System client API (no registry serves it): written from the calls in
// com.fr.data.impl.RemedyDatabase and RemedyTableData; answers from the in-process ARDataServer.
package com.remedy.arsys.api;

/**
 * Names one schema; toString gives its name.
 */
public class SchemaKey {
    private String name;

    SchemaKey(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}

// Stand-in for the Remedy AR System client API (no registry serves it): written from the calls in
// com.fr.data.impl.RemedyDatabase and RemedyTableData; answers from the in-process ARDataServer.
package com.remedy.arsys.api;

/**
 * Which entries EntryFactory.findObjects returns: those of the schema, from index firstRetrieve on
 * (0 is the first entry of the data file), at most maxLimit of them.
 */
public class EntryListCriteria {
    private NameID schemaID;
    private int firstRetrieve = 0;
    private int maxLimit = Integer.MAX_VALUE;

    public EntryListCriteria() {
    }

    public void setSchemaID(NameID schemaID) {
        this.schemaID = schemaID;
    }

    NameID getSchemaID() {
        return schemaID;
    }

    public void setFirstRetrieve(int firstRetrieve) {
        this.firstRetrieve = firstRetrieve;
    }

    int getFirstRetrieve() {
        return firstRetrieve;
    }

    public void setMaxLimit(int maxLimit) {
        this.maxLimit = maxLimit;
    }

    public int getMaxLimit() {
        return maxLimit;
    }
}

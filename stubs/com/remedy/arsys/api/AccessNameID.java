// Stand-in for the Remedy AR System client API (no registry serves it): written from the calls in
// com.fr.data.impl.RemedyDatabase and RemedyTableData; answers from the in-process ARDataServer.
package com.remedy.arsys.api;

/**
 * A user name or password given to the server.
 */
public class AccessNameID {
    private String value;

    public AccessNameID(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

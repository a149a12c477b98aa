// Stand-in for the Remedy AR System client API (no registry serves it): written from the calls in
// com.fr.data.impl.RemedyDatabase and RemedyTableData; answers from the in-process ARDataServer.
package com.remedy.arsys.api;

/**
 * A failure reported by the AR server: wrong login, unknown schema or field, unreadable data file.
 */
public class ARException extends Exception {
    public ARException(String message) {
        super(message);
    }
}

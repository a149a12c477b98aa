// Stand-in for the Remedy AR System client API (no registry serves it): written from the calls in
// com.fr.data.impl.RemedyDatabase and RemedyTableData; answers from the in-process ARDataServer.
package com.remedy.arsys.api;

/**
 * A keyword value, known by its number.
 */
public class Keyword {
    private int code;

    Keyword(int code) {
        this.code = code;
    }

    public int toInt() {
        return code;
    }
}

// Stand-in for the Remedy AR System client API (no registry serves it): written from the calls in
// com.fr.data.impl.RemedyDatabase and RemedyTableData; answers from the in-process ARDataServer.
package com.remedy.arsys.api;

/**
 * The text of a diary field.
 */
public class Diary {
    private String text;

    Diary(String text) {
        this.text = text;
    }

    public String getValue() {
        return text;
    }
}

// Stand-in for the Remedy AR System client API (no registry serves it): written from the calls in
// com.fr.data.impl.RemedyDatabase and RemedyTableData; answers from the in-process ARDataServer.
package com.remedy.arsys.api;

/**
 * What FieldFactory.findByKey fills in: with retrieveAll the whole field (name, type, kind), else
 * only its id.
 */
public class FieldCriteria {
    private boolean retrieveAll = false;

    public FieldCriteria() {
    }

    public void setRetrieveAll(boolean retrieveAll) {
        this.retrieveAll = retrieveAll;
    }

    boolean isRetrieveAll() {
        return retrieveAll;
    }
}

// Stand-in for the Remedy AR System client API (no registry serves it): written from the calls in
// com.fr.data.impl.RemedyDatabase and RemedyTableData; answers from the in-process ARDataServer.
package com.remedy.arsys.api;

/**
 * What ARServerUser.verifyUser checks: with retrieveAll every fault of the login (server, port,
 * user, password) is reported in the exception, else only the first.
 */
public class VerifyUserCriteria {
    private boolean retrieveAll = false;

    public VerifyUserCriteria() {
    }

    public void setRetrieveAll(boolean retrieveAll) {
        this.retrieveAll = retrieveAll;
    }

    public boolean isRetrieveAll() {
        return retrieveAll;
    }
}

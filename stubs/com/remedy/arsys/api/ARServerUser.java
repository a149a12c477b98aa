// Stand-in for the Remedy AR System client API (no registry serves it): written from the calls in
// com.fr.data.impl.RemedyDatabase and RemedyTableData; answers from the in-process ARDataServer.
package com.remedy.arsys.api;

import java.util.List;

/**
 * A login to an AR server: server name, port, user and password. Each factory call checks the
 * login against the data file that the system property remedy.stub.data names, and throws
 * ARException when the server, port, user or password is not one that the file declares.
 */
public class ARServerUser {
    private String server;
    private int port = 0;
    private AccessNameID user;
    private AccessNameID password;
    // The data file holds one language, so the locale is kept but changes no answer.
    private String locale;

    public ARServerUser() {
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setUser(AccessNameID user) {
        this.user = user;
    }

    public void setPassword(AccessNameID password) {
        this.password = password;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * Checks the login; see VerifyUserCriteria.
     */
    public void verifyUser(VerifyUserCriteria criteria) throws ARException {
        login(criteria.isRetrieveAll());
    }

    /**
     * The server this login reaches, once the login is checked.
     */
    ARDataServer login() throws ARException {
        return login(false);
    }

    private ARDataServer login(boolean allFaults) throws ARException {
        ARDataServer data = ARDataServer.load();
        List faults = data.checkLogin(server, port,
                user == null ? null : user.getValue(), password == null ? null : password.getValue());
        if (faults.isEmpty()) {
            return data;
        }
        StringBuffer sb = new StringBuffer();
        int count = allFaults ? faults.size() : 1;
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append("; ");
            }
            sb.append(faults.get(i));
        }
        throw new ARException(sb.toString());
    }
}

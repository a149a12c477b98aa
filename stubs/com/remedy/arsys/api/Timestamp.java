// Stand-in for the Remedy AR System client API (no registry serves it): written from the calls in
// com.fr.data.impl.RemedyDatabase and RemedyTableData; answers from the in-process ARDataServer.
package com.remedy.arsys.api;

import java.util.Date;

/**
 * A point in time, in whole seconds since 1970-01-01 00:00:00 UTC (date and time fields, and the
 * "changed since" bound of the list criteria).
 */
public class Timestamp {
    private long seconds;

    public Timestamp(long seconds) {
        this.seconds = seconds;
    }

    long getSeconds() {
        return seconds;
    }

    public Date toDate() {
        return new Date(seconds * 1000L);
    }
}

// Stand-in for the Remedy AR System client API (no registry serves it): written from the calls in
// com.fr.data.impl.RemedyDatabase and RemedyTableData; answers from the in-process ARDataServer.
package com.remedy.arsys.api;

/**
 * A time of day, in seconds since midnight.
 */
public class Time {
    private long seconds;

    Time(long seconds) {
        this.seconds = seconds;
    }

    public long getValue() {
        return seconds;
    }
}

// Stand-in for the Remedy AR System client API (no registry serves it): written from the calls in
// com.fr.data.impl.RemedyDatabase and RemedyTableData; answers from the in-process ARDataServer.
package com.remedy.arsys.api;

import java.util.Date;

/**
 * A calendar date (no time of day): the midnight that starts it, in the local time zone.
 */
public class DateInfo {
    private long millis;

    DateInfo(Date date) {
        this.millis = date.getTime();
    }

    public Date GetDate() {
        return new Date(millis);
    }
}

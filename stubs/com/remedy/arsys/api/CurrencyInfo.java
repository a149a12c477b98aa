// Stand-in for the Remedy AR System client API (no registry serves it): written from the calls in
// com.fr.data.impl.RemedyDatabase and RemedyTableData; answers from the in-process ARDataServer.
package com.remedy.arsys.api;

import java.math.BigDecimal;

/**
 * A currency amount.
 */
public class CurrencyInfo {
    private BigDecimal amount;

    CurrencyInfo(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getValue() {
        return amount;
    }
}

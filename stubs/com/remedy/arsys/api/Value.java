// Stand-in for the Remedy AR System client API (no registry serves it): written from the calls in
// com.fr.data.impl.RemedyDatabase and RemedyTableData; answers from the in-process ARDataServer.
package com.remedy.arsys.api;

/**
 * The value of one field of an entry. getValue gives an Integer (integer, enum), Double (real),
 * String (char), BigDecimal (decimal), Timestamp, Time, DateInfo, Diary, AttachmentInfo,
 * CurrencyInfo, ByteListInfo or Keyword, or null for an empty field.
 */
public class Value {
    private Object value;

    Value(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}

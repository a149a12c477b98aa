// Stand-in for the Remedy AR System client API (no registry serves it): written from the calls in
// com.fr.data.impl.RemedyDatabase and RemedyTableData; answers from the in-process ARDataServer.
package com.remedy.arsys.api;

/**
 * The data type of a field, as the data file names it. Each type decides how the file's text of a
 * value is read (see ARDataServer).
 */
public class DataType {
    public static final DataType INTEGER = new DataType(1, "integer");
    public static final DataType REAL = new DataType(2, "real");
    public static final DataType CHAR = new DataType(3, "char");
    public static final DataType DIARY = new DataType(4, "diary");
    public static final DataType ENUM = new DataType(5, "enum");
    public static final DataType TIME = new DataType(6, "time");
    public static final DataType DECIMAL = new DataType(7, "decimal");
    public static final DataType ATTACHMENT = new DataType(8, "attachment");
    public static final DataType CURRENCY = new DataType(9, "currency");
    public static final DataType DATE = new DataType(10, "date");
    public static final DataType TIME_OF_DAY = new DataType(11, "timeofday");
    public static final DataType BYTES = new DataType(12, "bytes");
    public static final DataType KEYWORD = new DataType(13, "keyword");

    private static final DataType[] ALL = {INTEGER, REAL, CHAR, DIARY, ENUM, TIME, DECIMAL, ATTACHMENT,
            CURRENCY, DATE, TIME_OF_DAY, BYTES, KEYWORD};

    private int code;
    private String name;

    private DataType(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int toInt() {
        return code;
    }

    public String toString() {
        return name;
    }

    /**
     * The type of the given name, or null.
     */
    static DataType forName(String name) {
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].name.equalsIgnoreCase(name)) {
                return ALL[i];
            }
        }
        return null;
    }
}

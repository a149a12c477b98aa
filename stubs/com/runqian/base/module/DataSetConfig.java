// Stand-in for the RQ report API (no registry serves it): written from the calls in
// com.fr.report.io.RQImporter; ReportDefine reads a plain XML report definition.
package com.runqian.base.module;

/**
 * One data set of a report definition: its name, the data source it reads, the rows it keeps,
 * its SQL text and arguments. SQL type 8 is built-in data, whose SQL text is
 * types="T\tT...",data="V\tV...\nV\tV...",names="N\tN..." (\t and \n written as two characters).
 */
public class DataSetConfig {
    public static final int SQL_TYPE_SQL = 0;
    public static final int SQL_TYPE_BUILTIN = 8;

    private String name;
    private int sqlType;
    private String dataSourceName;
    private int beginRow;
    private int endRow;
    private String sql;
    private String[] sqlArguments;

    /**
     * Made by the stand-in ReportDefine from its file.
     */
    public DataSetConfig(String name, int sqlType, String dataSourceName, int beginRow, int endRow, String sql,
            String[] sqlArguments) {
        this.name = name;
        this.sqlType = sqlType;
        this.dataSourceName = dataSourceName;
        this.beginRow = beginRow;
        this.endRow = endRow;
        this.sql = sql;
        this.sqlArguments = sqlArguments;
    }

    /**
     * The name of an SQL type: "sql" (0), "builtin" (8), else "unknown".
     */
    public static String getSqlTypeName(int sqlType) {
        if (sqlType == SQL_TYPE_SQL) {
            return "sql";
        } else if (sqlType == SQL_TYPE_BUILTIN) {
            return "builtin";
        }
        return "unknown";
    }

    public String getName() {
        return name;
    }

    public int getSQLType() {
        return sqlType;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public int getBeginRow() {
        return beginRow;
    }

    public int getEndRow() {
        return endRow;
    }

    public String getSQL() {
        return sql;
    }

    public String[] getSqlArguments() {
        return sqlArguments;
    }

    public String toString() {
        return "DataSetConfig " + name + " (" + getSqlTypeName(sqlType) + ")";
    }
}

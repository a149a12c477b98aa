/*
 * Pairs a SQLTable with one of its column names and compares both parts for equality; because
 * SQLTable.equals ignores columns, display name and relations, two pairs match whenever table
 * name, alias, type and column name match.
 */
package com.fr.data.source.sql;

import com.fr.base.FCloneable;
import com.fr.base.core.ComparatorUtils;

import java.io.Serializable;

/**
 * A composite of SQLTable and columnName. SQLTableColumn 相关的class
 */

public class SQLTableColumn implements FCloneable, Serializable{
    private SQLTable sqlTable;
    private String columnName;  //field

    public SQLTableColumn(SQLTable sqlTable, String columnName) {
        this.sqlTable = sqlTable;
        this.columnName = columnName;
    }

    public SQLTable getSQLTable(){
        return this.sqlTable;
    }
    public String getColumnName() {
        return this.columnName;
    }

    public boolean equals(Object obj) {
        if(!(obj instanceof SQLTableColumn)){
            return false;
        }
        else{
            SQLTableColumn sqlTableColumn = (SQLTableColumn)obj;
            return ComparatorUtils.equals(this.getSQLTable(), sqlTableColumn.getSQLTable()) &&
                   ComparatorUtils.equals(this.getColumnName(), sqlTableColumn.getColumnName());
        }
    }

    /**
     * The shallow clone shares the same SQLTable instance with the original.
     */
    public Object clone()throws CloneNotSupportedException{
        return super.clone();
    }
}

/*
 * Holds one column of a SQL table: its name, display name, value class (String by default), and
 * the owning table's name, display name and alias. toDisplayString builds table.column from
 * display names, falling back to real names. toString and toSQLString build the SQL form from real
 * names only, and toSQLString quotes the whole text when it holds a space. equals compares name,
 * display name, table name and alias, but not the class or the table display name.
 */
package com.fr.data.source.sql;

import com.fr.base.core.ComparatorUtils;

/**
 * 表示SQL语法中的列,一个SQLTable有多个SQLColumn
 */
public class SQLColumn implements InterfaceSQLName {

  private String name = null;
  private String displayName = null;
  private Class classType = String.class;
  private String sqlTableName = null;
  private String sqlTableDiaplayName = null;
  private String sqlTableAlias = null;

  public SQLColumn(String name) {
    setName(name);
  }
  
  public SQLColumn(String name, 
                   String displayName, 
                   Class classType,
                   String sqlTableName,
                   String sqlTableDisplayName,
                   String sqlTableAlias){
    setName(name);
    setDisplayName(displayName);
    setClassType(classType);
    setSQLTableName(sqlTableName);
    setSQLTableDiaplayName(sqlTableDisplayName);
    setSQLTableAlias(sqlTableAlias);
  }

  public void setName(String name) {
    this.name = name;
  }
  public String getName() {
    return name;
  }
  
  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }
  public String getDisplayName() {
    return displayName;
  }
  
  public void setClassType(Class classType) {
    this.classType = classType;
  }
  public Class getClassType() {
    return classType;
  }
  
  public void setSQLTableName(String sqlTableName) {
    this.sqlTableName = sqlTableName;
  }
  public String getSQLTableName() {
    return sqlTableName;
  }
  
  public void setSQLTableDiaplayName(String sqlTableDiaplayName) {
    this.sqlTableDiaplayName = sqlTableDiaplayName;
  }
  public String getSQLTableDiaplayName() {
    return sqlTableDiaplayName;
  }
  
  public void setSQLTableAlias(String sqlTableAlias) {
    this.sqlTableAlias = sqlTableAlias;
  }
  public String getSQLTableAlias() {
    return sqlTableAlias;
  }

  /**
   * 获得在可视化设计中的显示名字 包括 TableDisplayName or TableName . ColumnDisplayName or ColumnName
   */
  public String toDisplayString() {
      // When both the display name and the real name of a part are null, StringBuffer appends the
      // text null, so a column with no table gives null.NAME.
      StringBuffer sb = new StringBuffer();
      if (this.getSQLTableDiaplayName() != null) {
           sb.append(this.getSQLTableDiaplayName());
      }
      else {
           sb.append(this.getSQLTableName());
     }
           //表名与字段名之间为 .
       sb.append(".");

       if (this.getDisplayName() != null) {
           sb.append(this.getDisplayName());
      }
      else {
           sb.append(this.getName());
        }

       return sb.toString();
  }

  /**
   * 获得在 SQL语句中的名字 包括 TableName . ColumnName
   * 若含有空格则加上""
   */
  public String toSQLString(){
    // Example: table my table and column id give toString my table.id, which holds a space, so the
    // result has double quotes around the whole pair, not around each part.
    String ret = this.toString();
    if(ret.indexOf(" ")==-1) return ret;
    return "\"" + ret + "\""; 
  }
  
  public boolean equals(Object obj) {
    if(!(obj instanceof SQLColumn)) {
      return false;
    }
    else {
      SQLColumn sqlCol = (SQLColumn)obj;
      return ComparatorUtils.equals(sqlCol.getName(), this.getName()) &&
             ComparatorUtils.equals(sqlCol.getDisplayName(), this.getDisplayName()) &&
             ComparatorUtils.equals(sqlCol.getSQLTableName(), this.getSQLTableName()) &&
             ComparatorUtils.equals(sqlCol.getSQLTableAlias(), this.getSQLTableAlias());
    }
      
  }
    
  /**
   * Without a table name only the column name is returned, so no leading dot appears.
   */
  public String toString() {
    if(this.getSQLTableName() == null) {
      return this.getName();
    }
    else {
      return this.getSQLTableName() + "." + this.getName();
    }
      
  }
}

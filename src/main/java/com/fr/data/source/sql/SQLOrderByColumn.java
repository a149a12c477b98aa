package com.fr.data.source.sql;

/**
 * 在SQL语法中,一个SQL语句含有多个排序列
 */


public class SQLOrderByColumn extends SQLColumn {

  private boolean isAscend = true;

  public SQLOrderByColumn(String name){
    this(name, true);
  }
  
  public SQLOrderByColumn(String name, boolean isAscend) {
    // A column built from only a name has type String and no table, so its SQL text is the bare
    // name plus the direction.
    this(name, null, String.class, null, null, null, isAscend);
  }

  public SQLOrderByColumn(String name,
                          String displayName, 
                          Class classType,
                          String sqlTableName,
                          String sqlTableDisplayName,
                          String sqlTableAlias,
                          boolean isAscend) {
    super(name, displayName, classType, sqlTableName, sqlTableDisplayName, sqlTableAlias);
    setAscend(isAscend);
  }

  public void setAscend(boolean isAscend) {
    this.isAscend = isAscend;
  }

  public boolean isAscend() {
    return isAscend;
  }

  public String toDisplayString() {
    //得到 TableName . Colum Name
    String ret = super.toDisplayString();
    if(this.isAscend()) return ret + " asc";
    else return ret + " desc";
  }

  //重载父类 在名字后加上排序方向
  public String toSQLString(){
    //得到 TableName . Colum Name
    String ret = super.toString();
    //若不需要加上""
    if(ret.indexOf(" ")==-1) {
      // The superclass toString is used because this class's own toString already adds the
      // direction. The direction is added in both cases, and a name with a space is quoted
      // before it.
      if(this.isAscend()) return ret + " asc";
      else return ret + " desc";
    }
    //需要加上""
    return "\"" + ret + "\"" + (this.isAscend() ? " asc" : " desc"); 
  }
  
  public String toString() {
    if(this.isAscend())
        return super.toString() + " asc";
    else
        return super.toString() + " desc";
  }
}

/*
 * Models one table, view or procedure for visual SQL design: its name, optional display name and
 * alias, three column lists, a canvas location, and outgoing relations grouped by this table's
 * column name. Relations are added without duplicates per column, and a column's key is dropped
 * once its list empties. toDisplayString prefers the display name, toSQLString quotes the name
 * when it has a space, and equals compares name, alias and type only.
 */
package com.fr.data.source.sql;

import com.fr.base.FCloneable;
import com.fr.base.core.ComparatorUtils;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * SQLTable 代表sql语句中的一个表名；或是SQL语句中未知的表名
 */
public class SQLTable implements InterfaceSQLName, FCloneable {
    
    private String name = "";
    private String displayName = null;
    private String type = SQLTable.TABLE;
    private String alias;
    /**
     * The three column lists are filled by separate add calls and line up by index only if callers
     * add to each in the same order; each count is reported separately.
     */
    private List columnNameList = new ArrayList(); //存放该表格里面一个个的字段名 
    private List columnDisplayNameList = new ArrayList();
    private List columnClassTypeList = new ArrayList();  //每个columnNameList 里的名字对应在 columnClassTypeList的类型

    //存放从该表格建立的关系 key为 thisColName ;  而value为 relationList为多个关系
    private Map relationMap = new HashMap();
    /**
     * Starts at (-1,-1); setLocation stores the given Point object itself.
     */
    private Point location = new Point(-1,-1);

    public static final String TABLE = "TABLE";
    public static final String VIEW = "VIEW";
    public static final String PROCEDURE = "PROCEDURE";

    public SQLTable(String name) {
        this(name, SQLTable.TABLE);
    }

    public SQLTable(String name, String type) {
        setName(name);
        setType(type);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
    
    public void addColumnName(String columnName) {
        this.columnNameList.add(columnName);
    }

    public int getColumnNameCount(){
        return columnNameList.size();
    }
    
    public String getColumnName(int i) {
        return (String)columnNameList.get(i);
    }

    public void addColumnDisplayName(String columnDisplayName) {
        this.columnDisplayNameList.add(columnDisplayName);
    }
    
    public String getColumnDisplayName(int i) {
        return (String)columnDisplayNameList.get(i);
    }
    
    public int getColumnDisplayNameCount(){
        return columnDisplayNameList.size();
    }

    public void addColumnType(Class columnType) {
        columnClassTypeList.add(columnType);
    }
    
    public int getColumnTypeCount(){
        return columnClassTypeList.size();	
    }
    
    public Class getColumnType(int i) {
        return (Class)columnClassTypeList.get(i);
    }
    
    /**
     * The duplicate check uses Relation.equals through List.contains, so an equal relation already
     * under this column is not added twice, while the same relation under another column is kept
     * separately.
     */
    public void addRelation(String thisColName, Relation relation) {
        List list = (List)relationMap.get(thisColName);
        if(list == null) {
            list = new ArrayList();  //若不存在  new 关系List
            relationMap.put(thisColName, list);
        }
        if(!list.contains(relation)) {
            list.add(relation);
        } 
    }
    
    /**
     * Removing an absent relation or column key does nothing.
     */
    public void removeRelation(String thisColName, Relation relation) {
        List list = (List)relationMap.get(thisColName);
        if(list != null) {
            list.remove(relation); 
            //如果移除rela后 已为空 relaList,则移除 thisColName        
            if(list.size() == 0) {
                relationMap.remove(thisColName);
            }
        } 
    }
    
    /**
     * 将连接到指定表格的关系移除
     * @param table 目标表格
     */
    public void removeRelationToTable(SQLTable table){
        // Walks relations only under names registered with addColumnName, so relations keyed by
        // any other name stay in place; each column's relations are copied to an array first, so
        // removing them in the inner loop does not disturb the iteration.
        for(int i=0;i<this.getColumnNameCount();i++){
            Relation[] rela = this.getRelations(this.getColumnName(i));
            if(rela!=null){
                for(int j=0;j<rela.length;j++){
                    if(rela[j].getSQLTable().equals(table)){
                        this.removeRelation(this.getColumnName(i), rela[j]);
                    }
                }
            }
        }
    }
    
    /**
     * Flattens every column's list into one array; the order across columns follows HashMap
     * iteration and is not fixed.
     */
    public Relation[] getRelations(){
        Iterator values = this.relationMap.values().iterator();
        List relaList = new ArrayList();
        while(values.hasNext()){
            List list = (List)values.next();
            for(int i=0;i<list.size();i++){
                relaList.add(list.get(i));
            }
        }
        Relation[] rela = new Relation[relaList.size()];
        relaList.toArray(rela);
        return rela;
    }
    
    /**
     * An unknown column yields an empty array, never null.
     */
    public Relation[] getRelations(String thisColName) {
        //无此key时返回空数组
        List list = (List)relationMap.get(thisColName);
        if(list != null) {
            Relation[] rela = new Relation[list.size()];
            list.toArray(rela);
            return rela;
        }
        return new Relation[0];
    }
    
    public void removeAllRelations() {
        relationMap.clear();
    }
      
    public void setLocation(Point location) {
        this.location = location;
    }
    
    public Point getLocation() {
        return this.location;
    }
    
    /**
     * 获得在可视化设计中的显示名字 TableDisplayName or TableName
     */
    public String toDisplayString() {
        //按优先级 返回 displayname ; name
        if(this.getDisplayName() != null) {
            return this.getDisplayName();
        }
        else {
            return this.getName();
        }

    }
    
    /**
     * 获得在SQL语句中  动手自定义SQL语句中时，会调用该函数
     * 并考虑不同数据库中设计对象名字是否需要加上""
     */
    public String toSQLString(){
        // Example: the name order details is returned in double quotes, while orders is returned
        // unchanged; alias and display name play no part.
        String ret = this.toString();
        if(ret.indexOf(" ")==-1) return ret;
        return "\"" + ret + "\""; 
    }
    
    public boolean equals(Object obj){
        if(!(obj instanceof SQLTable)) {
            return false;  // 不同种类的对象
        }
        else {
            SQLTable sqlTable = (SQLTable)obj;
            return ComparatorUtils.equals(sqlTable.getName(), this.getName()) &&
                   ComparatorUtils.equals(sqlTable.getAlias(), this.getAlias()) &&
                   ComparatorUtils.equals(sqlTable.getType(), this.getType());
        }
    }
    
    public String toString(){
        return this.getName();
    }

    /**
     * When it succeeds, Object.clone copies fields shallowly, so the clone shares the column
     * lists, relation map and Point with the original.
     */
    public Object clone() throws CloneNotSupportedException{
        return super.clone();
    }
}

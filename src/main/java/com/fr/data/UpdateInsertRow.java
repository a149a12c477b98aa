/*
 * Holds one row for a write: a list of key column names, a list of column names kept index-aligned
 * with a list of values, and a flag marking the row as a delete. Columns are unique by name, so
 * setting a known column again updates its value in place. toString renders the columns and values
 * in an insert-like form, and clone gives a copy whose lists are independent of this row's lists.
 */
package com.fr.data;

import com.fr.base.ColumnRow;
import com.fr.report.parameter.Parameter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UpdateInsertRow implements Cloneable, Serializable {

    /**
     * Kept separate from the column lists; a key name need not also appear among the columns, and
     * duplicate key names are not rejected.
     */
    private List keyColumnNameList = new ArrayList();
    /**
     * Index i in this list pairs with index i in columnValueList; every method that changes one
     * list changes the other at the same index.
     */
    private List columnNameList = new ArrayList();
    private List columnValueList = new ArrayList();
    private boolean doDelete = false;

    /**
     * 返回主键的个数
     * @return  主键的个数
     */
    public int getKeyColumnNameCount() {
        return keyColumnNameList.size();
    }

    /**
     * 增加主键
     * @param keyColumnName 主键列名
     */
    public void addKeyColumnName(String keyColumnName) {
        keyColumnNameList.add(keyColumnName);
    }

    /**
     * 返回第i个主键列名
     * @param i 主键下标
     * @return  返回第i个主键列名
     */
    public String getKeyColumnName(int i) {
        return (String)this.keyColumnNameList.get(i);
    }

    /**
     * 返回这个列是否是主键
     * @param keyColumnName 列名
     * @return  是否是主键
     */
    public boolean containsKeyColumnName(String keyColumnName) {
        return this.keyColumnNameList.contains(keyColumnName);
    }

    /**
     * 删除主键
     */
    public void removeKeyColumnNames() {
        keyColumnNameList.clear();
    }

    /**
     * 返回列名/列值的对数
     * @return  返回列名/列值的对数
     */
    public int getColumnNameValueCount() {
        return columnNameList.size();
    }

    /**
     * 增加一对列名和列值
     * @param column    列名
     * @param value     列值
     */
    public void putColumnNameValue(String column, Object value) {
        // Lookup uses String.equals; when a column is set again it keeps its first position. For
        // example, putting a=1, b=2 and then a=3 gives names [a, b] and values [3, 2].
        int ii = this.columnNameList.indexOf(column);
        if(ii < 0) {
            this.columnNameList.add(column);
            this.columnValueList.add(value);
        } else this.columnValueList.set(ii, value);
    }

    /**
     * 返回第i个列的列名
     * @param i   返回第i个列
     * @return  列名
     */
    public String getColumnName(int i) {
        return (String)this.columnNameList.get(i);
    }

    /**
     * 返回第i个列的列值
     * @param i 返回第i个列
     * @return  列值
     */
    public Object getColumnValue(int i) {
        return this.columnValueList.get(i);
    }

    /**
     * 返回列名为columnName的列值
     * @param columnName 列名
     * @return  列值
     */
    public Object getColumnValue(String columnName) {
        int ii = this.columnNameList.indexOf(columnName);
        // Returns null for an unknown column, the same result as a column whose value is null.
        if(ii < 0) return null;
        return this.columnValueList.get(ii);
    }

    /**
     * 设置第i个列的列值
     * @param i 列下标
     * @param value 列值
     */
    public void setColumnValue(int i, Object value) {
        // Changes only the value; an index outside the current count throws from the list.
        this.columnValueList.set(i, value);
    }

    /**
     * 清除列名/列值对
     */
    public void removeColumnNameValues() {
        columnNameList.clear();
        columnValueList.clear();
    }

    /**
     * 是否是删除操作
     * @return  是否是删除操作
     */
    public boolean isDoDelete() {
        return doDelete;
    }

    /**
     * 是否是删除操作
     * @param doDelete  是否是删除
     */
    public void setDoDelete(boolean doDelete) {
        this.doDelete = doDelete;
    }
    
    public String toString() {
    	StringBuffer sb = new StringBuffer();
    	// With columns a and b and values 1 and 2 this builds "(a, b) values(1, 2)"; with no
    	// columns only " values()" is produced.
    	if(this.getColumnNameValueCount() > 0) {
    		sb.append("(");
    		for(int i = 0; i < getColumnNameValueCount(); i++) {
    			if(i != 0) {
    				sb.append(", ");
    			}
    			sb.append(this.getColumnName(i));
    		}
    		sb.append(")");
    	}
		sb.append(" ");
		sb.append("values(");
    	if(this.getColumnNameValueCount() > 0) {
    		for(int i = 0; i < getColumnNameValueCount(); i++) {
    			if(i != 0) {
    				sb.append(", ");
    			}
    			sb.append(this.getColumnValue(i));
    		}
    	}
		sb.append(")");
    	return sb.toString();
	}
    
    public Object clone() throws CloneNotSupportedException
	{
	    // super.clone copies doDelete and the list references; the code below replaces each list
	    // with a new one.
	    UpdateInsertRow obj = (UpdateInsertRow)super.clone();
	    List keyColumnNameList = new ArrayList();
	    for(int i = 0; i < this.getKeyColumnNameCount(); i++) {
	    	keyColumnNameList.add(this.getKeyColumnName(i));
	    }
	    obj.keyColumnNameList = keyColumnNameList;

	    List columnNameList = new ArrayList();
	    List columnValueList = new ArrayList();
	    for(int i = 0; i < this.getColumnNameValueCount(); i++) {
	    	columnNameList.add(this.getColumnName(i));
	    	Object value = this.getColumnValue(i);
	    	// ColumnRow and Parameter values are cloned; any other value object is shared between
	    	// the original row and the copy.
	    	if(value instanceof ColumnRow) {
	    		columnValueList.add(((ColumnRow)value).clone());
	    	} else if(value instanceof Parameter) {
	    		columnValueList.add(((Parameter)value).clone());
	    	}else {
	    		columnValueList.add(value);
	    	}
	    }
	    obj.columnNameList = columnNameList;
	    obj.columnValueList = columnValueList;
	    return obj;
	}
}

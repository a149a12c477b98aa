package com.fr.data.source.sql;

import com.fr.base.core.ComparatorUtils;

import java.io.Serializable;

/**
 * A join from a column of one table to a column of another: SelectSQL writes it as
 * "thisTable.thisColumn type table.columnName", type being an operator such as "=".
 */
public class Relation implements Cloneable, Serializable {

	private String type = "=";
	private SQLTable sqlTable;
	private String columnName;

	public Relation(String type, SQLTable sqlTable, String columnName) {
		this.type = type;
		this.sqlTable = sqlTable;
		this.columnName = columnName;
	}

	public String getType() {
		return type;
	}

	/**
	 * The table joined to.
	 */
	public SQLTable getSQLTable() {
		return sqlTable;
	}

	/**
	 * The column of the table joined to.
	 */
	public String getColumnName() {
		return columnName;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof Relation)) {
			return false;
		}
		Relation relation = (Relation) obj;
		return ComparatorUtils.equals(type, relation.type)
				&& ComparatorUtils.equals(sqlTable, relation.sqlTable)
				&& ComparatorUtils.equals(columnName, relation.columnName);
	}

	public int hashCode() {
		return columnName == null ? 0 : columnName.hashCode();
	}

	public String toString() {
		return sqlTable + "." + columnName + " " + type;
	}
}

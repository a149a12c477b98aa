package com.fr.data.core;

import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.data.impl.DBMap;

import java.io.PrintWriter;

/**
 * A table map of a database's own: a table of that database, with a key column and a value
 * column, that names its tables or columns. The database that holds it sets itself as the one the
 * table is read from, so the map writes only its table and columns.
 */
public class SimpleDBMap extends DBMap {

	public SimpleDBMap() {
		super(null, "", 1, 2);
	}

	/**
	 * Writes the table and the column indexes; the database is the one that holds this map.
	 */
	public void writeXML(PrintWriter writer) {
		writer.println("<DBMapAttr tableName=\"" + BaseXMLUtils.xmlAttrEncode(this.getTableName()) + "\""
				+ " keyColumnIndex=\"" + this.getKeyColumnIndex() + "\""
				+ " valueColumnIndex=\"" + this.getValueColumnIndex() + "\"/>");
	}

	/**
	 * Equal when the table and the column indexes are equal.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof SimpleDBMap)) {
			return false;
		}
		SimpleDBMap map = (SimpleDBMap) obj;
		return ComparatorUtils.equals(map.getTableName(), this.getTableName())
				&& map.getKeyColumnIndex() == this.getKeyColumnIndex()
				&& map.getValueColumnIndex() == this.getValueColumnIndex();
	}

	public int hashCode() {
		return this.getTableName() == null ? 0 : this.getTableName().hashCode();
	}

	public Object clone() throws CloneNotSupportedException {
		SimpleDBMap map = new SimpleDBMap();
		map.setDatabase(this.getDatabase());
		map.setTableName(this.getTableName());
		map.setKeyColumnIndex(this.getKeyColumnIndex());
		map.setValueColumnIndex(this.getValueColumnIndex());
		return map;
	}
}

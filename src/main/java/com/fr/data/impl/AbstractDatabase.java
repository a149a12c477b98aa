/*
 * Shared base of the database kinds: a name, two charset names and two name maps, with their XML
 * form, equality and cloning, while making a connection is left to subclasses through
 * createConnection. Each map passes through bindMap whenever it is set, so a SimpleDBMap reads its
 * table from whichever database holds it. For that reason readXML and clone go through the setters
 * rather than the fields: a map read from XML is bound to this database, and a cloned SimpleDBMap
 * is bound to the copy instead of the original.
 */
package com.fr.data.impl;

import com.fr.base.BaseUtils;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.core.SimpleDBMap;

import java.io.PrintWriter;
import java.sql.Connection;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A named database: its name, the charsets to convert strings with, and the maps that describe
 * its table and column names. Subclasses make the connections.
 */
public abstract class AbstractDatabase implements Database {

	private String name = null;
	private String originalCharsetName = null;
	private String newCharsetName = null;
	/**
	 * May be any Map; only a SimpleDBMap gets bound to this database.
	 */
	private Map tableNameMap = null;
	private Map columnNameMap = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOriginalCharsetName() {
		return originalCharsetName;
	}

	public void setOriginalCharsetName(String originalCharsetName) {
		this.originalCharsetName = originalCharsetName;
	}

	public String getNewCharsetName() {
		return newCharsetName;
	}

	public void setNewCharsetName(String newCharsetName) {
		this.newCharsetName = newCharsetName;
	}

	public Map getTableNameMap() {
		return tableNameMap;
	}

	/**
	 * A SimpleDBMap reads its table from this database.
	 */
	public void setTableNameMap(Map map) {
		this.tableNameMap = map;
		// Binding follows the assignment; a null map passes through, since it is not a
		// SimpleDBMap.
		bindMap(map);
	}

	public Map getColumnNameMap() {
		return columnNameMap;
	}

	public void setColumnNameMap(Map map) {
		this.columnNameMap = map;
		bindMap(map);
	}

	/**
	 * Does nothing for null or for any other kind of Map.
	 */
	private void bindMap(Map map) {
		if (map instanceof SimpleDBMap) {
			((SimpleDBMap) map).setDatabase(this);
		}
	}

	/**
	 * Make a connection and close it; the cause is thrown when none can be made.
	 */
	public void testConnection() throws Exception {
		// An exception from createConnection leaves as the cause; only a null return is turned
		// into the generic message below.
		Connection connection = createConnection();
		if (connection == null) {
			throw new Exception("Cannot connect to database!");
		}
		// Closing here keeps the test from leaving a connection open.
		connection.close();
	}

	/**
	 * Equal when the class, the name, the charsets and the maps are equal.
	 */
	public boolean equals(Object obj) {
		// Comparing classes instead of using instanceof keeps two different subclasses from being
		// equal and keeps equality symmetric.
		if (obj == null || obj.getClass() != this.getClass()) {
			return false;
		}
		AbstractDatabase db = (AbstractDatabase) obj;
		// For a SimpleDBMap the map's equals compares only table name and column indexes, not the
		// database, so comparing two databases does not lead back into this method.
		return ComparatorUtils.equals(name, db.name)
				&& ComparatorUtils.equals(originalCharsetName, db.originalCharsetName)
				&& ComparatorUtils.equals(newCharsetName, db.newCharsetName)
				&& ComparatorUtils.equals(tableNameMap, db.tableNameMap)
				&& ComparatorUtils.equals(columnNameMap, db.columnNameMap);
	}

	/**
	 * Reads the DatabaseAttr, TableNameMap and ColumnNameMap children; subclasses read their own.
	 */
	public void readXML(Element element) {
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (!(node instanceof Element)) {
				continue;
			}
			Element child = (Element) node;
			String tagName = child.getTagName();
			if ("DatabaseAttr".equals(tagName)) {
				String value;
				if ((value = BaseUtils.getAttrValue(child, "name")) != null) {
					setName(value);
				}
				if ((value = BaseUtils.getAttrValue(child, "originalCharsetName")) != null) {
					setOriginalCharsetName(value);
				}
				if ((value = BaseUtils.getAttrValue(child, "newCharsetName")) != null) {
					setNewCharsetName(value);
				}
			} else if ("TableNameMap".equals(tagName)) {
				// readMap returns null when no Map child is present, which clears the map set
				// before.
				setTableNameMap(readMap(child));
			} else if ("ColumnNameMap".equals(tagName)) {
				setColumnNameMap(readMap(child));
			}
		}
	}

	/**
	 * Only the first Map child is read; later ones are ignored.
	 */
	private static Map readMap(Element parent) {
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node instanceof Element && "Map".equals(((Element) node).getTagName())) {
				return DataXMLUtils.readXMLMap((Element) node);
			}
		}
		return null;
	}

	public void writeXML(PrintWriter writer) {
		writer.print("<DatabaseAttr");
		if (name != null) {
			writer.print(" name=\"" + BaseXMLUtils.xmlAttrEncode(name) + "\"");
		}
		if (originalCharsetName != null) {
			writer.print(" originalCharsetName=\"" + BaseXMLUtils.xmlAttrEncode(originalCharsetName) + "\"");
		}
		if (newCharsetName != null) {
			writer.print(" newCharsetName=\"" + BaseXMLUtils.xmlAttrEncode(newCharsetName) + "\"");
		}
		writer.println(" />");
		// A null map writes no element, and readXML then leaves the field unset.
		if (tableNameMap != null) {
			writer.println("<TableNameMap>");
			DataXMLUtils.writeXMLMap(writer, tableNameMap, null);
			writer.println("</TableNameMap>");
		}
		if (columnNameMap != null) {
			writer.println("<ColumnNameMap>");
			DataXMLUtils.writeXMLMap(writer, columnNameMap, null);
			writer.println("</ColumnNameMap>");
		}
	}

	/**
	 * The maps are cloned too, and a SimpleDBMap clone reads from the cloned database.
	 */
	public Object clone() throws CloneNotSupportedException {
		// The shallow copy shares both maps, and a bound SimpleDBMap would still point at the
		// original database.
		AbstractDatabase db = (AbstractDatabase) super.clone();
		// Only a SimpleDBMap is cloned; a map of any other kind stays shared between original and
		// copy.
		if (tableNameMap instanceof SimpleDBMap) {
			// The clone first copies the original's database, and the setter then rebinds it to
			// the copy.
			db.setTableNameMap((Map) ((SimpleDBMap) tableNameMap).clone());
		}
		if (columnNameMap instanceof SimpleDBMap) {
			db.setColumnNameMap((Map) ((SimpleDBMap) columnNameMap).clone());
		}
		return db;
	}
}

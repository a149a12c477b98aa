package com.fr.data.impl;

import com.fr.base.BaseUtils;
import com.fr.base.FCloneable;
import com.fr.base.FRContext;
import com.fr.base.XMLable;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.data.TableData;
import com.fr.data.core.DataUtils;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A map made of two columns of a named table data: the key column gives the keys and the value
 * column the values. Column indexes are 1-based, as in DBMap.
 */
public class TableDataMap implements Map, XMLable, FCloneable {

	private String tableDataName = "";
	private int keyColumnIndex = 1;
	private int valueColumnIndex = 2;

	/**
	 * The table data read; when none is set, the one of the datasource manager with the name.
	 */
	private transient TableData innerTableData = null;
	private transient Map dataMap = null;

	public TableDataMap() {
	}

	public String getTableDataName() {
		return tableDataName;
	}

	public void setTableDataName(String tableDataName) {
		this.tableDataName = tableDataName;
		this.innerTableData = null;
		this.dataMap = null;
	}

	public int getKeyColumnIndex() {
		return keyColumnIndex;
	}

	public void setKeyColumnIndex(int keyColumnIndex) {
		this.keyColumnIndex = keyColumnIndex;
		this.dataMap = null;
	}

	public int getValueColumnIndex() {
		return valueColumnIndex;
	}

	public void setValueColumnIndex(int valueColumnIndex) {
		this.valueColumnIndex = valueColumnIndex;
		this.dataMap = null;
	}

	/**
	 * Use this table data instead of looking the name up.
	 */
	public void setInnerTableData(TableData tableData) {
		this.innerTableData = tableData;
		this.dataMap = null;
	}

	/**
	 * Loads every row on first use. Indexes beyond the column count are clamped to the last
	 * column. A table data that cannot be had leaves the map empty; the cause is logged.
	 */
	private Map loadData() {
		if (dataMap != null) {
			return dataMap;
		}
		dataMap = new HashMap();
		TableData tableData = null;
		try {
			tableData = innerTableData;
			if (tableData == null) {
				tableData = DataUtils.getClonedTableData(FRContext.getFRContext().getDatasourceManager(), tableDataName);
			}
			int columnCount = tableData.getColumnCount();
			if (columnCount <= 0) {
				return dataMap;
			}
			int keyIndex = Math.min(keyColumnIndex, columnCount) - 1;
			int valueIndex = Math.min(valueColumnIndex, columnCount) - 1;
			for (int row = 0; tableData.hasRow(row); row++) {
				dataMap.put(tableData.getValueAt(row, keyIndex), tableData.getValueAt(row, valueIndex));
			}
		} catch (Exception e) {
			FRCoreContext.log(e);
		} finally {
			if (tableData != null && tableData != innerTableData) {
				try {
					tableData.release();
				} catch (Exception e) {
					FRCoreContext.log(e);
				}
			}
		}
		return dataMap;
	}

	public int size() {
		return loadData().size();
	}

	public boolean isEmpty() {
		return loadData().isEmpty();
	}

	public boolean containsKey(Object key) {
		return loadData().containsKey(key);
	}

	public boolean containsValue(Object value) {
		return loadData().containsValue(value);
	}

	public Object get(Object key) {
		return loadData().get(key);
	}

	/**
	 * put, remove and clear change only the loaded copy, never the table data.
	 */
	public Object put(Object key, Object value) {
		return loadData().put(key, value);
	}

	public Object remove(Object key) {
		return loadData().remove(key);
	}

	public void putAll(Map map) {
		loadData().putAll(map);
	}

	public void clear() {
		loadData().clear();
	}

	public Set keySet() {
		return loadData().keySet();
	}

	public Collection values() {
		return loadData().values();
	}

	public Set entrySet() {
		return loadData().entrySet();
	}

	public void readXML(Element element) {
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node instanceof Element && "TableDataMapAttr".equals(((Element) node).getTagName())) {
				Element child = (Element) node;
				String value;
				if ((value = BaseUtils.getAttrValue(child, "tableDataName")) != null) {
					setTableDataName(value);
				}
				if ((value = BaseUtils.getAttrValue(child, "keyColumnIndex")) != null) {
					setKeyColumnIndex(Integer.parseInt(value));
				}
				if ((value = BaseUtils.getAttrValue(child, "valueColumnIndex")) != null) {
					setValueColumnIndex(Integer.parseInt(value));
				}
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		writer.println("<TableDataMapAttr tableDataName=\"" + BaseXMLUtils.xmlAttrEncode(tableDataName) + "\""
				+ " keyColumnIndex=\"" + keyColumnIndex + "\""
				+ " valueColumnIndex=\"" + valueColumnIndex + "\"/>");
	}

	public String toString() {
		return "TableDataMap[TableData:" + tableDataName + "]";
	}

	/**
	 * The copy starts with no loaded data and no table data set.
	 */
	public Object clone() throws CloneNotSupportedException {
		TableDataMap map = (TableDataMap) super.clone();
		map.innerTableData = null;
		map.dataMap = null;
		return map;
	}
}

package com.fr.data.impl;

import com.fr.base.BaseUtils;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.data.AbstractTableData;
import com.fr.data.TableData;
import com.fr.data.UpdateInsertRow;

import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Table data given by a class, named here, that implements TableData. An instance of it is made
 * on first use, given the parameters of this table data, and answers for it until release.
 */
public class ClassTableData extends AbstractTableData {

	private String className = "";
	private transient TableData classTableData = null;

	public ClassTableData() {
	}

	public ClassTableData(String className) {
		this.className = className;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
		this.classTableData = null;
	}

	/**
	 * The instance of the class named; a class that cannot be loaded or made throws, as
	 * NameTableData does for a name it cannot find.
	 */
	private TableData getClassTableData() {
		if (classTableData == null) {
			try {
				classTableData = (TableData) FRCoreContext.classForName(className).newInstance();
			} catch (Exception e) {
				throw new RuntimeException("Cannot make table data of class \"" + className + "\": " + e.getMessage(), e);
			}
			if (getParameters() != null) {
				classTableData.setParameters(getParameters());
			}
		}
		return classTableData;
	}

	public int getColumnCount() {
		return getClassTableData().getColumnCount();
	}

	public String getColumnName(int columnIndex) {
		return getClassTableData().getColumnName(columnIndex);
	}

	public Class getColumnClass(int columnIndex) {
		return getClassTableData().getColumnClass(columnIndex);
	}

	public int getRowCount() {
		return getClassTableData().getRowCount();
	}

	public boolean hasRow(int rowIndex) {
		return getClassTableData().hasRow(rowIndex);
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		return getClassTableData().getValueAt(rowIndex, columnIndex);
	}

	public void addUpdateInsertRow(UpdateInsertRow uiRow) {
		getClassTableData().addUpdateInsertRow(uiRow);
	}

	public int getUpdateInsertRowCount() {
		return getClassTableData().getUpdateInsertRowCount();
	}

	public UpdateInsertRow getUpdateInsertRow(int index) {
		return getClassTableData().getUpdateInsertRow(index);
	}

	public void clearUpdateInsertRows() {
		getClassTableData().clearUpdateInsertRows();
	}

	public void commit() throws Exception {
		getClassTableData().commit();
	}

	/**
	 * Releases the instance; the next use makes a new one.
	 */
	public void release() throws Exception {
		if (classTableData != null) {
			classTableData.release();
			classTableData = null;
		}
	}

	public void readXML(Element element) {
		super.readXML(element);
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node instanceof Element && "ClassTableDataAttr".equals(((Element) node).getTagName())) {
				String value = BaseUtils.getAttrValue((Element) node, "className");
				if (value != null) {
					setClassName(value);
				}
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
		writer.println("<ClassTableDataAttr className=\"" + BaseXMLUtils.xmlAttrEncode(className) + "\" />");
	}

	public String toString() {
		return "ClassTableData[" + className + "]";
	}

	/**
	 * The copy makes its own instance of the class.
	 */
	public Object clone() throws CloneNotSupportedException {
		ClassTableData td = (ClassTableData) super.clone();
		td.classTableData = null;
		return td;
	}
}

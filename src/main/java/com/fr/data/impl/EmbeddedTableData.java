package com.fr.data.impl;

import com.fr.base.BaseUtils;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.data.AbstractTableData;
import com.fr.report.io.xml.ReportXMLUtils;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Table data that holds its own columns (a name and a class each) and rows, and keeps them in the
 * template.
 */
public class EmbeddedTableData extends AbstractTableData {

	private List columnNameList = new ArrayList();
	private List columnClassList = new ArrayList();
	/**
	 * Each row is a List of values; a row may be shorter than the columns.
	 */
	private List rowList = new ArrayList();

	public EmbeddedTableData() {
	}

	/**
	 * Add a column at the end.
	 */
	public void addColumn(String name, Class columnClass) {
		columnNameList.add(name);
		columnClassList.add(columnClass);
	}

	/**
	 * Add a row at the end; its values are in column order.
	 */
	public void addRow(List rowData) {
		rowList.add(new ArrayList(rowData));
	}

	public int getColumnCount() {
		return columnNameList.size();
	}

	public String getColumnName(int columnIndex) {
		return (String) columnNameList.get(columnIndex);
	}

	public Class getColumnClass(int columnIndex) {
		Class columnClass = (Class) columnClassList.get(columnIndex);
		return columnClass == null ? super.getColumnClass(columnIndex) : columnClass;
	}

	public int getRowCount() {
		return rowList.size();
	}

	/**
	 * Null for a column that the row does not reach.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		List row = (List) rowList.get(rowIndex);
		return columnIndex < row.size() ? row.get(columnIndex) : null;
	}

	/**
	 * Reads the ColumnNames (Column elements with name and class) and RowData (R elements holding a
	 * C element per value) children.
	 */
	public void readXML(Element element) {
		super.readXML(element);
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (!(node instanceof Element)) {
				continue;
			}
			Element child = (Element) node;
			if ("ColumnNames".equals(child.getTagName())) {
				columnNameList.clear();
				columnClassList.clear();
				List columns = childElements(child, "Column");
				for (int j = 0; j < columns.size(); j++) {
					Element column = (Element) columns.get(j);
					Class columnClass = String.class;
					String className = BaseUtils.getAttrValue(column, "class");
					if (className != null) {
						try {
							columnClass = FRCoreContext.classForName(className);
						} catch (ClassNotFoundException e) {
							FRCoreContext.log(e);
						}
					}
					addColumn(BaseUtils.getAttrValue(column, "name"), columnClass);
				}
			} else if ("RowData".equals(child.getTagName())) {
				rowList.clear();
				List rows = childElements(child, "R");
				for (int j = 0; j < rows.size(); j++) {
					List cells = childElements((Element) rows.get(j), "C");
					List row = new ArrayList();
					for (int k = 0; k < cells.size(); k++) {
						List objects = childElements((Element) cells.get(k), "O");
						row.add(objects.size() > 0 ? ReportXMLUtils.readObject((Element) objects.get(0)) : null);
					}
					rowList.add(row);
				}
			}
		}
	}

	private static List childElements(Element parent, String tagName) {
		List list = new ArrayList();
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node instanceof Element && tagName.equals(((Element) node).getTagName())) {
				list.add(node);
			}
		}
		return list;
	}

	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
		writer.println("<ColumnNames>");
		for (int i = 0; i < columnNameList.size(); i++) {
			writer.print("<Column name=\"" + BaseXMLUtils.xmlAttrEncode(String.valueOf(columnNameList.get(i))) + "\"");
			Class columnClass = (Class) columnClassList.get(i);
			if (columnClass != null) {
				writer.print(" class=\"" + columnClass.getName() + "\"");
			}
			writer.println(" />");
		}
		writer.println("</ColumnNames>");
		writer.println("<RowData>");
		for (int i = 0; i < rowList.size(); i++) {
			List row = (List) rowList.get(i);
			writer.print("<R>");
			for (int j = 0; j < row.size(); j++) {
				writer.print("<C>");
				ReportXMLUtils.writeObject(writer, row.get(j));
				writer.print("</C>");
			}
			writer.println("</R>");
		}
		writer.println("</RowData>");
	}

	/**
	 * The copy has its own column and row lists; the values are shared.
	 */
	public Object clone() throws CloneNotSupportedException {
		EmbeddedTableData td = (EmbeddedTableData) super.clone();
		td.columnNameList = new ArrayList(columnNameList);
		td.columnClassList = new ArrayList(columnClassList);
		td.rowList = new ArrayList();
		for (int i = 0; i < rowList.size(); i++) {
			td.rowList.add(new ArrayList((List) rowList.get(i)));
		}
		return td;
	}
}

/*
 * Gives table data sources default behavior: every column is typed as Object, row checks use
 * getRowCount, and release and commit do nothing. It also keeps an optional parameter array that
 * is read from and written to a Parameters XML element. UpdateInsertRow entries are collected in
 * an ordered list that callers add to, read by index and clear.
 */
package com.fr.data;

import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class AbstractTableData implements TableData {

	private Parameter parameters[];

	private List updateInsertRowList = new ArrayList();

	public AbstractTableData() {
	}

	public Class getColumnClass(int columnIndex) {
		// The Object class is loaded once, cached in the static objectClass, and reused by all
		// instances for every column index.
		return objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object"));
	}

	public boolean hasRow(int row) {
		// True only for 0 <= row < getRowCount(); with 3 rows, rows 0 to 2 pass while -1 and 3
		// fail.
		return (row >= 0) && (row < getRowCount());
	}

	public Parameter[] getParameters() {
		return parameters;
	}

	public void setParameters(Parameter[] parameters) {
		this.parameters = parameters;
	}

	public void release() throws Exception {
	}

	public void addUpdateInsertRow(UpdateInsertRow uiRow) {
		updateInsertRowList.add(uiRow);
	}

	public int getUpdateInsertRowCount() {
		return updateInsertRowList.size();
	}

	public UpdateInsertRow getUpdateInsertRow(int index) {
		// An index outside 0 to getUpdateInsertRowCount()-1 throws IndexOutOfBoundsException from
		// the list.
		return (UpdateInsertRow) updateInsertRowList.get(index);
	}

	public void clearUpdateInsertRows() {
		updateInsertRowList.clear();
	}

	public void commit() throws Exception {
	}

	@Override
	public void readXML(Element element) {
		NodeList nodelist = element.getChildNodes();
		int length = nodelist.getLength();
		for (int i = 0; i < length; i++) {
			Node node = nodelist.item(i);
			if (!(node instanceof Element)) {
				continue;
			}
			Element elem = (Element) node;
			if (!"Parameters".equals(elem.getTagName())) {
				continue;
			}
			List parameterList = new ArrayList();
			NodeList children = elem.getChildNodes();
			for (int childIdx = 0; childIdx < children.getLength(); childIdx++) {
				Node childNode = children.item(childIdx);
				if (childNode instanceof Element) {
					Element childElement = (Element) childNode;
					String childName = childElement.getNodeName();
					if (childName.equals("Parameter")) {
						parameterList.add(ReportXMLUtils.readParameter(childElement));
					}
				}
			}
			// An empty Parameters element leaves the existing array untouched; when there are
			// several Parameters elements, the last non-empty one wins.
			if (parameterList.size() > 0) {
				parameters = new Parameter[parameterList.size()];
				parameterList.toArray(parameters);
			}
		}
	}

	@Override
	public void writeXML(PrintWriter writer) {
		// Null and empty arrays both write nothing, so reading the output back leaves parameters
		// unchanged rather than empty.
		if (parameters != null && parameters.length > 0) {
			writer.println("<Parameters>");
			for (int i = 0; i < parameters.length; i++) {
				ReportXMLUtils.writeParameter(writer, parameters[i]);
			}
			writer.println("</Parameters>");
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies fields shallowly, so the clone shares this object's parameters array
		// and update/insert row list.
		return super.clone();
	}

	private static Class objectClass;

	static Class loadClass(String classname) {
		try {
			return Class.forName(classname);
		} catch (ClassNotFoundException e) {
			// Turns the checked ClassNotFoundException into an error so callers need not declare
			// it.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}

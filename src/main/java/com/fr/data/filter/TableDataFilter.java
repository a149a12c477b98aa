package com.fr.data.filter;

import com.fr.data.TableData;
import com.fr.report.parameter.Parameter;

import org.w3c.dom.Element;

/**
 * Turns a table data into a filtered one.
 */
public interface TableDataFilter {

	/**
	 * Return the table data that this filter makes from tableData.
	 */
	public TableData createTableData(TableData tableData);

	/**
	 * Return the parameters this filter needs, or null for none.
	 */
	public Parameter[] getParameters();

	public void readXML(Element element);
}

/*
 * Stands in as an always-empty table with zero rows and six columns named ColName1 through
 * ColName6. Every cell reads as an empty string, and reading or writing XML does nothing.
 */
package com.fr.data.core;

import com.fr.base.XMLable;
import com.fr.data.AbstractTableData;

import java.io.PrintWriter;

import org.w3c.dom.Element;

public class BlankTableData extends AbstractTableData implements XMLable{

	public int getRowCount() {
		return 0;
	}

	public int getColumnCount() {
		return 6;
	}

	public String getColumnName(int columnIndex) {
		return "ColName"+(columnIndex+1);
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		return "";
	}
	
	/**
	 * don't read, nothing to read
	 */
	public void readXML(Element parent){
	}
	
	/**
	 * don't write, nothing to write
	 */
	public void writeXML(PrintWriter writer) {
	}
	
}

package com.fr.data.impl;

import com.fr.base.BaseUtils;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.data.AbstractTableData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Table data read from text files: the files of the parent directory whose names match the file
 * rule (a name in which * stands for any run of characters and ? for one character), read in name
 * order. Each line is a row, its tab-separated fields the columns, named ColName1, ColName2, ...
 */
public class LogTableData extends AbstractTableData {

	private String parentDir = "";
	private String fileRule = "";

	/**
	 * The rows read, each a String[]; null until first use.
	 */
	private transient List rowList = null;
	private transient int columnCount = 0;

	public LogTableData() {
	}

	public String getParentDir() {
		return parentDir;
	}

	public void setParentDir(String parentDir) {
		this.parentDir = parentDir;
		this.rowList = null;
	}

	public String getFileRule() {
		return fileRule;
	}

	public void setFileRule(String fileRule) {
		this.fileRule = fileRule;
		this.rowList = null;
	}

	private void loadRows() {
		if (rowList != null) {
			return;
		}
		rowList = new ArrayList();
		columnCount = 0;
		File dir = new File(parentDir == null ? "" : parentDir);
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		String regex = toRegex(fileRule == null ? "" : fileRule.trim());
		for (int i = 0; i < files.length; i++) {
			if (!files[i].isFile() || !files[i].getName().matches(regex)) {
				continue;
			}
			try {
				BufferedReader reader = new BufferedReader(new FileReader(files[i]));
				try {
					String line;
					while ((line = reader.readLine()) != null) {
						String[] fields = line.split("\t", -1);
						columnCount = Math.max(columnCount, fields.length);
						rowList.add(fields);
					}
				} finally {
					reader.close();
				}
			} catch (IOException e) {
				FRCoreContext.log(e);
			}
		}
	}

	/**
	 * The rule as a regular expression: * any run of characters, ? one character, the rest as
	 * written.
	 */
	private static String toRegex(String rule) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < rule.length(); i++) {
			char c = rule.charAt(i);
			if (c == '*') {
				sb.append(".*");
			} else if (c == '?') {
				sb.append('.');
			} else if (Character.isLetterOrDigit(c)) {
				sb.append(c);
			} else {
				sb.append('\\').append(c);
			}
		}
		return sb.toString();
	}

	public int getColumnCount() {
		loadRows();
		return columnCount;
	}

	public String getColumnName(int columnIndex) {
		return "ColName" + (columnIndex + 1);
	}

	public int getRowCount() {
		loadRows();
		return rowList.size();
	}

	/**
	 * Null for a column that the line does not reach.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		loadRows();
		String[] fields = (String[]) rowList.get(rowIndex);
		return columnIndex < fields.length ? fields[columnIndex] : null;
	}

	/**
	 * Drops the rows read; the next use reads the files again.
	 */
	public void release() throws Exception {
		rowList = null;
	}

	public void readXML(Element element) {
		super.readXML(element);
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node instanceof Element && "LogTableDataAttr".equals(((Element) node).getTagName())) {
				String value;
				if ((value = BaseUtils.getAttrValue((Element) node, "parentDir")) != null) {
					setParentDir(value);
				}
				if ((value = BaseUtils.getAttrValue((Element) node, "fileRule")) != null) {
					setFileRule(value);
				}
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
		writer.println("<LogTableDataAttr parentDir=\"" + BaseXMLUtils.xmlAttrEncode(parentDir)
				+ "\" fileRule=\"" + BaseXMLUtils.xmlAttrEncode(fileRule) + "\" />");
	}

	public Object clone() throws CloneNotSupportedException {
		LogTableData td = (LogTableData) super.clone();
		td.rowList = null;
		return td;
	}
}

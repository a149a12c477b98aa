/*
 * Refers to table data by name and resolves it lazily: on first use it asks DataUtils for a cloned
 * copy of the named table data from the datasource manager, caches it, and forwards each read,
 * parameter, update-insert and commit call to it. release() frees the copy and drops it, and
 * clone() drops it on the new object, so the next call on either fetches a fresh copy. Only the
 * name goes to XML.
 */
package com.fr.data.impl;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.XMLable;
import com.fr.data.AbstractTableData;
import com.fr.data.DatasourceManager;
import com.fr.data.TableData;
import com.fr.data.UpdateInsertRow;
import com.fr.data.core.DataUtils;
import com.fr.report.parameter.Parameter;

import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NameTableData extends AbstractTableData implements XMLable {
	private String name;
	/**
	 * Cached copy; null before first use, after release() and in a new clone, and not serialized.
	 */
	private transient TableData clonedTableData;

	public NameTableData() {
	}

	public NameTableData(String name) {
	       this.name = name;
	}

	public String getName() {
	       return name;
	}

	public void setName(String name) {
	       this.name = name;
	}

	/**
	 * Fetches only when the cache is empty. A failure is printed and rethrown unchecked with its
	 * cause, so methods that declare no exception, such as getRowCount, still report it.
	 */
	private void initTableData() {
		if(clonedTableData == null){
	       DatasourceManager datasourceManager = FRContext.getFRContext().getDatasourceManager();
	       
	       try{
	           clonedTableData = DataUtils.getClonedTableData(datasourceManager, name);
	       } catch (Exception e){
	           e.printStackTrace();
	           throw new RuntimeException(e.getMessage(), e);
	       }
		}
	}

	public int getColumnCount() {
	     initTableData();
		return clonedTableData.getColumnCount();
	}

	public String getColumnName(int columnIndex) {
	     initTableData();
		return clonedTableData.getColumnName(columnIndex);
	}

	public int getRowCount() {
	     initTableData();
		return clonedTableData.getRowCount();
	}

	public Object getValueAt(int rowIndex, int columnIndex){
	     initTableData();
	     return clonedTableData.getValueAt(rowIndex, columnIndex);
	}

	/**
	 * Added rows are held by the cached copy, not by this object.
	 */
	public void addUpdateInsertRow(UpdateInsertRow row) {
	     initTableData();
	     clonedTableData.addUpdateInsertRow(row);
	}


	public void clearUpdateInsertRows() {
	     initTableData();
		clonedTableData.clearUpdateInsertRows();
	}

	public void commit() throws Exception {
	     initTableData();
		clonedTableData.commit();
	}

	public Class getColumnClass(int columnIndex) {
	     initTableData();
		return clonedTableData.getColumnClass(columnIndex);
	}

	public Parameter[] getParameters() {
	     initTableData();
		return clonedTableData.getParameters();
	}

	public UpdateInsertRow getUpdateInsertRow(int index) {
	     initTableData();
		return clonedTableData.getUpdateInsertRow(index);
	}

	public int getUpdateInsertRowCount() {
	     initTableData();
		return clonedTableData.getUpdateInsertRowCount();
	}

	public boolean hasRow(int rowIndex) {
	     initTableData();
		return clonedTableData.hasRow(rowIndex);
	}

	/**
	 * Since initTableData runs first, releasing before any other call fetches a copy just to
	 * release it. The field is cleared only after release() returns, so if it throws, the copy
	 * stays cached.
	 */
	public void release() throws Exception {
	     initTableData();
		clonedTableData.release();
		clonedTableData = null;
	}

	public void setParameters(Parameter[] parameters) {
	     initTableData();
		clonedTableData.setParameters(parameters);
	}

    /**
     * super.clone copies the cache reference; clearing it keeps the original and the clone from
     * sharing one copy and its pending rows.
     */
    public Object clone() throws CloneNotSupportedException {
        NameTableData cloned = (NameTableData) super.clone();
        cloned.clonedTableData = null;
        return cloned;
    }


	public void readXML(Element element) {
	    NodeList nlist = element.getChildNodes();
	    for (int idx = 0; idx < nlist.getLength(); idx ++) {
	        Node node = nlist.item(idx);
	        if (node instanceof Element) {
	            Element tdElem = (Element)node;
	            if ("Name".equals(tdElem.getTagName())) {
	                String tdName = BaseUtils.getElementValue(tdElem);
	                if (tdName != null) {
	                    setName(tdName);
	                }
	            }
	        }
	    }
	}

	public void writeXML(PrintWriter writer) {
        writer.print("<Name><![CDATA[");
        writer.print(name);
        writer.println("]]></Name>");
	}
}

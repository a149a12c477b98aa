/*
 * Submits one update-or-insert row, built from configured column names and values, into a named
 * table of a named data source. execute either hands the whole submitter to an ExWorkSheet or, for
 * any other report, resolves each column value against the report's cells and parameters and then
 * commits the row through a TableData. readXML, readOldXML and writeXML share the same Column
 * layout, and both readers go through readColumnValue, so what writeXML emits for a cell
 * reference, parameter or plain object reads back as the same kind of value.
 */
package com.fr.report.write;

import com.fr.base.BaseUtils;
import com.fr.base.ColumnRow;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.data.TableData;
import com.fr.data.UpdateInsertRow;
import com.fr.data.core.DataUtils;
import com.fr.report.Report;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.ExWorkSheet;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;

import java.io.PrintWriter;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * data update/insert row.
 *
 */
public class BuiltInSQLSubmiter extends AbstractSubmiter {
	
	// db source
    private String dsName = null;   
    // table name.
    private String tableName = null;  
    // ColumnName/Value
    private UpdateInsertRow updateInsertRow = new UpdateInsertRow();
	
	/**
	 * Leaves both names null and the row empty until the setters or readXML fill them.
	 */
	public BuiltInSQLSubmiter() {
		
	}

	/**
	 * Returns db source name.
	 * @return db source name.
	 */
	public String getDSName() {
		return dsName;
	}

	/**
	 * Sets db source name.
	 * @param dsName String
	 */
	public void setDSName(String dsName) {
		this.dsName = dsName;
	}

	/**
	 * Returns table name.
	 * @return table name.
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * Sets table name.
	 * @param tableName String
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	
	/**
	 * Returns update insert row.
	 * @return Update insert row.
	 */
	public UpdateInsertRow getUpdateInsertRow() {
		return updateInsertRow;
	}
	
	/**
	 * Sets update insert row.
	 * @param ui UpdateInsertRow
	 */
	public void setUpdateInsertRow(UpdateInsertRow ui) {
		this.updateInsertRow = ui;
	}
	
    /**
     * 执行Submit过程.
	 * @param report Report
	 * @param parameters Parameters
	 * @throws Exception exception
     */
	public void execute(Report report, Map parameters) throws Exception {
	    // An ExWorkSheet does the whole submission itself, and a false return from it is turned
	    // into an exception, while the other branch only logs and returns when the table cannot be
	    // found.
	    if(report instanceof ExWorkSheet) {
	        if(!((ExWorkSheet)report).submitBuildInSQL(this)) {
	            throw new Exception("write failed!");
	        }
	    } else {
	        // For other reports the table is opened by data source and table name; a null result
	        // means no write happens and execute returns normally, so callers see no error.
	        TableData tableData = DataUtils.createTableData(this.dsName, this.tableName);
	        if (tableData == null) {
		    	FRCoreContext.log("No such database:" + this.dsName + " or No such table:" + this.tableName + " in database");
		    	return;
		    }
		    // update/insert操作.
		    UpdateInsertRow ui = (UpdateInsertRow)this.updateInsertRow.clone();
		    // 把其中的ColumnRow解析成CellElement中的值
		    int size = ui.getColumnNameValueCount();
		    // Each column value is resolved in place on the clone: a ColumnRow becomes the current
		    // value of that cell, a Parameter becomes its value, and any other value is submitted
		    // as stored. For example, a ColumnRow with column 2 and row 5 is replaced by
		    // report.getCellValue(2, 5).
		    for (int i = 0; i < size; i++) {
		    	Object value = ui.getColumnValue(i);
		    	if (value instanceof ColumnRow) {
		            ColumnRow cr = (ColumnRow)value;
                    value = report.getCellValue(cr.getColumn(), cr.getRow());
                    // A cell holding a formula contributes its computed result rather than the
                    // Formula object.
                    if (value instanceof Formula) {
                    	value = ((Formula)value).getResult();
                    }
                    // An empty cell is submitted as an empty string instead of null.
                    if (value == null) {
                        value = "";
                    }
                    ui.setColumnValue(i, value);
		        } else if(value instanceof Parameter) {
		        	//通过参数向UpdateInsertRow中赋值
		            ui.setColumnValue(i, ((Parameter)value).getValue());
		        }
		    }
	        // release runs in the finally block so cached data is freed even when adding the row
	        // or committing throws; the exception still propagates to the caller.
	        try {
	            tableData.addUpdateInsertRow(ui);
	            tableData.commit();
	        } finally {
		        // 释放里面cache的数据
		        tableData.release();
	        }
	    }
	}
	
	/**
	 * 读取xml.
	 * @param ob Element
	 */
	public void readXML(Element ob) {
		// Reading replaces the columns rather than appending to them: the row is created if
		// missing, and its key names and column values are cleared before the children are
		// scanned.
		if(updateInsertRow == null) {
		    updateInsertRow = new UpdateInsertRow();
		    setUpdateInsertRow(updateInsertRow);
		}
		this.updateInsertRow.removeKeyColumnNames();
		this.updateInsertRow.removeColumnNameValues();
		NodeList list = ob.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node node = list.item(i);
			if (node instanceof Element) {
				Element ele = (Element) node;
				String tagName = ele.getNodeName();
				if ("Attributes".equals(tagName)) {
					String dsName = null;
					// Names are set only when their attribute is present, so an absent dsName or
					// tableName keeps whatever value the submitter already had.
					if ((dsName = BaseUtils.getAttrValue(ele, "dsName")) != null) {
						setDSName(dsName);
					}
					String tableName = null;
					if ((tableName = BaseUtils.getAttrValue(ele, "tableName")) != null) {
						setTableName(tableName);
					}
				} else if ("Column".equals(tagName)) {
					String colName = BaseUtils.getAttrValue(ele, "name");
					String attrValue = null;
					// Only an isKey value that Boolean.valueOf reads as true, in any letter case,
					// marks the column as a key; a missing or other value leaves it a plain
					// column, but the column is still added.
					if ((attrValue = BaseUtils.getAttrValue(ele, "isKey")) != null) {
					    if (Boolean.valueOf(attrValue).booleanValue()) {
					        // 标志为关键字
					        this.updateInsertRow.addKeyColumnName(colName);
					    }
					}
					// 读取值
					Object value = readColumnValue(ele);
					this.updateInsertRow.putColumnNameValue(colName, value);
				} 
			}
		}
	}
	
	/**
	 * Returns the value from the first child element it recognises: a ColumnRow element becomes a
	 * ColumnRow with the given column and row, and a Parameter or Object/O element is read through
	 * ReportXMLUtils. When no child matches it returns an empty string, so every Column always
	 * gets a value.
	 */
	private Object readColumnValue(Element ob) {
		NodeList list = ob.getChildNodes();
		for(int i = 0; i< list.getLength(); i++) {
		    Node node = list.item(i);
		    if(node instanceof Element) {
		    	Element ele = (Element)node;
		    	String tagName = ele.getNodeName();
		        if("ColumnRow".endsWith(tagName)) {
		            ColumnRow cr = new ColumnRow();		            
    				String attrValue = null;
    				// A missing column or row attribute leaves that coordinate at the ColumnRow
    				// default; a non-numeric one makes Integer.parseInt throw
    				// NumberFormatException.
    				if ((attrValue = BaseUtils.getAttrValue(ele, "column")) != null) {
    					cr.setColumn(Integer.parseInt(attrValue));
    				}
    				if ((attrValue = BaseUtils.getAttrValue(ele, "row")) != null) {
    					cr.setRow(Integer.parseInt(attrValue));
    				}
		            return cr;
		        } else if("Parameter".equals(tagName)) {
		            return ReportXMLUtils.readParameter(ele);
		        } else if ("Object".equals(tagName) || "O".equals(tagName)) {
		            return ReportXMLUtils.readObject(ele);
		        }
		    }
		}
		
		return "";
	}
	
	/**
	 * 读取旧版本的xml.
	 * @param ob Element
	 */
	public void readOldXML(Element ob) {
		// The older layout carries dsName and tableName as attributes of the element itself
		// instead of in an Attributes child; columns are then read as in readXML, again clearing
		// earlier ones first.
		String dsName = null;
		if ((dsName = BaseUtils.getAttrValue(ob, "dsName")) != null) {
			setDSName(dsName);
		}
		String tableName = null;
		if ((tableName = BaseUtils.getAttrValue(ob, "tableName")) != null) {
			setTableName(tableName);
		}
		
		// 读取值
		if(updateInsertRow == null) {
		    updateInsertRow = new UpdateInsertRow();
		    setUpdateInsertRow(updateInsertRow);
		}
		this.updateInsertRow.removeKeyColumnNames();
		this.updateInsertRow.removeColumnNameValues();
		NodeList list = ob.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node node = list.item(i);
			if (node instanceof Element) {
				Element ele = (Element) node;
				String tagName = ele.getNodeName();
				if ("Column".equals(tagName)) {
					String colName = BaseUtils.getAttrValue(ele, "name");
					String value = null;
					if((value = BaseUtils.getAttrValue(ele, "isKey")) != null) {
					    if(Boolean.valueOf(value).booleanValue()){
					        this.updateInsertRow.addKeyColumnName(colName);
					    }
					}
					Object obj = readColumnValue(ele);
					this.updateInsertRow.putColumnNameValue(colName, obj);
				} 
			}
		}
	}
	
	/**
	 * 输出xml.
	 * @param writer PrintWriter
	 */
	public void writeXML(PrintWriter writer) {
	    // Writes the layout readXML expects: one Attributes element, then one Column element per
	    // entry in column order, with isKey written as true or false from the key-name set.
	    writer.println("<Attributes dsName=\"" + BaseXMLUtils.xmlAttrEncode(getDSName()) + "\" tableName=\""
	    				+ BaseXMLUtils.xmlAttrEncode(getTableName()) + "\" />");
	    if(this.updateInsertRow != null) {
	        int size = this.updateInsertRow.getColumnNameValueCount();
	        for(int i = 0; i < size; i++) {
	            String name = this.updateInsertRow.getColumnName(i);
	            writer.println("<Column isKey=\"" + this.updateInsertRow.containsKeyColumnName(name) + "\"" + " name=\"" + BaseXMLUtils.xmlAttrEncode(name) + "\">");
	            Object value = this.updateInsertRow.getColumnValue(i);
	            // Cell references and parameters get their own elements so that readColumnValue
	            // turns them back into a ColumnRow or Parameter; everything else goes through
	            // ReportXMLUtils.writeObject.
	            if(value instanceof ColumnRow) {
	                ColumnRow cr = (ColumnRow)value;
	                writer.println("<ColumnRow column=\""+cr.getColumn() + "\"" + " row=\"" + cr.getRow() + "\"/>");
	            } else if(value instanceof Parameter) {
	                ReportXMLUtils.writeParameter(writer, (Parameter)value);
	            } else {
	                ReportXMLUtils.writeObject(writer, value);
	            }
	            writer.println("</Column>");
	        }
	    }
	}
    
    /**
     * 用于界面展示的描述信息.
     * @return 用于界面展示的描述信息
     */
    public String toString() {
        // Produces text such as "update/insert into ds.table" followed by the row's own text; a
        // null name shows as "null".
        StringBuffer sb = new StringBuffer();
        sb.append("update/insert into ");
        sb.append(dsName);
        sb.append(".");
        sb.append(tableName);
        if(this.updateInsertRow != null) {
            sb.append(this.updateInsertRow.toString());
        }
        return sb.toString();
    }
    
    /**
	 * clone一个对象.
	 * @return Object
	 * @throws CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException {
	    // super.clone would leave the copy sharing this submitter's UpdateInsertRow, so the copy
	    // is given a clone of it instead.
	    BuiltInSQLSubmiter obj = (BuiltInSQLSubmiter)super.clone();
		 if(this.updateInsertRow != null) {
		   obj.setUpdateInsertRow((UpdateInsertRow)this.updateInsertRow.clone());
		}
	    return obj;
    }
}

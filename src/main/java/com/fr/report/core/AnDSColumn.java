/*
 * Names one column of a named data set, shown as "dsName.column", and reads and writes itself as a
 * single AnDSColumn XML element.
 */
package com.fr.report.core;

import com.fr.base.BaseUtils;
import com.fr.base.core.BaseXMLUtils;
import com.fr.report.painter.core.Column;

import java.io.PrintWriter;
import java.io.Serializable;

import org.w3c.dom.Element;

public class AnDSColumn implements Serializable, Cloneable {
	private String dsName;
	private Column column;

	public String getDsName() {
		return this.dsName;
	}

	public void setDsName(String name) {
		this.dsName = name;
	}
	
	public Column getColumn() {
		return this.column;
	}

	public void setColumn(Column column) {
		this.column = column;
	}

    public String toString() {
        return dsName + "." + column; 
    }
    
    
    public void writeXML(PrintWriter writer) {
        writer.print("<AnDSColumn");
        writer.print(" dsName=\"" + BaseXMLUtils.xmlAttrEncode(this.dsName) + "\"");
        // Column writes its own attributes into the still-open tag, so this call must come before
        // the closing " />".
        Column.writeXML(writer, column);
        writer.print(" />");
    }
    
	
    public void readXML(Element ele) {
        
        String nvalue = null;
        // A missing dsName attribute keeps the current name, while the column is always replaced
        // by what Column.readXML finds.
        if ((nvalue =BaseUtils.getAttrValue( ele, "dsName")) != null) {
        	this.setDsName(nvalue);
        }
        
        this.column = Column.readXML(ele);
    }
	
}

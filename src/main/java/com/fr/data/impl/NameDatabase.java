/*
 * Stands in for a registered database by name alone: each charset, name-map and connection call
 * looks up the datasource manager's database with the same name and forwards the call to it.
 * Nothing is cached, so each call repeats the lookup and a changed name takes effect at once.
 * Equality, hashing and the XML form use only the name.
 */
package com.fr.data.impl;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.data.DatasourceManager;

import java.io.PrintWriter;
import java.sql.Connection;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NameDatabase implements Database {
	private String name = null;

	public NameDatabase() {
	}

	public NameDatabase(String name) {
	     setName(name);
	}

	public String getName() {
	     return name;
	}

	public void setName(String name) {
	     this.name = name;
	}

	/**
	 * Scans by index and returns the first database whose name matches, so with duplicate names
	 * the lowest index wins. When none matches it throws an unchecked RuntimeException, which each
	 * forwarding method passes to its caller.
	 */
	private Database findDatabase() {
	     DatasourceManager datasourceManager = FRContext.getFRContext().getDatasourceManager();

	     int count = datasourceManager.getDatabaseCount();
	     for (int i = 0; i < count; i++) {
	          Database db = datasourceManager.getDatabase(i);
	          if(ComparatorUtils.equals(db.getName(), getName())) {
	              return db;
	          }
	     }

	     throw new RuntimeException("Cannot found the database with name: " + name);
	}

	public String getOriginalCharsetName() {
	     return findDatabase().getOriginalCharsetName();
	}

	/**
	 * Setters change the registered database found by name, not this object.
	 */
	public void setOriginalCharsetName(String originalCharsetName) {
	     findDatabase().setOriginalCharsetName(originalCharsetName);
	}

	public String getNewCharsetName() {
	     return findDatabase().getNewCharsetName();
	}

	public void setNewCharsetName(String newCharsetName) {
	     findDatabase().setNewCharsetName(newCharsetName);
	}

	public Map getTableNameMap() {
	       return findDatabase().getTableNameMap();
	}

	public void setTableNameMap(Map map) {
	       findDatabase().setTableNameMap(map);
	}

	public Map getColumnNameMap() {
	       return findDatabase().getColumnNameMap();
	}

	public void setColumnNameMap(Map map) {
	      findDatabase().setColumnNameMap(map);
	 }


	public void testConnection() throws Exception {
	     findDatabase().testConnection();
	}

	public Connection createConnection() throws Exception {
	     return findDatabase().createConnection();
	}

	/**
	 * Equal when the names match, in line with hashCode, which gives 0 for a null name.
	 */
	public boolean equals(Object obj) {
	     return (obj instanceof NameDatabase && ComparatorUtils.equals(this.getName(), ((NameDatabase)obj).getName()));
	}

	public int hashCode() {
	     return getName() == null ? 0 : getName().hashCode();
	}

	public String toString() {
	     return "[" + getName() + " Database" + "]";
	}

	/**
	 * Takes the value of each DatabaseName child element in turn, so the last non-null one wins;
	 * with none, the name is left as it was.
	 */
	public void readXML(Element element) {
        NodeList dbList = element.getChildNodes();
        for (int idx = 0; idx < dbList.getLength(); idx ++) {
            Node dbNode = dbList.item(idx);
            if (dbNode instanceof Element) {
                Element dbElem = (Element)dbNode;
                if ("DatabaseName".equals(dbElem.getTagName())) {
                    String implName = BaseUtils.getElementValue(dbElem);
                    if (implName != null) {
                        this.setName(implName);
                    }
                }
            }
        }
	}

	/**
	 * Writes nothing for a null name, so reading that output back leaves the name unchanged.
	 */
	public void writeXML(PrintWriter writer) {
        if(this.getName() != null){
	        writer.print("<DatabaseName>");
	        writer.print("<![CDATA[" + getName() + "]]>");
	        writer.println("</DatabaseName>");
        }
	}

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}

/*
 * Gets connections from a DataSource looked up by its JNDI name, in an InitialContext built from
 * the held context properties. The context is closed after every lookup. readXML and writeXML
 * carry the name in a JNDIDatabaseAttr element and each property as an Attr key/value pair under
 * ContextAttributes. equals compares both the name and the properties. clone gives the copy its
 * own property table.
 */
package com.fr.data.impl;

import com.fr.base.BaseUtils;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.ComparatorUtils;

import java.io.PrintWriter;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A database whose connections come from a DataSource looked up by JNDI name, in the initial
 * context made from the context properties held.
 */
public class JNDIDatabase extends AbstractDatabase {

	private String JNDIName = "";
	private Hashtable contextHashtable = new Hashtable();

	public JNDIDatabase() {
	}

	public String getJNDIName() {
		return JNDIName;
	}

	public void setJNDIName(String jndiName) {
		this.JNDIName = jndiName;
	}

	/**
	 * The context properties, changed in place by callers.
	 */
	public Hashtable getContextHashtable() {
		return contextHashtable;
	}

	public Connection createConnection() throws Exception {
		// The context is built again from the current properties on every call, so changes made
		// through getContextHashtable apply to the next connection.
		InitialContext context = new InitialContext(contextHashtable);
		try {
			// An object bound under the name that is not a DataSource fails here with
			// ClassCastException; the finally block still closes the context.
			DataSource dataSource = (DataSource) context.lookup(JNDIName);
			return dataSource.getConnection();
		} finally {
			context.close();
		}
	}

	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		JNDIDatabase db = (JNDIDatabase) obj;
		return ComparatorUtils.equals(JNDIName, db.JNDIName)
				&& ComparatorUtils.equals(contextHashtable, db.contextHashtable);
	}

	public String toString() {
		return "[JNDIDatabase:" + getName() + "][JNDIName:" + JNDIName + "]";
	}

	public void readXML(Element element) {
		super.readXML(element);
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (!(node instanceof Element)) {
				continue;
			}
			Element child = (Element) node;
			if ("JNDIDatabaseAttr".equals(child.getTagName())) {
				String value = BaseUtils.getAttrValue(child, "jndiName");
				if (value != null) {
					setJNDIName(value);
				}
			} else if ("ContextAttributes".equals(child.getTagName())) {
				NodeList attrs = child.getChildNodes();
				for (int j = 0; j < attrs.getLength(); j++) {
					Node attrNode = attrs.item(j);
					if (attrNode instanceof Element && "Attr".equals(((Element) attrNode).getTagName())) {
						String key = BaseUtils.getAttrValue((Element) attrNode, "key");
						String value = BaseUtils.getAttrValue((Element) attrNode, "value");
						if (key != null && value != null) {
							// Properties read are added to those already held rather than
							// replacing them; a repeated key keeps the later value; an Attr
							// missing key or value is skipped.
							contextHashtable.put(key, value);
						}
					}
				}
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
		writer.println("<JNDIDatabaseAttr jndiName=\"" + BaseXMLUtils.xmlAttrEncode(JNDIName) + "\" />");
		writer.println("<ContextAttributes>");
		// Hashtable enumeration does not follow insertion order, so the Attr lines may come out in
		// any order; values are written with String.valueOf and read back as strings.
		Enumeration keys = contextHashtable.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			writer.println("<Attr key=\"" + BaseXMLUtils.xmlAttrEncode(String.valueOf(key))
					+ "\" value=\"" + BaseXMLUtils.xmlAttrEncode(String.valueOf(contextHashtable.get(key))) + "\" />");
		}
		writer.println("</ContextAttributes>");
	}

	public Object clone() throws CloneNotSupportedException {
		JNDIDatabase db = (JNDIDatabase) super.clone();
		// The table is copied so that puts on one object's properties do not show in the other;
		// the keys and values themselves are shared.
		db.contextHashtable = (Hashtable) contextHashtable.clone();
		return db;
	}
}

package com.fr.data.impl;

import com.fr.base.BaseUtils;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.report.io.xml.ReportXMLUtils;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A database reached through a JDBC driver: the driver class, the URL, the user and the password.
 */
public class JDBCDatabase extends AbstractDatabase {

	private String driver = "sun.jdbc.odbc.JdbcOdbcDriver";
	private String URL = "";
	private String user = "";
	private String password = "";

	public JDBCDatabase() {
	}

	public JDBCDatabase(String driver, String url, String user, String password) {
		this.setDriver(driver);
		this.setURL(url);
		this.setUser(user);
		this.setPassword(password);
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String url) {
		this.URL = url;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Loads the driver class and connects to the URL as the user. A driver that cannot be loaded
	 * throws ClassNotFoundException; a refused connection throws the driver's SQLException.
	 */
	public Connection createConnection() throws Exception {
		FRCoreContext.classForName(driver);
		return DriverManager.getConnection(URL, user, password);
	}

	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		JDBCDatabase db = (JDBCDatabase) obj;
		return ComparatorUtils.equals(driver, db.driver)
				&& ComparatorUtils.equals(URL, db.URL)
				&& ComparatorUtils.equals(user, db.user)
				&& ComparatorUtils.equals(password, db.password);
	}

	public String toString() {
		return "[JDBCDatabase:" + getName() + "][Driver:" + driver + "][URL:" + URL + "][User:" + user + "]";
	}

	/**
	 * Reads the JDBCDatabaseAttr child; the driver, url, user and password attributes of the
	 * element itself, as older files give them, are read too.
	 */
	public void readXML(Element element) {
		super.readXML(element);
		readAttributes(element);
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node instanceof Element && "JDBCDatabaseAttr".equals(((Element) node).getTagName())) {
				readAttributes((Element) node);
			}
		}
	}

	private void readAttributes(Element element) {
		String value;
		if ((value = BaseUtils.getAttrValue(element, "driver")) != null) {
			setDriver(value);
		}
		if ((value = BaseUtils.getAttrValue(element, "url")) != null) {
			setURL(value);
		}
		if ((value = BaseUtils.getAttrValue(element, "user")) != null) {
			setUser(value);
		}
		if ((value = BaseUtils.getAttrValue(element, "password")) != null) {
			setPassword(ReportXMLUtils.unPasswordString(value));
		}
	}

	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
		writer.println("<JDBCDatabaseAttr driver=\"" + BaseXMLUtils.xmlAttrEncode(driver)
				+ "\" url=\"" + BaseXMLUtils.xmlAttrEncode(URL)
				+ "\" user=\"" + BaseXMLUtils.xmlAttrEncode(user)
				+ "\" password=\"" + ReportXMLUtils.passwordString(password) + "\" />");
	}
}

/*
 * Runs one fixed SQL statement against a configured database when a report is submitted, without
 * using the report or the parameters. The statement and database are read from and written to
 * Database and SQL child elements, and execute does nothing until both are set.
 */
package com.fr.report.write;

import com.fr.base.BaseUtils;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.impl.Database;
import com.fr.report.Report;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FreeSQLSubmiter extends AbstractSubmiter {
    
    //db data source.
    private Database database;
    // SQL statement.
    private String sql;
    
    public FreeSQLSubmiter() {
    	
    }
    
	/**
	 * Returns database.
	 * @return Database database.
	 */
    public Database getDatabase() {
        return this.database;
    }
    
    /**
     * Sets database.
     * @param db Database
     */
    public void setDatabase(Database db) {
        this.database = db;
    }
    
    /**
     * Returns sql statement.
     * @return SQL statement.
     */
    public String getSQL() {
        return this.sql;
    }
    
    /**
     * Sets sql statement.
     * @param sql String
     */
    public void setSQL(String sql) {
        this.sql = sql;
    }
    
    /**
     * 执行Submit过程.
	 * @param report Report
	 * @param parameters Parameters
	 * @throws Exception exception
     */
    public void execute(Report report,  Map parameters) throws Exception {
        if(this.database == null || this.sql == null) {
            return;
        }
        // 与数据库连接执行
        Connection connection = this.database.createConnection();
        // The nested finally blocks close the statement and then the connection even when
        // executing the SQL throws; the exception still reaches the caller.
        try {
            Statement stmt = connection.createStatement();
            try {
                stmt.execute(this.sql);
            } finally {
                stmt.close();
            }
        } finally {
            connection.close();
        }
    }
    
    /**
	 * 读取xml.
	 * @param ob Element
	 */
    public void readXML(Element ob) {
        // Only Database and SQL children are read; when either is absent, the current field keeps
        // its earlier value.
        NodeList list = ob.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node node = list.item(i);
			if (node instanceof Element) {
				Element ele = (Element) node;
				String tagName = ele.getTagName();
				if ("Database".equals(tagName)) {
					setDatabase(DataXMLUtils.readXMLDatabase(ele));
				} else if ("SQL".equals(tagName)) {
					String sql = BaseUtils.getElementValue(ele);
					if (sql != null) {
						setSQL(sql);
					}
				}
			}
		}
    }
    
    /**
	 * 输出xml.
	 * @param writer PrintWriter
	 */
    public void writeXML(PrintWriter writer) {
    	if (this.database != null) {
            writer.println("<Database class=\"" + this.database.getClass().getName() + "\">");
            this.database.writeXML(writer);
            writer.println("</Database>");
        }
        // The statement goes inside a CDATA section so characters such as < and & need no
        // escaping; a null statement is written as the text null.
        writer.println("<SQL><![CDATA[" + getSQL() + "]]></SQL>");
    }
}

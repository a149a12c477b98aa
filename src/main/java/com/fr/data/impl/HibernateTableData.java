package com.fr.data.impl;

import com.fr.base.BaseUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.data.AbstractTableData;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Table data given by an HQL query, run through Hibernate found on the classpath with its
 * hibernate.cfg.xml. Hibernate is reached by reflection, since the program does not ship it. Each
 * result is a row: an Object[] gives its columns, any other result one column. Columns are named
 * by the query's return aliases when it has them, otherwise ColName1, ColName2, ...
 */
public class HibernateTableData extends AbstractTableData {

	private String hql = "";

	private transient List rowList = null;
	private transient String[] columnNames = null;

	public HibernateTableData() {
	}

	public String getHql() {
		return hql;
	}

	public void setHql(String hql) {
		this.hql = hql;
		this.rowList = null;
	}

	/**
	 * Runs the query on first use. When Hibernate or its configuration cannot be had, or the query
	 * fails, the cause is logged and the table is empty.
	 */
	private void loadRows() {
		if (rowList != null) {
			return;
		}
		rowList = new ArrayList();
		columnNames = new String[0];
		try {
			Object configuration = FRCoreContext.classForName("org.hibernate.cfg.Configuration").newInstance();
			configuration = invoke(configuration, "configure");
			Object sessionFactory = invoke(configuration, "buildSessionFactory");
			Object session = invoke(sessionFactory, "openSession");
			try {
				Object query = session.getClass().getMethod("createQuery", new Class[]{String.class})
						.invoke(session, new Object[]{hql});
				List results = (List) invoke(query, "list");
				int columnCount = 0;
				for (int i = 0; i < results.size(); i++) {
					Object result = results.get(i);
					Object[] row = result instanceof Object[] ? (Object[]) result : new Object[]{result};
					columnCount = Math.max(columnCount, row.length);
					rowList.add(row);
				}
				String[] aliases = null;
				try {
					aliases = (String[]) invoke(query, "getReturnAliases");
				} catch (Exception e) {
					// a query without aliases
				}
				columnNames = new String[columnCount];
				for (int i = 0; i < columnCount; i++) {
					columnNames[i] = aliases != null && i < aliases.length && aliases[i] != null ? aliases[i] : "ColName" + (i + 1);
				}
			} finally {
				invoke(session, "close");
				invoke(sessionFactory, "close");
			}
		} catch (Exception e) {
			FRCoreContext.log(e);
		}
	}

	private static Object invoke(Object target, String methodName) throws Exception {
		Method method = target.getClass().getMethod(methodName, new Class[0]);
		return method.invoke(target, new Object[0]);
	}

	public int getColumnCount() {
		loadRows();
		return columnNames.length;
	}

	public String getColumnName(int columnIndex) {
		loadRows();
		return columnNames[columnIndex];
	}

	public int getRowCount() {
		loadRows();
		return rowList.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		loadRows();
		Object[] row = (Object[]) rowList.get(rowIndex);
		return columnIndex < row.length ? row[columnIndex] : null;
	}

	/**
	 * Drops the rows; the next use runs the query again.
	 */
	public void release() throws Exception {
		rowList = null;
	}

	public void readXML(Element element) {
		super.readXML(element);
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node instanceof Element && "Hql".equals(((Element) node).getTagName())) {
				String value = BaseUtils.getElementValue((Element) node);
				if (value != null) {
					setHql(value);
				}
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
		writer.println("<Hql><![CDATA[" + hql + "]]></Hql>");
	}

	public Object clone() throws CloneNotSupportedException {
		HibernateTableData td = (HibernateTableData) super.clone();
		td.rowList = null;
		return td;
	}
}

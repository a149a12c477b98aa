package com.fr.data.core;

import com.fr.base.BaseUtils;
import com.fr.base.XMLable;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.data.TableData;
import com.fr.data.impl.Database;
import com.fr.data.impl.JDBCDatabase;
import com.fr.data.impl.NameMap;
import com.fr.data.util.function.DataFunction;
import com.fr.report.painter.core.DefaultGroupCalculator;
import com.fr.report.painter.core.GroupCalculator;

import java.io.PrintWriter;
import java.util.Comparator;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Reads and writes the data objects of a template: each is an element whose class attribute names
 * the class, holding what the object itself writes.
 */
public class DataXMLUtils {

	private DataXMLUtils() {
	}

	/**
	 * Read a database from an element whose class attribute names its class. Without the attribute
	 * it is a JDBCDatabase. Null when the class cannot be made.
	 */
	public static Database readXMLDatabase(Element element) {
		Database database;
		String className = BaseUtils.getAttrValue(element, "class");
		if (className == null) {
			database = new JDBCDatabase();
		} else {
			database = (Database) newInstance(className);
			if (database == null) {
				return null;
			}
		}
		database.readXML(element);
		return database;
	}

	/**
	 * Read a table data from an element whose class attribute names its class. Null when there is
	 * no class attribute or the class cannot be made.
	 */
	public static TableData readXMLTableData(Element element) {
		String className = BaseUtils.getAttrValue(element, "class");
		if (className == null) {
			return null;
		}
		TableData tableData = (TableData) newInstance(className);
		if (tableData != null) {
			tableData.readXML(element);
		}
		return tableData;
	}

	public static void writeXMLTableData(PrintWriter writer, TableData tableData) {
		writeXMLTableData(writer, tableData, null);
	}

	/**
	 * Write the table data as a TableData element, with the name attribute when name is not null.
	 */
	public static void writeXMLTableData(PrintWriter writer, TableData tableData, String name) {
		if (tableData == null) {
			return;
		}
		writer.print("<TableData");
		if (name != null) {
			writer.print(" name=\"" + BaseXMLUtils.xmlAttrEncode(name) + "\"");
		}
		writer.println(" class=\"" + tableData.getClass().getName() + "\">");
		tableData.writeXML(writer);
		writer.println("</TableData>");
	}

	/**
	 * Read a map. A class attribute names the map class, whose XML is then read when it is
	 * XMLable; without one, a name attribute gives a NameMap of that name. Null otherwise.
	 */
	public static Map readXMLMap(Element element) {
		String className = BaseUtils.getAttrValue(element, "class");
		if (className != null) {
			Map map = (Map) newInstance(className);
			if (map instanceof XMLable) {
				((XMLable) map).readXML(element);
			}
			return map;
		}
		String name = BaseUtils.getAttrValue(element, "name");
		if (name != null) {
			return new NameMap(name);
		}
		return null;
	}

	/**
	 * Write a map as a Map element. A NameMap is written as its name alone.
	 */
	public static void writeXMLMap(PrintWriter writer, Map map) {
		if (map == null) {
			return;
		}
		if (map instanceof NameMap) {
			writer.println("<Map name=\"" + BaseXMLUtils.xmlAttrEncode(((NameMap) map).getName()) + "\" />");
			return;
		}
		writeXMLMap(writer, map, null);
	}

	/**
	 * Write a map as a Map element with its class, and with the name attribute when name is not
	 * null.
	 */
	public static void writeXMLMap(PrintWriter writer, Map map, String name) {
		if (map == null) {
			return;
		}
		writer.print("<Map");
		if (name != null) {
			writer.print(" name=\"" + BaseXMLUtils.xmlAttrEncode(name) + "\"");
		}
		writer.println(" class=\"" + map.getClass().getName() + "\">");
		if (map instanceof XMLable) {
			((XMLable) map).writeXML(writer);
		}
		writer.println("</Map>");
	}

	/**
	 * Make the data function of the class named. Null, logged, when it cannot be made.
	 */
	public static DataFunction readXMLDataFunction(String className) {
		return (DataFunction) newInstance(className);
	}

	/**
	 * Read a comparator from an element whose class attribute names its class.
	 */
	public static Comparator readXMLComparator(Element element) {
		String className = BaseUtils.getAttrValue(element, "class");
		if (className == null) {
			return null;
		}
		Comparator comparator = (Comparator) newInstance(className);
		if (comparator instanceof XMLable) {
			((XMLable) comparator).readXML(element);
		}
		return comparator;
	}

	public static void writeXMLComparator(PrintWriter writer, Comparator comparator) {
		if (comparator == null) {
			return;
		}
		writer.println("<Comparator class=\"" + comparator.getClass().getName() + "\">");
		if (comparator instanceof XMLable) {
			((XMLable) comparator).writeXML(writer);
		}
		writer.println("</Comparator>");
	}

	/**
	 * Read a group calculator from a GC element whose class attribute names its class; without the
	 * attribute it is a DefaultGroupCalculator.
	 */
	public static GroupCalculator readXMLGroupCalculator(Element element) {
		GroupCalculator groupCalculator;
		String className = BaseUtils.getAttrValue(element, "class");
		if (className == null) {
			groupCalculator = new DefaultGroupCalculator();
		} else {
			groupCalculator = (GroupCalculator) newInstance(className);
		}
		if (groupCalculator instanceof XMLable) {
			((XMLable) groupCalculator).readXML(element);
		}
		return groupCalculator;
	}

	public static void writeXMLGroupCalculator(PrintWriter writer, GroupCalculator groupCalculator) {
		if (groupCalculator == null) {
			return;
		}
		writer.println("<GC class=\"" + groupCalculator.getClass().getName() + "\">");
		if (groupCalculator instanceof XMLable) {
			((XMLable) groupCalculator).writeXML(writer);
		}
		writer.println("</GC>");
	}

	/**
	 * A new instance of the class named, or null when it cannot be made; the cause is logged.
	 */
	private static Object newInstance(String className) {
		try {
			return FRCoreContext.classForName(className).newInstance();
		} catch (Exception e) {
			FRCoreContext.log(e);
			return null;
		}
	}
}

package com.fr.report.io.xml;

import com.fr.base.BaseUtils;
import com.fr.base.core.NameObject;
import com.fr.data.TableData;
import com.fr.data.core.DataXMLUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Readers of template parts in formats that are no longer written.
 */
public class ReportDeprecatedXMLUtils {

	private ReportDeprecatedXMLUtils() {
	}

	/**
	 * Reads a NamedDatasource element of the 2006-02 format: its name attribute (or Name child)
	 * and its TableData child. Returns null when it has no name.
	 */
	public static NameObject readNamedDatasource_2006_02(Element parent) {
		String name = BaseUtils.getAttrValue(parent, "name");
		TableData tableData = null;
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (!(node instanceof Element)) {
				continue;
			}
			Element child = (Element) node;
			String tagName = child.getNodeName();
			if ("Name".equals(tagName)) {
				String value = BaseUtils.getElementValue(child);
				if (value != null) {
					name = value;
				}
			} else if ("TableData".equals(tagName)) {
				tableData = DataXMLUtils.readXMLTableData(child);
			}
		}
		if (name == null) {
			return null;
		}
		return new NameObject(name, tableData);
	}
}

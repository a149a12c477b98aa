package com.fr.report.write;

import com.fr.base.BaseUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.report.Report;

import java.io.PrintWriter;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Submits through a class of the user's (in WEB-INF/classes) that implements Submiter.
 */
public class ClassSubmiter extends AbstractSubmiter {
	private String className = null;

	public ClassSubmiter() {
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * Creates an instance of the named class and lets it submit. Without a class name nothing is
	 * done.
	 */
	public void execute(Report report, Map parameters) throws Exception {
		if (className == null || className.trim().length() == 0) {
			return;
		}
		Submiter submiter = (Submiter) FRCoreContext.classForName(className.trim()).newInstance();
		submiter.execute(report, parameters);
	}

	public void readXML(Element element) {
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node instanceof Element && "ClassName".equals(node.getNodeName())) {
				String value = BaseUtils.getElementValue((Element) node);
				if (value != null) {
					setClassName(value);
				}
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		if (className != null) {
			writer.println("<ClassName><![CDATA[" + className + "]]></ClassName>");
		}
	}
}

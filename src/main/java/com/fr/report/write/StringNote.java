/*
 * Keeps one text for a note and reads and writes it as a single Text element.
 */
package com.fr.report.write;

import com.fr.base.BaseUtils;

import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A note holding a text.
 */
public class StringNote extends AbstractNote {
	private String text = "";

	public StringNote() {
	}

	public StringNote(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void readXML(Element element) {
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node instanceof Element && "Text".equals(node.getNodeName())) {
				String value = BaseUtils.getElementValue((Element) node);
				// A later Text element replaces an earlier one, and an empty element leaves ""
				// rather than null.
				setText(value == null ? "" : value);
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		// Null text, possible through setText, writes no element at all.
		if (text != null) {
			writer.println("<Text><![CDATA[" + text + "]]></Text>");
		}
	}
}

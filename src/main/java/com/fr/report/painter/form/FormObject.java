package com.fr.report.painter.form;

import com.fr.base.BaseUtils;
import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.base.core.BaseXMLUtils;
import com.fr.report.painter.AbstractPainter;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A form control in a cell, output as an input element of an HTML form. Its attributes are kept
 * in one FormAttr element of the template.
 */
public abstract class FormObject extends AbstractPainter {
	private String name = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void readXML(Element element) {
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node instanceof Element && "FormAttr".equals(node.getNodeName())) {
				Element attr = (Element) node;
				String value = BaseUtils.getAttrValue(attr, "name");
				if (value != null) {
					setName(value);
				}
				readAttributes(attr);
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		writer.print("<FormAttr name=\"" + BaseXMLUtils.xmlAttrEncode(getName()) + "\"");
		writeAttributes(writer);
		writer.print("/>");
	}

	/**
	 * Reads the attributes of the kind of control from the FormAttr element.
	 */
	protected abstract void readAttributes(Element attr);

	/**
	 * Writes the attributes of the kind of control into the FormAttr element.
	 */
	protected abstract void writeAttributes(PrintWriter writer);

	/**
	 * Sets the font and colour of the style on the graphics and returns its metrics.
	 */
	protected FontMetrics prepareGraphics(Graphics2D g2d, Style style) {
		if (style == null) {
			style = Style.DEFAULT_STYLE;
		}
		FRFont font = style.getFRFont();
		g2d.setFont(font);
		Color foreground = font.getForeground();
		g2d.setColor(foreground == null ? Color.black : foreground);
		return g2d.getFontMetrics(font);
	}

	/**
	 * Draws a text vertically centred, starting at x.
	 */
	protected void drawText(Graphics2D g2d, FontMetrics fm, String text, double x, double height) {
		if (text == null || text.length() == 0) {
			return;
		}
		double y = (height - fm.getHeight()) / 2 + fm.getAscent();
		g2d.drawString(text, (float) x, (float) y);
	}

	public void paint(Graphics g, double width, double height, Style style) {
		paintFormObject((Graphics2D) g.create(), width, height, style);
	}

	/**
	 * Draws the control on a copy of the graphics, which it disposes.
	 */
	protected abstract void paintFormObject(Graphics2D g2d, double width, double height, Style style);
}

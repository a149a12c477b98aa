/*
 * Paints a text input as a white box with a gray border and its starting text inside. It reads and
 * writes that text and the field type as FormAttr attributes.
 */
package com.fr.report.painter.form;

import com.fr.base.BaseUtils;
import com.fr.base.Style;
import com.fr.base.core.BaseXMLUtils;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * A text input; type 0 is a plain text field, type 1 a password field.
 */
public class TextFormObject extends FormObject {
	private String text = "";
	private int type = 0;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	protected void readAttributes(Element attr) {
		String value;
		if ((value = BaseUtils.getAttrValue(attr, "text")) != null) {
			setText(value);
		}
		if ((value = BaseUtils.getAttrValue(attr, "type")) != null) {
			// A type that is not a number throws NumberFormatException out of readXML.
			setType(Integer.parseInt(value));
		}
	}

	protected void writeAttributes(PrintWriter writer) {
		// The text goes through attribute encoding, while the type is written as a plain number.
		writer.print(" text=\"" + BaseXMLUtils.xmlAttrEncode(getText()) + "\" type=\"" + getType() + "\"");
	}

	protected void paintFormObject(Graphics2D g2d, double width, double height, Style style) {
		FontMetrics fm = prepareGraphics(g2d, style);
		Color color = g2d.getColor();
		g2d.setColor(Color.white);
		// The white fill and gray outline keep a one-pixel margin, as in the button.
		g2d.fillRect(1, 1, (int) width - 2, (int) height - 2);
		g2d.setColor(Color.gray);
		g2d.drawRect(1, 1, (int) width - 3, (int) height - 3);
		g2d.setColor(color);
		String shown = text;
		// Only type 1 is masked; any other type value shows the text as it is.
		if (type == 1 && text != null) {
			// a password shows as stars
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < text.length(); i++) {
				// Each character becomes one star, so "abc" is shown as "***".
				sb.append('*');
			}
			shown = sb.toString();
		}
		// The text starts 4 pixels from the left edge, clear of the border.
		drawText(g2d, fm, shown, 4, height);
		g2d.dispose();
	}
}

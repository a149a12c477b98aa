/*
 * Paints a form button and keeps its label and type as FormAttr attributes. The button is painted
 * as a filled, outlined box with the label centred across it.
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
 * A button; type 0 is a plain button, type 1 submits the form and type 2 resets it.
 */
public class ButtonFormObject extends FormObject {
	private String label = "";
	private int type = 0;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	protected void readAttributes(Element attr) {
		String value;
		if ((value = BaseUtils.getAttrValue(attr, "label")) != null) {
			setLabel(value);
		}
		if ((value = BaseUtils.getAttrValue(attr, "type")) != null) {
			// A type that is not a number throws NumberFormatException out of readXML.
			setType(Integer.parseInt(value));
		}
	}

	protected void writeAttributes(PrintWriter writer) {
		writer.print(" label=\"" + BaseXMLUtils.xmlAttrEncode(getLabel()) + "\" type=\"" + getType() + "\"");
	}

	protected void paintFormObject(Graphics2D g2d, double width, double height, Style style) {
		FontMetrics fm = prepareGraphics(g2d, style);
		Color color = g2d.getColor();
		g2d.setColor(new Color(236, 233, 216));
		// The fill is inset by one pixel. Drawing the outline with width-3 puts its right edge at
		// width-2, inside the area.
		g2d.fillRect(1, 1, (int) width - 2, (int) height - 2);
		g2d.setColor(Color.gray);
		g2d.drawRect(1, 1, (int) width - 3, (int) height - 3);
		// This restores the font colour set by prepareGraphics, so the label is not drawn in gray.
		g2d.setColor(color);
		if (label != null) {
			// The label is centred horizontally: a label 40 wide in a cell 80 wide starts at x =
			// 20.
			drawText(g2d, fm, label, (width - fm.stringWidth(label)) / 2, height);
		}
		g2d.dispose();
	}
}

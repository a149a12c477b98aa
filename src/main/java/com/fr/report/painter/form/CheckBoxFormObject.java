/*
 * Paints a check box as an 11-pixel square, ticked when checked, with its label to the right. It
 * reads and writes its label and checked state as FormAttr attributes.
 */
package com.fr.report.painter.form;

import com.fr.base.BaseUtils;
import com.fr.base.Style;
import com.fr.base.core.BaseXMLUtils;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * A check box with its label, checked or not at the start.
 */
public class CheckBoxFormObject extends FormObject {
	private String label = "";
	private boolean checked = false;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	protected void readAttributes(Element attr) {
		String value;
		if ((value = BaseUtils.getAttrValue(attr, "label")) != null) {
			setLabel(value);
		}
		if ((value = BaseUtils.getAttrValue(attr, "checked")) != null) {
			// Only "true", in any case, gives true; any other text unchecks the box.
			setChecked(Boolean.valueOf(value).booleanValue());
		}
	}

	protected void writeAttributes(PrintWriter writer) {
		writer.print(" label=\"" + BaseXMLUtils.xmlAttrEncode(getLabel()) + "\" checked=\"" + isChecked() + "\"");
	}

	protected void paintFormObject(Graphics2D g2d, double width, double height, Style style) {
		FontMetrics fm = prepareGraphics(g2d, style);
		int size = 11;
		// The cast applies before the division, so the division is on integers: a height of 20
		// gives (int) 9.0 / 2 = 4.
		int y = (int) (height - size) / 2;
		g2d.drawRect(3, y, size, size);
		if (checked) {
			// The two strokes form a tick inside the square, which spans x 3 to 14.
			g2d.drawLine(5, y + 5, 7, y + 8);
			g2d.drawLine(7, y + 8, 11, y + 3);
		}
		// The square ends at x 14, so the label starts 4 pixels after it, at 18.
		drawText(g2d, fm, label, size + 7, height);
		g2d.dispose();
	}
}

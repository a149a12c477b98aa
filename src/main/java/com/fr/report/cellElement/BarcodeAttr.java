package com.fr.report.cellElement;

import com.fr.base.BaseUtils;
import com.fr.base.XMLable;

import java.io.PrintWriter;
import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * How a cell paints its digits as a barcode: the barcode type, the width of a bar and the height
 * of the bars in pixels, and whether the text is drawn under the bars.
 */
public class BarcodeAttr implements XMLable, Serializable {
	private int type = 0;
	private int barWidth = 1;
	private int barHeight = 30;
	private boolean drawingText = true;

	public BarcodeAttr() {
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getBarWidth() {
		return barWidth;
	}

	public void setBarWidth(int barWidth) {
		this.barWidth = barWidth;
	}

	public int getBarHeight() {
		return barHeight;
	}

	public void setBarHeight(int barHeight) {
		this.barHeight = barHeight;
	}

	public boolean isDrawingText() {
		return drawingText;
	}

	public void setDrawingText(boolean drawingText) {
		this.drawingText = drawingText;
	}

	/**
	 * Reads the attributes of a BarcodeAttr element.
	 */
	public void readXML(Element element) {
		String value;
		if ((value = BaseUtils.getAttrValue(element, "type")) != null) {
			setType(Integer.parseInt(value));
		}
		if ((value = BaseUtils.getAttrValue(element, "barWidth")) != null) {
			setBarWidth(Integer.parseInt(value));
		}
		if ((value = BaseUtils.getAttrValue(element, "barHeight")) != null) {
			setBarHeight(Integer.parseInt(value));
		}
		if ((value = BaseUtils.getAttrValue(element, "drawingText")) != null) {
			setDrawingText(Boolean.valueOf(value).booleanValue());
		}
	}

	/**
	 * Writes a BarcodeAttr element, the tag the cell reader looks for.
	 */
	public void writeXML(PrintWriter writer) {
		writer.println("<BarcodeAttr type=\"" + type + "\" barWidth=\"" + barWidth + "\" barHeight=\""
				+ barHeight + "\" drawingText=\"" + drawingText + "\" />");
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}

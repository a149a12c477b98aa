/*
 * Holds one row height, which action applies to the cell's row in the calculator's current report
 * and which readXML and writeXML carry as a RowHeight element with an i attribute.
 */
package com.fr.report.highlight;

import com.fr.base.BaseUtils;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.core.ReportCoreConstants;
import com.fr.report.script.Calculator;

import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Sets the height of the row of a highlighted cell in the report being calculated.
 */
public class RowHeightHighlightAction extends AbstractHighlightAction {
	/**
	 * Used when neither the constructor nor the XML gives a height.
	 */
	private double rowHeight = ReportCoreConstants.DEFAULT_ROW_HEIGHT;

	public RowHeightHighlightAction() {
	}

	public RowHeightHighlightAction(double rowHeight) {
		this.rowHeight = rowHeight;
	}

	public double getRowHeight() {
		return rowHeight;
	}

	public void setRowHeight(double rowHeight) {
		this.rowHeight = rowHeight;
	}

	/**
	 * Without a cell or a current report nothing changes.
	 */
	public void action(CellElement ce, Calculator c) {
		super.action(ce, c);
		if (ce == null) {
			return;
		}
		// The height goes to the report the calculator is working on, not to the cell, so it
		// applies to the whole row the cell sits in.
		Report report = c.getCurrentReport();
		if (report == null) {
			return;
		}
		report.setRowHeight(ce.getRow(), rowHeight);
	}

	public void readXML(Element element) {
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node instanceof Element && "RowHeight".equals(node.getNodeName())) {
				String value = BaseUtils.getAttrValue((Element) node, "i");
				if (value != null) {
					// A non-numeric value makes parseDouble throw NumberFormatException; with
					// several RowHeight elements the last one wins.
					setRowHeight(Double.parseDouble(value));
				}
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		// The double is written by string concatenation, e.g. 20.0 gives i="20.0", which
		// parseDouble reads back as the same value.
		writer.print("<RowHeight i=\"" + rowHeight + "\" />");
	}
}

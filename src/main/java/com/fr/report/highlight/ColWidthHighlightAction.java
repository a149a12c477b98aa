/*
 * Holds one column width, which action applies to the cell's column in the calculator's current
 * report and which readXML and writeXML carry as a ColWidth element with an i attribute.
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
 * Sets the width of the column of a highlighted cell in the report being calculated.
 */
public class ColWidthHighlightAction extends AbstractHighlightAction {
	/**
	 * Used when neither the constructor nor the XML gives a width.
	 */
	private double colWidth = ReportCoreConstants.DEFAULT_COL_WIDTH;

	public ColWidthHighlightAction() {
	}

	public ColWidthHighlightAction(double colWidth) {
		this.colWidth = colWidth;
	}

	public double getColWidth() {
		return colWidth;
	}

	public void setColWidth(double colWidth) {
		this.colWidth = colWidth;
	}

	/**
	 * Without a cell or a current report nothing changes.
	 */
	public void action(CellElement ce, Calculator c) {
		super.action(ce, c);
		if (ce == null) {
			return;
		}
		// The width goes to the report the calculator is working on, not to the cell, so it
		// applies to the whole column the cell sits in.
		Report report = c.getCurrentReport();
		if (report == null) {
			return;
		}
		report.setColumnWidth(ce.getColumn(), colWidth);
	}

	public void readXML(Element element) {
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node instanceof Element && "ColWidth".equals(node.getNodeName())) {
				String value = BaseUtils.getAttrValue((Element) node, "i");
				if (value != null) {
					// A non-numeric value makes parseDouble throw NumberFormatException; with
					// several ColWidth elements the last one wins.
					setColWidth(Double.parseDouble(value));
				}
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		// The double is written by string concatenation, e.g. 80.0 gives i="80.0", which
		// parseDouble reads back as the same value.
		writer.print("<ColWidth i=\"" + colWidth + "\" />");
	}
}

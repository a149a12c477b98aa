/*
 * Holds one editable flag that action copies into a cell's GUI attributes and that readXML and
 * writeXML carry as an Editable element with a val attribute.
 */
package com.fr.report.highlight;

import com.fr.base.BaseUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.report.CellElement;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.script.Calculator;

import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Makes a highlighted cell editable or read-only in a write report.
 */
public class CellEditableHighlightAction extends AbstractHighlightAction {
	/**
	 * Defaults to false, so an action built with no argument and read from XML without an Editable
	 * element makes cells read-only.
	 */
	private boolean editable = false;

	public CellEditableHighlightAction() {
	}

	public CellEditableHighlightAction(boolean editable) {
		this.editable = editable;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * The cell gets its own copy of its GUI attributes (the default one is shared), with the
	 * editable state set.
	 */
	public void action(CellElement ce, Calculator c) {
		super.action(ce, c);
		if (ce == null) {
			return;
		}
		CellGUIAttr guiAttr = ce.getCellGUIAttr();
		try {
			// A cell without GUI attributes gets a fresh CellGUIAttr; if cloning fails, the error
			// is logged and the cell keeps its old attributes untouched.
			guiAttr = guiAttr == null ? new CellGUIAttr() : (CellGUIAttr) guiAttr.clone();
		} catch (CloneNotSupportedException e) {
			FRCoreContext.log(e);
			return;
		}
		guiAttr.setEditable(editable);
		ce.setCellGUIAttr(guiAttr);
	}

	public void readXML(Element element) {
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			// Every Editable child is applied in turn, so with several the last one wins; a
			// missing val leaves the flag as it was, and any text but "true" (in any case) gives
			// false.
			if (node instanceof Element && "Editable".equals(node.getNodeName())) {
				String value = BaseUtils.getAttrValue((Element) node, "val");
				if (value != null) {
					setEditable(Boolean.valueOf(value).booleanValue());
				}
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		// Writes the element readXML looks for, with val as the text "true" or "false".
		writer.print("<Editable val=\"" + editable + "\" />");
	}
}

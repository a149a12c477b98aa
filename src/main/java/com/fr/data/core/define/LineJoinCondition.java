/*
 * Reads one condition line of an older template from XML; its fields have getters only, so readXML
 * is the one place the shown code sets them. The join and type come from attributes as ints, and
 * the SelectionColumn, Condition and Formula children each fill their own field independently, so
 * a line can end up with both a compare and a formula whatever its type says.
 */
package com.fr.data.core.define;

import com.fr.base.BaseUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.data.core.Compare;
import com.fr.report.cellElement.Formula;

import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One line of a condition list of older templates: a join (0 and, 1 or) and either a compare on a
 * selected column (type Default) or a formula (type Formula).
 *
 * @see com.fr.data.condition.ListCondition#addLineJoinCondition
 */
public class LineJoinCondition implements Serializable {

	/**
	 * Values of type; join keeps its own 0 and 1 values.
	 */
	public static final int Default = 0;
	public static final int Formula = 1;

	private int join = 0;
	private int type = Default;
	private SelectionColumn selectionColumn = null;
	private Compare condition = null;
	private Formula formula = null;

	public LineJoinCondition() {
	}

	public int getJoin() {
		return join;
	}

	public int getType() {
		return type;
	}

	public SelectionColumn getSelectionColumn() {
		return selectionColumn;
	}

	public Compare getCondition() {
		return condition;
	}

	public Formula getFormula() {
		return formula;
	}

	/**
	 * Reads the join and type attributes and the SelectionColumn, Condition and Formula children.
	 */
	public void readXML(Element element) {
		String txt;
		// An absent attribute keeps the default join 0 and type Default; a value that is not an
		// int throws NumberFormatException.
		if ((txt = BaseUtils.getAttrValue(element, "join")) != null) {
			join = Integer.parseInt(txt);
		}
		if ((txt = BaseUtils.getAttrValue(element, "type")) != null) {
			type = Integer.parseInt(txt);
		}

		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (!(node instanceof Element)) {
				continue;
			}
			Element child = (Element) node;
			String tagName = child.getNodeName();
			if ("SelectionColumn".equals(tagName)) {
				// A SelectionColumn element without a name is passed over, leaving selectionColumn
				// null.
				if ((txt = BaseUtils.getAttrValue(child, "name")) != null) {
					selectionColumn = new SelectionColumn(txt);
					if ((txt = BaseUtils.getAttrValue(child, "class")) != null) {
						// A class that cannot be loaded is only logged, so the column is kept
						// without a class type and reading goes on.
						try {
							selectionColumn.setClassType(FRCoreContext.classForName(txt));
						} catch (ClassNotFoundException e) {
							FRCoreContext.log(e);
						}
					}
				}
			} else if ("Condition".equals(tagName)) {
				condition = new Compare(0, "");
				condition.readXML(child);
			} else if ("Formula".equals(tagName)) {
				// The formula is built from the element's text content.
				formula = new Formula(BaseUtils.getElementValue(child));
			}
		}
	}
}

package com.fr.report.painter.shape;

import com.fr.base.BaseUtils;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A diagonal line across the area: from the bottom left to the top right corner when it is a
 * positive arrow, from the top left to the bottom right corner otherwise.
 */
public class LineShapePainter extends ShapePainter {
	private boolean positiveArrow = false;

	public boolean isPositiveArrow() {
		return positiveArrow;
	}

	protected Shape createShape(double width, double height) {
		if (positiveArrow) {
			return new Line2D.Double(0, height, width, 0);
		}
		return new Line2D.Double(0, 0, width, height);
	}

	public void readXML(Element element) {
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node instanceof Element && "LineAttr".equals(node.getNodeName())) {
				String value = BaseUtils.getAttrValue((Element) node, "positiveArrow");
				if (value != null) {
					positiveArrow = Boolean.valueOf(value).booleanValue();
				}
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		if (positiveArrow) {
			writer.print("<LineAttr positiveArrow=\"true\"/>");
		}
	}
}

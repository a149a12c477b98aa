package com.fr.report.painter;

import com.fr.base.BaseUtils;
import com.fr.base.Style;
import com.fr.report.core.paint.PaintUtil;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A cell split by slanted lines from its top left corner, with one text between each two lines.
 * The texts are given in one string, separated by '|', from the top right part to the bottom
 * left part.
 */
public class BiasTextPainter extends AbstractPainter {
	private static final String SEPARATOR = "|";

	private String text;

	private List textList = new ArrayList();
	// angle of each line in degrees, from the top edge (0) to the left edge (90)
	private List angleList = new ArrayList();
	// where each line meets the right or the bottom edge
	private List lineEndList = new ArrayList();

	public BiasTextPainter(String text) {
		setText(text);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		textList.clear();
		StringTokenizer st = new StringTokenizer(this.text, SEPARATOR);
		while (st.hasMoreTokens()) {
			textList.add(st.nextToken());
		}
	}

	public List getTextList() {
		return textList;
	}

	public List getAngleList() {
		return angleList;
	}

	public List getLineEndList() {
		return lineEndList;
	}

	/**
	 * Places one line fewer than there are texts. Their ends are spread evenly along the right
	 * edge and then the bottom edge, so that with two texts the line runs to the bottom right
	 * corner.
	 */
	public void generateLineEndList(double width, double height) {
		angleList.clear();
		lineEndList.clear();
		int parts = textList.size();
		for (int k = 1; k < parts; k++) {
			// t runs from 0 at the top right corner over 1 at the bottom right to 2 at the bottom left
			double t = 2.0 * k / parts;
			Point2D end;
			if (t <= 1) {
				end = new Point2D.Double(width, t * height);
			} else {
				end = new Point2D.Double((2 - t) * width, height);
			}
			lineEndList.add(end);
			angleList.add(new Double(Math.toDegrees(Math.atan2(end.getY(), end.getX()))));
		}
	}

	public void paint(Graphics g, double width, double height, Style style) {
		Graphics2D g2d = (Graphics2D) g;
		Rectangle2D rect = new Rectangle2D.Double(0, 0, width, height);
		if (textList.size() < 2) {
			// nothing to split: the text is drawn as in a plain cell
			PaintUtil.paintCellStyleString(g2d, width, height, text, style == null ? Style.DEFAULT_STYLE : style);
		} else {
			PaintUtil.paintBiasString(g2d, rect, rect, text, style);
		}
	}

	public String toString() {
		return text;
	}

	public void readXML(Element element) {
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node instanceof Element && "BiasText".equals(node.getNodeName())) {
				String value = BaseUtils.getElementValue((Element) node);
				setText(value == null ? "" : value);
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		writer.print("<BiasText><![CDATA[");
		writer.print(text);
		writer.print("]]></BiasText>");
	}

	public Object clone() throws CloneNotSupportedException {
		BiasTextPainter cloned = (BiasTextPainter) super.clone();
		cloned.textList = new ArrayList(textList);
		cloned.angleList = new ArrayList(angleList);
		cloned.lineEndList = new ArrayList(lineEndList);
		return cloned;
	}
}

package com.fr.report.io.core;

import com.fr.base.BaseUtils;
import com.fr.base.FRFont;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.GraphHelper;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.core.ReportHelper;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.io.xml.SynchronizedStyleList;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Font;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Writes and reads the template XML, and turns styles into CSS for the web pages.
 *
 * A template is a WorkBook element, or a Report element naming the class of a single report,
 * holding what the report writes, followed by a StyleList: cells and float elements refer to their
 * style by its index in that list.
 */
public class IOHelper {

	private IOHelper() {
	}

	/**
	 * Writes the report as template XML in UTF-8. The stream is flushed and left open.
	 */
	public static void exportReport(Report report, OutputStream out) throws Exception {
		Thread thread = Thread.currentThread();
		SynchronizedStyleList.removeSynchronizedCellStyleList(thread);
		try {
			PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, "UTF-8"));
			writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			String tagName;
			if (report instanceof WorkBook) {
				tagName = "WorkBook";
				writer.println("<WorkBook>");
			} else {
				tagName = "Report";
				writer.println("<Report class=\"" + report.getClass().getName() + "\">");
			}
			report.writeXML(writer);

			SynchronizedStyleList styleList = SynchronizedStyleList.getSynchronizedStyleList(thread);
			writer.println("<StyleList>");
			for (int i = 0; i < styleList.getStyleCount(); i++) {
				ReportXMLUtils.writeStyle(writer, styleList.getStyle(i));
			}
			writer.println("</StyleList>");

			writer.println("</" + tagName + ">");
			writer.flush();
		} finally {
			SynchronizedStyleList.removeSynchronizedCellStyleList(thread);
		}
	}

	/**
	 * Reads a template in the encoding its XML declaration names.
	 * @see #generateReport(Map, InputStream, String)
	 */
	public static Report generateReport(Map parameterMap, InputStream in) throws Exception {
		return generateReport(parameterMap, in, null);
	}

	/**
	 * Reads a template written by exportReport (in the given encoding, or that of its
	 * declaration when null). When a map is given, the parameters of the report then get its
	 * values by name.
	 */
	public static Report generateReport(Map parameterMap, InputStream in, String encoding) throws Exception {
		Document doc = encoding == null ? BaseCoreUtils.parseXML(in) : BaseCoreUtils.parseXML(in, encoding);
		if (doc == null || doc.getDocumentElement() == null) {
			throw new Exception("Cannot parse the template.");
		}
		Element root = doc.getDocumentElement();

		Thread thread = Thread.currentThread();
		SynchronizedStyleList.removeSynchronizedCellStyleList(thread);
		try {
			// the styles must be known before any cell refers to one
			SynchronizedStyleList styleList = SynchronizedStyleList.getSynchronizedStyleList(thread);
			NodeList childList = root.getChildNodes();
			for (int i = 0; i < childList.getLength(); i++) {
				Node node = childList.item(i);
				if (node instanceof Element && "StyleList".equals(node.getNodeName())) {
					NodeList styleNodeList = node.getChildNodes();
					for (int j = 0; j < styleNodeList.getLength(); j++) {
						Node styleNode = styleNodeList.item(j);
						if (styleNode instanceof Element && "Style".equals(styleNode.getNodeName())) {
							styleList.addStyle(ReportXMLUtils.readFullStyle((Element) styleNode));
						}
					}
				}
			}

			Report report;
			String className = BaseUtils.getAttrValue(root, "class");
			if ("WorkBook".equals(root.getTagName())) {
				report = new WorkBook();
			} else if (className != null) {
				report = ReportXMLUtils.readReportFromClassName(className);
			} else {
				report = ReportXMLUtils.readReportFromClassName(root.getTagName());
			}
			report.readXML(root);

			if (parameterMap != null) {
				ReportHelper.applyParameterNameValuesToReport(report, parameterMap);
			}
			return report;
		} finally {
			SynchronizedStyleList.removeSynchronizedCellStyleList(thread);
		}
	}

	// CSS --------------------------------------------------------------------------

	/**
	 * The width in pixels of a border of the line style; 0 for no border.
	 */
	public static int getBorderWidth(int lineStyle) {
		if (lineStyle == 0) {
			return 0;
		}
		return GraphHelper.getLineStyleSize(lineStyle);
	}

	/**
	 * A CSS border declaration of a line style and colour, for the side: -1 all sides, 1 top,
	 * 2 left, 3 bottom, 4 right. Empty for no border.
	 */
	public static String createCSSBorder(int position, int lineStyle, Color color) {
		return createCSSBorder(position, lineStyle, Utils.javaColorToCSSColor(color == null ? Color.black : color));
	}

	/**
	 * A CSS border declaration with the colour given as CSS text.
	 */
	public static String createCSSBorder(int position, int lineStyle, String cssColor) {
		if (lineStyle == 0) {
			return "";
		}
		String side;
		switch (position) {
			case 1:
				side = "border-top";
				break;
			case 2:
				side = "border-left";
				break;
			case 3:
				side = "border-bottom";
				break;
			case 4:
				side = "border-right";
				break;
			default:
				side = "border";
				break;
		}
		StringBuffer sb = new StringBuffer(side);
		sb.append(':').append(getBorderWidth(lineStyle)).append("px ");
		sb.append(getCSSLineType(lineStyle)).append(' ').append(cssColor).append(';');
		return sb.toString();
	}

	/**
	 * The CSS line type of a line style: dashed, dotted, double or solid.
	 */
	private static String getCSSLineType(int lineStyle) {
		switch (lineStyle) {
			case 3: // dashed
			case 8: // medium dashed
			case 9: // dash dot
			case 10: // medium dash dot
			case 13: // slanted dash dot
				return "dashed";
			case 4: // dotted
			case 7: // hair
			case 11: // dash dot dot
			case 12: // medium dash dot dot
			case 14:
				return "dotted";
			case 6:
				return "double";
			default:
				return "solid";
		}
	}

	/**
	 * CSS declarations of the font: family, size, weight, style, decoration and colour. Empty for
	 * no font.
	 */
	public static String createCSSFont(FRFont font) {
		if (font == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		sb.append("font-family:").append(font.getName()).append(';');
		sb.append("font-size:").append(font.getSize()).append("px;");
		if ((font.getStyle() & Font.BOLD) != 0) {
			sb.append("font-weight:bold;");
		}
		if ((font.getStyle() & Font.ITALIC) != 0) {
			sb.append("font-style:italic;");
		}
		if (font.getUnderline() != 0 && font.isStrikethrough()) {
			sb.append("text-decoration:underline line-through;");
		} else if (font.getUnderline() != 0) {
			sb.append("text-decoration:underline;");
		} else if (font.isStrikethrough()) {
			sb.append("text-decoration:line-through;");
		}
		if (font.getForeground() != null) {
			sb.append("color:").append(Utils.javaColorToCSSColor(font.getForeground())).append(';');
		}
		return sb.toString();
	}
}

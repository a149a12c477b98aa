/*
 * Converts report model objects to and from the report file's XML: formats, hyperlinks,
 * highlights, cells, cell values, styles, float elements, parameters, filters, conditions, editor
 * definitions and an encoded password string. Writers print markup straight to a PrintWriter, and
 * most wrap an object's own writeXML in a tag whose class attribute holds the concrete class name.
 * Readers take a DOM Element and pick the concrete type in one of two ways: by matching a known
 * class-name suffix, or by loading the named class through instantiate and falling back to a
 * default when that fails. Each reader then passes the element to that object's readXML. Cell and
 * style indexes are resolved through the SynchronizedStyleList of the current thread, so writing
 * and reading an index must use the same per-thread list. Several readers also accept older tag
 * names, class names and attributes and map them onto the current types.
 */
package com.fr.report.io.xml;

import com.fr.base.BaseUtils;
import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.core.BaseCoreConstants;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.ObjectXML;
import com.fr.base.core.util.ListMap;
import com.fr.chart.Chart;
import com.fr.chart.core.ChartPainter;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.Condition;
import com.fr.data.condition.FormulaCondition;
import com.fr.data.condition.JoinCondition;
import com.fr.data.condition.ListCondition;
import com.fr.data.condition.ObjectCondition;
import com.fr.data.core.Compare;
import com.fr.data.core.define.SelectionColumn;
import com.fr.data.filter.DefaultTableDataFilter;
import com.fr.data.filter.TableDataFilter;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.GroupReport;
import com.fr.report.Report;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.BarcodeAttr;
import com.fr.report.cellElement.CellEditorDef;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.ComboBoxCellEditorDef;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.TextFormat;
import com.fr.report.highlight.BackgroundHighlightAction;
import com.fr.report.highlight.CellEditableHighlightAction;
import com.fr.report.highlight.ColWidthHighlightAction;
import com.fr.report.highlight.DefaultHighlight;
import com.fr.report.highlight.ForegroundHighlightAction;
import com.fr.report.highlight.Highlight;
import com.fr.report.highlight.HighlightAction;
import com.fr.report.highlight.HighlightGroup;
import com.fr.report.highlight.PageHighlightAction;
import com.fr.report.highlight.RowHeightHighlightAction;
import com.fr.report.highlight.ValueHighlightAction;
import com.fr.report.hyperlink.EmailHyperlink;
import com.fr.report.hyperlink.Hyperlink;
import com.fr.report.hyperlink.ReportletHyperlink;
import com.fr.report.hyperlink.WebHyperlink;
import com.fr.report.painter.BiasTextPainter;
import com.fr.report.painter.ImagePainter;
import com.fr.report.painter.core.DSColumn;
import com.fr.report.painter.core.ExpandSerial;
import com.fr.report.painter.form.FormObject;
import com.fr.report.painter.form.TextFormObject;
import com.fr.report.painter.shape.IssoscelesTriangleShapePainter;
import com.fr.report.painter.shape.LineShapePainter;
import com.fr.report.painter.shape.OvalShapePainter;
import com.fr.report.painter.shape.RectangleShapePainter;
import com.fr.report.painter.shape.RoundedRectangleShapePainter;
import com.fr.report.painter.shape.ShapePainter;
import com.fr.report.parameter.DefaultParameter;
import com.fr.report.parameter.Parameter;
import com.fr.report.parameter.ReportletParameter;
import com.fr.report.script.Primitive;

import java.awt.Color;
import java.awt.Image;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.SwingConstants;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ReportXMLUtils {

	/**
	 * Private so the class is used only through its static methods.
	 */
	private ReportXMLUtils() {
		super();
	}

	/**
	 * Loads the class through FRCoreContext, checks that it is a subtype of type and calls its
	 * no-argument constructor. A class that cannot be found, is not a subtype or cannot be
	 * constructed surfaces as an Exception, which each caller catches to log and fall back.
	 */
	private static Object instantiate(String className, Class type) throws Exception {
		return FRCoreContext.classForName(className).asSubclass(type).newInstance();
	}

	/**
	 * Matches older sheet class names by suffix and maps them onto current types. LinearReport,
	 * ExpandBindSheet and ExpandSheet become a WorkSheet with auto-recalculation switched off,
	 * GroupBindReport becomes a GroupReport, and any other name is loaded reflectively. A failure
	 * there is logged and yields a plain WorkSheet, so the caller gets a report in every branch.
	 */
	public static Report readReportFromClassName(String className) {

		Report report = null;

		if (className.endsWith(".ComplexBindSheet")) {
			report = new WorkSheet();
		} else if (className.endsWith(".LinearReport")) {
			report = new WorkSheet();
			report.setAutoRecalculate(false);
		} else if (className.endsWith(".ExpandBindSheet")) {
			report = new WorkSheet();
			report.setAutoRecalculate(false);
		} else if (className.endsWith(".ExpandSheet")) {
			report = new WorkSheet();
			report.setAutoRecalculate(false);
		} else if (className.endsWith(".ComplexSheet")) {
			report = new WorkSheet();
		} else if (className.endsWith(".GroupBindReport")){
			report = new GroupReport();
		} else {
			try {
				report = (Report) instantiate(className, Report.class);
			} catch (Exception e) {
				FRCoreContext.log(e);
				report = new WorkSheet();
			}
		}
		return report != null ? report : new WorkSheet();
	}

	/**
	 * 将格式写入到PrintWriter.
	 * 
	 * @param fm
	 *            格式
	 * @param output
	 *            PrintWriter
	 */
	public static void writeFormat(PrintWriter output, Format fm) {
		// The class attribute records the Format's concrete class; the pattern is written in CDATA
		// for DecimalFormat and SimpleDateFormat, and any other Format writes an empty element.
		// For example, new DecimalFormat("#,##0.00") prints a Format element with class
		// java.text.DecimalFormat around the CDATA text #,##0.00, which readFormat turns back into
		// an equal pattern.
		output.print("<Format class=\"" + fm.getClass().getName() + "\">");
		if (fm instanceof DecimalFormat) {
			output
					.println("<![CDATA["
							+ ((DecimalFormat) fm).toPattern() + "]]>");
		} else if (fm instanceof SimpleDateFormat) {
			output.println("<![CDATA["
					+ ((SimpleDateFormat) fm).toPattern() + "]]>");
		}
		output.println("</Format>");
	}

	/**
	 * 从报表保持文件获取format 对象。
	 * 
	 * @param c
	 *            指定的父结点
	 * @return 返回format, 如果没有则返回null.
	 */
	public static Format readFormat(Element c) {
		// With no class attribute the shared TextFormat instance is returned. Known suffixes
		// construct the format directly, other names are loaded reflectively, and a failed load is
		// logged and leaves the result null.
		Format fm = null;

		String clazz = BaseUtils.getAttrValue(c, "class");

		if (clazz != null) {
			if (clazz.endsWith(".TextFormat")) {
				fm = TextFormat.getInstance();
			} else if (clazz.endsWith(".DecimalFormat")) {
				fm = new DecimalFormat();
			} else if (clazz.endsWith(".SimpleDateFormat")) {
				fm = new SimpleDateFormat();
			} else {
				try {
					fm = (Format) instantiate(clazz, Format.class);
				} catch (Exception e) {
					FRCoreContext.log(e);
				}
			}
		} else {
			fm = TextFormat.getInstance();
		}

		if (fm != null) {
			String pattern = BaseUtils.getElementValue(c);

			// instanceof here also matches reflectively loaded subclasses of DecimalFormat or
			// SimpleDateFormat, so those subclasses get the element text applied as their pattern
			// too.
			if (fm instanceof DecimalFormat) {
				((DecimalFormat) fm).applyPattern(pattern);
			} else if (fm instanceof SimpleDateFormat) {
				((SimpleDateFormat) fm).applyPattern(pattern);
			}
		}

		return fm;
	}

	/**
	 * 从报表保持文件获取超链接映射.
	 * 
	 * @param c
	 *            指定的父结点
	 * @return 返回名字到Hyperlink的映射.
	 */
	public static Map readHyperlinkMap(Element c) {

		String key;
		Hyperlink h;
		// Keys are the name attributes of NameHyperlink children; other children are skipped.
		Map hyperlinkMap = new ListMap();

		for (int i = 0, len = c.getChildNodes().getLength(); i < len; i++) {
			Node ch = c.getChildNodes().item(i);

			if (ch instanceof Element) {
				Element p = (Element) ch;

				if ("NameHyperlink".equals(p.getNodeName())) {
					h = null;

					// name
					key = BaseUtils.getAttrValue(p, "name");

					// hyperlink
					Node pl;

					// If a NameHyperlink holds more than one Hyperlink child, the last one read
					// replaces the earlier ones.
					for (int j = 0, pl_leng = p.getChildNodes().getLength(); j < pl_leng; j++) {
						pl = p.getChildNodes().item(j);

						if (pl instanceof Element) {
							Element pp = (Element) pl;

							if ("Hyperlink".equals(pp.getNodeName())) {
								h = readHyperlink(pp);
							}
						}
					}

					// Entries without a name attribute, or whose hyperlink class could not be
					// loaded, are dropped rather than stored with a null part.
					if (key != null && h != null) {
						hyperlinkMap.put(key, h);
					}
				}
			}
		}

		return hyperlinkMap;
	}

	/**
	 * 写入hyperlinkMap
	 * 
	 * @param oc
	 *            PrintWriter
	 * @param hyperlinkMap
	 *            名字到超链接的映射
	 */
	public static void writeHyperlinkMap(PrintWriter oc, Map hyperlinkMap) {
		oc.println("<HyperlinkMap>");

		Iterator it = hyperlinkMap.keySet().iterator();

		while (it.hasNext()) {
			// The key is turned into its string form, and that string is used to look up the
			// value. A null value makes writeHyperlink print nothing, which leaves an empty
			// NameHyperlink that readHyperlinkMap then drops.
			String name = it.next() + "";
			Hyperlink hyperlink = (Hyperlink) hyperlinkMap.get(name);

			oc.println("<NameHyperlink name=\"" + BaseXMLUtils.xmlAttrEncode(name) + "\">");
			writeHyperlink(oc, hyperlink);
			oc.println("</NameHyperlink>");
		}

		oc.println("</HyperlinkMap>");
	}

	/**
	 * 将超链接写入到PrintWriter.
	 * 
	 * @param h
	 *            超链接
	 * @param output
	 *            PrintWriter
	 */
	public static void writeHyperlink(PrintWriter output, Hyperlink h) {
		// A null hyperlink writes no markup at all, not even an empty Hyperlink element.
		if (h == null) {
			return;
		}

		// The fully qualified class name is what readHyperlink later instantiates. Target frame
		// and features are written only when they are non-empty and not the literal text null, so
		// readHyperlink never turns that text into a value.
		output.print("<Hyperlink class=\"" + h.getClass().getName() + "\">");

		// targetFrame
		if (h.getTargetFrame() != null && h.getTargetFrame().length() > 0
				&& !h.getTargetFrame().equalsIgnoreCase("null")) {
			output.println("<TargetFrame><![CDATA[" + h.getTargetFrame() + "]]></TargetFrame>");
		}

		// Features
		if (h.getFeatures() != null && h.getFeatures().length() > 0
				&& !h.getFeatures().equalsIgnoreCase("null")) {
			output.println("<Features><![CDATA[" + h.getFeatures() + "]]></Features>");
		}

		// 接口
		String className = h.getClass().getName();

		// Dispatch goes by class-name suffix, not instanceof. A subclass of WebHyperlink with a
		// different name therefore takes the last branch and writes itself through writeXML.
		if (className.endsWith(".WebHyperlink")) {
			output.println("<URL><![CDATA[" + ((WebHyperlink) h).getURL() + "]]></URL>");

			// The Parameters block is written only for a non-null array. An empty array still
			// writes an empty block, which readParameters reads back as null, so null and empty
			// both come back as null.
			Parameter[] parameters = ((WebHyperlink) h).getParameters();

			if (parameters != null) {
				output.println("<Parameters>");
				for (int i = 0; i < parameters.length; i++) {
					writeParameter(output, parameters[i]);
				}
				output.println("</Parameters>");
			}
		} else if (className.endsWith(".EmailHyperlink")) {
			output.println("<Email><![CDATA[" + ((EmailHyperlink) h).getEmail() + "]]></Email>");
		} else if (className.endsWith(".ReportletHyperlink")) {
			ReportletHyperlink rh = (ReportletHyperlink) h;

			// extendParameters is printed as true or false and restored in readHyperlink with
			// Boolean.valueOf; the reportlet path goes in the CDATA body.
			output.println("<ReportletName extendParameters=\"" + rh.isExtendParameters()
					+ "\">" + "<![CDATA[" + rh.getReportletPath() + "]]></ReportletName>");

			Parameter[] parameters = rh.getParameters();

			if (parameters != null) {
				output.println("<Parameters>");
				for (int i = 0; i < parameters.length; i++) {
					writeParameter(output, parameters[i]);
				}
				output.println("</Parameters>");
			}
		} else {
			// 扩展的超链接在这里
			h.writeXML(output);
		}

		output.println("</Hyperlink>");
	}

	/**
	 * 从报表保持文件获取超链接.
	 * 
	 * @param c
	 *            指定的父结点
	 * @return 返回Hyperlink, 如果没有则返回null.
	 */
	public static Hyperlink readHyperlink(Element c) {
		// Returns null when the class attribute is missing or the class cannot be loaded. The
		// three known hyperlink types read their child elements by tag name and ignore unknown
		// tags. Any other type receives the whole element through readXML and must read
		// TargetFrame and Features itself.
		String clazz = BaseUtils.getAttrValue(c, "class"), txt;
		Hyperlink h = null;

		if (clazz != null) {
			try {
				h = (Hyperlink) instantiate(clazz, Hyperlink.class);
			} catch (Exception e) {
				FRCoreContext.log(e);
			}
		}

		if (h == null) {
			return h;
		}

		String className = h.getClass().getName(), elementName;

		// The same suffix test as in writeHyperlink, so each known type reads exactly the child
		// tags its writer branch produces.
		if (className.endsWith(".WebHyperlink")) {
			WebHyperlink wh = (WebHyperlink) h;

			Node p;
			Element pp;

			for (int i = 0, len = c.getChildNodes().getLength(); i < len; i++) {
				p = c.getChildNodes().item(i);

				if (p instanceof Element) {
					pp = (Element) p;

					elementName = pp.getNodeName();
					if (elementName.equals("URL")) {
						if ((txt = BaseUtils.getElementValue(pp)) != null) {
							wh.setURL(txt);
						}
					} else if (elementName.equals("Parameters")) {
						wh.setParameters(readParameters(pp));
					} else if (elementName.equals("TargetFrame")) {
						if ((txt = BaseUtils.getElementValue(pp)) != null) {
							wh.setTargetFrame(txt);
						}
					} else if (elementName.equals("Features")) {
						if ((txt = BaseUtils.getElementValue(pp)) != null) {
							wh.setFeatures(txt);
						}
					}
				}
			}
		} else if (className.endsWith(".EmailHyperlink")) {
			EmailHyperlink eh = (EmailHyperlink) h;

			Node p;
			Element pp;

			for (int i = 0, len = c.getChildNodes().getLength(); i < len; i++) {
				p = c.getChildNodes().item(i);

				if (p instanceof Element) {
					pp = (Element) p;

					elementName = pp.getNodeName();
					if (elementName.equals("Email")) {
						if ((txt = BaseUtils.getElementValue(pp)) != null) {
							eh.setEmail(txt);
						}
					} else if (elementName.equals("TargetFrame")) {
						if ((txt = BaseUtils.getElementValue(pp)) != null) {
							eh.setTargetFrame(txt);
						}
					} else if (elementName.equals("Features")) {
						if ((txt = BaseUtils.getElementValue(pp)) != null) {
							eh.setFeatures(txt);
						}
					}
				}
			}
		} else if (className.endsWith(".ReportletHyperlink")) {
			ReportletHyperlink rh = (ReportletHyperlink) h;

			Node p;
			Element pp;

			for (int i = 0, len = c.getChildNodes().getLength(); i < len; i++) {
				p = c.getChildNodes().item(i);

				if (p instanceof Element) {
					pp = (Element) p;

					elementName = pp.getNodeName();
					if (elementName.equals("ReportletName")) {
						if ((txt = BaseUtils.getAttrValue(pp, "extendParameters")) != null) {
							// Boolean.valueOf yields true only for the text true in any letter
							// case; any other value gives false.
							rh.setExtendParameters(Boolean.valueOf(txt));
						}
						if ((txt = BaseUtils.getElementValue(pp)) != null) {
							rh.setReportletPath(txt);
						}
					} else if (elementName.equals("Parameters")) {
						rh.setParameters(readParameters(pp));
					} else if (elementName.equals("TargetFrame")) {
						if ((txt = BaseUtils.getElementValue(pp)) != null) {
							rh.setTargetFrame(txt);
						}
					} else if (elementName.equals("Features")) {
						if ((txt = BaseUtils.getElementValue(pp)) != null) {
							rh.setFeatures(txt);
						}
					}
				}
			}
		} else {
			// 扩展的超链接在这里
			h.readXML(c);
		}

		return h;
	}

	/**
	 * 将高亮列表写入到PrintWriter.
	 * 
	 * @param output
	 *            PrintWriter
	 */
	public static void writeHighlighList(PrintWriter output, HighlightGroup hg) {
		// Each highlight is wrapped in a Highlight tag carrying its class name, so readHighlight
		// can rebuild the right subtype; no line breaks are printed.
		output.print("<HighlightList>");
		for (int i = 0, count = hg.size(); i < count; i++) {
			Highlight h = hg.getHighlight(i);
			output.print("<Highlight class=\"" + h.getClass().getName() + "\">");
			h.writeXML(output);
			output.print("</Highlight>");
		}
		output.print("</HighlightList>");
	}

	/**
	 * 从报表保持文件获取高亮列表.
	 * 
	 * @param c
	 *            指定的父结点
	 * @return 返回HighlightGroup.
	 */
	public static HighlightGroup readHighlightList(Element c) {
		// Children other than Highlight elements are skipped, as are highlights whose class could
		// not be loaded, so the returned group may be empty but is not null.
		HighlightGroup hg = new HighlightGroup();
		Node p;
		Element pp;

		for (int i = 0, len = c.getChildNodes().getLength(); i < len; i++) {
			p = c.getChildNodes().item(i);

			if (p instanceof Element) {
				pp = (Element) p;

				if (pp.getNodeName().equals("Highlight")) {
					Highlight h = readHighlight(pp);
					if (h != null) {
						hg.addHighlight(h);
					}
				}
			}
		}

		return hg;
	}

	/**
	 * 从报表保持文件获取高亮.
	 * 
	 * @param c
	 *            指定的父结点
	 * @return 返回Highlight, 如果没有则返回null.
	 */
	private static Highlight readHighlight(Element c) {

		// A missing class attribute or a failed load returns null, which readHighlightList skips.
		String clazz = BaseUtils.getAttrValue(c, "class");
		Highlight h = null;

		if (clazz != null) {
			// An older class name ending in CellHighlight is read as a DefaultHighlight.
			if (clazz.endsWith(".DefaultHighlight")
					|| clazz.endsWith(".CellHighlight")) {
				// 兼容：CellHighlight => DefaultHighlight
				h = new DefaultHighlight();
			} else {
				try {
					h = (Highlight) instantiate(clazz, Highlight.class);
				} catch (Exception e) {
					FRCoreContext.log(e);
				}
			}
		}

		if (h == null) {
			return h;
		}

		h.readXML(c);

		return h;
	}

	/**
	 * 读取旧格式的DefaultHighlight
	 */
	public static void readOldDefaultHighlight(Element c, DefaultHighlight defaultHighlight) {
		// In the older format, three boolean attributes turn the matching Foreground, Background
		// and Object children on or off. A child whose attribute is absent or not true is ignored,
		// so no action is added for it.
		boolean foreHighAction = false;
		boolean backHighAction = false;
		boolean valueAction = false;

		Node p;
		Element pp;
		String txt;

		if ((txt = BaseUtils.getAttrValue(c, "foregroundChanged")) != null) {
			foreHighAction = Boolean.valueOf(txt).booleanValue();
		}
		if ((txt = BaseUtils.getAttrValue(c, "backgroundChanged")) != null) {
			backHighAction = Boolean.valueOf(txt).booleanValue();
		}
		if ((txt = BaseUtils.getAttrValue(c, "valueChanged")) != null) {
			valueAction = Boolean.valueOf(txt).booleanValue();
		}

		for (int i = 0, len = c.getChildNodes().getLength(); i < len; i++) {
			p = c.getChildNodes().item(i);

			if (p instanceof Element) {
				pp = (Element) p;

				Color valueColor = null;
				Object valueConObj = null;

				if (pp.getNodeName().equals("Foreground") && foreHighAction) {
					if ((txt = BaseUtils.getAttrValue(pp, "color")) != null) {
						// The color attribute holds a signed ARGB int; for example -16777216 is
						// 0xFF000000, opaque black. Non-numeric text makes parseInt throw out of
						// this method.
						valueColor = new Color(Integer.parseInt(txt), true);
						defaultHighlight.addHighlightAction(new ForegroundHighlightAction(valueColor, 0));
					}
				} else if (pp.getNodeName().equals("Background") && backHighAction) {
					defaultHighlight.addHighlightAction(new BackgroundHighlightAction(BaseXMLUtils.readBackground(pp), 0));
				} else if (pp.getNodeName().equals("Object") && valueAction) {
					// Passing true makes a string value starting with = come back as a Formula,
					// not as plain text.
					valueConObj = readObject(pp, true, null);
					defaultHighlight.addHighlightAction(new ValueHighlightAction(valueConObj));
				}
			}
		}
	}

	/**
	 * 读取高亮动作
	 */
	public static HighlightAction readHighlightAction(Element p) {

		// Returns null when the class attribute is missing or its suffix matches none of the seven
		// known actions. Unlike the other readers here, there is no reflective fallback.
		HighlightAction highlightAction = null;
		String className = BaseUtils.getAttrValue(p, "class");

		if (className == null) {
			return highlightAction;
		}

		if (className.endsWith(".ValueHighlightAction")) {
			highlightAction = new ValueHighlightAction();
		} else if (className.endsWith(".ForegroundHighlightAction")) {
			highlightAction = new ForegroundHighlightAction();
		} else if (className.endsWith(".BackgroundHighlightAction")) {
			highlightAction = new BackgroundHighlightAction();
		} else if (className.endsWith(".RowHeightHighlightAction")) {
			highlightAction = new RowHeightHighlightAction();
		} else if (className.endsWith(".ColWidthHighlightAction")) {
			highlightAction = new ColWidthHighlightAction();
		} else if (className.endsWith(".PageHighlightAction")) {
			highlightAction = new PageHighlightAction();
		} else if (className.endsWith(".CellEditableHighlightAction")) {
			highlightAction = new CellEditableHighlightAction();
		}

		if (highlightAction != null) {
			highlightAction.readXML(p);
		}

		return highlightAction;
	}

	/**
	 * Column and row are written on every call; spans are written only when they differ from 1,
	 * and the style only when it is non-null and not the default. For example, a cell at column 2,
	 * row 5 spanning three columns with the default style gets c="2" r="5" cs="3" and no rs or s.
	 */
	public static void writeCellElement(PrintWriter output, CellElement ce) {
		if (ce == null) {
			return;
		}

		output.print("<C");

		output.print(" c=\"" + ce.getColumn() + "\"");
		output.print(" r=\"" + ce.getRow() + "\"");
		if (ce.getColumnSpan() != 1) {
			output.print(" cs=\"" + ce.getColumnSpan() + "\"");
		}
		if (ce.getRowSpan() != 1) {
			output.print(" rs=\"" + ce.getRowSpan() + "\"");
		}
		if (ce.getStyle() != null && !ComparatorUtils.equals(ce.getStyle(), Style.DEFAULT_STYLE)) {
			// The s attribute is an index into the current thread's style list, so the file is
			// only meaningful with that same list written alongside it.
			SynchronizedStyleList styleList = SynchronizedStyleList.getSynchronizedStyleList(Thread.currentThread());
			output.print(" s=\"" + styleList.indexOfStyle(ce.getStyle()) + "\"");
		}

		output.print(">");

		ce.writeXML(output);

		output.println("</C>");
	}

	/**
	 * Every element child becomes a cell whatever its tag name, because readCellElement picks the
	 * cell class from that tag.
	 */
	public static void readReportCellElementList(Element c, Report report) {

		Node p;

		for (int i = 0, len = c.getChildNodes().getLength(); i < len; i++) {
			p = c.getChildNodes().item(i);

			if (p instanceof Element) {
				CellElement ce = readCellElement((Element) p);
				report.addCellElement(ce, false);
			}
		}
	}

	/**
	 * The tag name doubles as the cell class. C, CellElement, names ending in .CellElement and
	 * .DefaultCellElement give a plain CellElement, while any other tag is loaded reflectively. A
	 * failed load falls back to CellElement and logs a warning.
	 */
	public static CellElement readCellElement(Element c) {

		String nodeName = c.getNodeName();
		CellElement cellElement;

		if (nodeName != null && !"C".equals(nodeName) && !"CellElement".equals(nodeName) && !nodeName.endsWith(".CellElement")
				&& !nodeName.equals(".DefaultCellElement")) {
			try {
				cellElement = (CellElement) instantiate(nodeName, CellElement.class);
			} catch (Exception e) {
				cellElement = new CellElement();
				FRCoreContext.log(Level.WARNING, e.getMessage(), e);
			}
		} else {
			cellElement = new CellElement();
		}

		// A cell written without a value (no O element) is read back without one.
		cellElement.setValue(null);
		cellElement.readXML(c);

		return cellElement;
	}

	/**
	 * The t attribute carries a type code that readObject switches on. The branch order matters
	 * because the first matching instanceof wins, and anything not matched falls through to the
	 * string branch. A null value writes nothing.
	 */
	public static void writeObject(PrintWriter output, Object cons) {

		if (cons == null) {
			return;
		}

		// null
		if (cons == Primitive.NULL) {
			// Primitive.NULL is written as an explicit marker that readObject returns as
			// Primitive.NULL, unlike Java null, which produces no element.
			output.print("<O t=\"NULL\" />");
		}else if (cons instanceof Boolean) {
			output.print("<O t=\"B\">");
			output.print(cons);
			output.print("</O>");
		} else if (cons instanceof Integer) {
			output.print("<O t=\"I\">");
			output.print(cons);
			output.print("</O>");
		} else if (cons instanceof Double) {
			// Double prints through Double.toString, so 1.5 is written as 1.5 and read back by
			// Double.valueOf.
			output.print("<O t=\"D\">");
			output.print(cons);
			output.print("</O>");
		} else if (cons instanceof Float) {
			// Float
			output.print("<O t=\"F\">");
			output.print(cons);
			output.print("</O>");
		} else if (cons instanceof BigDecimal) {
			// BigDecimal
			output.print("<O t=\"BigDecimal\">");
			output.print(cons);
			output.print("</O>");
		} else if (cons instanceof Date) {
			// Date
			output.print("<O t=\"Date\">");
			output.print("<![CDATA[");
			// Writing and reading both use BaseCoreConstants.dateTimeFormat, so the text has to
			// match that one pattern to read back.
			output.print(BaseCoreConstants.dateTimeFormat.format((Date) cons));
			output.print("]]>");
			output.print("</O>");
		} else if (cons instanceof Formula) {
			// Formula
			String className = cons.getClass().getName();
			// The base Formula class is written as the short name Formula, which readObject maps
			// back to a plain Formula; subclasses keep their full name for reflective loading.
			if (className.endsWith(".Formula")) {
				className = "Formula";
			}

			output.print("<O t=\"Formula\" class=\"" + className + "\" >");
			((Formula) cons).writeXML(output);
			output.print("</O>");
		} else if (cons instanceof Image) {
			// Image
			Image image = (Image) cons;

			output.print("<O t=\"Image\">");
			ObjectXML.writeImage(output, image);
			output.print("</O>");
		} else if (cons instanceof Chart) {
			// 用两种类型区分ChartPainter和一般Chart.
			if (cons instanceof ChartPainter){
				// Both tags are read back by readObject as a ChartPainter.
				output.print("<O t=\"ChartPainter\">");
			}else {
				output.print("<O t=\"Chart\">");			
			}
            ((Painter) cons).writeXML(output);
			output.print("</O>");
		} else if (cons instanceof BiasTextPainter) {
			// This branch uses the attribute type instead of t; readObject checks t first and then
			// type, so it still reads back.
			output.println("<O type=\"BiasTextPainter\">");
			((BiasTextPainter) cons).writeXML(output);
			output.println("</O>");
		} else if (cons instanceof Parameter) {
			output.print("<O t=\"Parameter\" class=\""
					+ cons.getClass().getName() + "\" >");
			((Parameter) cons).writeXML(output);
			output.print("</O>");
		} else if (cons instanceof DSColumn) {
			output.print("<O t=\"DSColumn\">");
			((DSColumn) cons).writeXML(output);
			output.print("</O>");
		} else if (cons instanceof ExpandSerial) {
			output.print("<O t=\"ExpandSerial\">");
			((ExpandSerial) cons).writeXML(output);
			output.print("</O>");
		} else if (cons instanceof ShapePainter) {
			output.print("<O t=\"ShapePainter\" class=\""
					+ cons.getClass().getName() + "\" >");
			((ShapePainter) cons).writeXML(output);
			output.print("</O>");
		} else if (cons instanceof FormObject) {
			output.print("<O t=\"FormObject\" class=\""
					+ cons.getClass().getName() + "\" >");
			((FormObject) cons).writeXML(output);
			output.print("</O>");
		} else if (cons instanceof Report) {
			// 报表对象
			output.print("<O t=\"Report\" class=\"" + cons.getClass().getName()
					+ "\" >");
			((Report) cons).writeXML(output);
			output.print("</O>");
		} else {
			// String
			output.print("<O t=\"S\">");
			// Any unmatched object is stored through toString, so it reads back as a String, not
			// its original type. The text is passed through xmlAttrEncode before printing.
			output.print(BaseXMLUtils.xmlAttrEncode(cons.toString()));
			output.print("</O>");
		}
	}

	/**
	 * xml to cell sub element.
	 * 
	 * @return cell sub element.
	 */
	public static Object readObject(Element c) {
		// Reads without converting =-prefixed strings into formulas and without a cell to receive
		// barcode settings.
		return readObject(c, false, null);
	}
	
	/**
	 * xml to cell sub element.
	 * 
	 * @param c
	 *            指定的结点
	 * @param returnFormula
	 *            以"="开头的字符串是否作为公式返回
	 * @param ce
	 *            条形码属性所设置到的单元格, 可以为null
	 * @return cell sub element.
	 */
	public static Object readObject(Element c, boolean returnFormula,
			CellElement ce) {
		// The type comes from t, then from type, and defaults to String; element text defaults to
		// the empty string, so parsers below never see null.
		String type = "String", txt;

		if ((txt = BaseUtils.getAttrValue(c, "t")) != null) {
			type = txt;
		} else if ((txt = BaseUtils.getAttrValue(c, "type")) != null) {
			type = txt;
		}

		String value = "";
		if ((txt = BaseUtils.getElementValue(c)) != null) {
			value = txt;
		}
		// Strings keep their line breaks; other values drop them.
		if (!"S".equals(type) && !"String".equals(type)) {
			value = value.replaceAll("\\\n", "");
		}
		
		// null
		if ("NULL".equals(type)) {
			return Primitive.NULL;
		}
				
		// String
		else if ("S".equals(type) || "String".equals(type)) {
			// For example, the text =SUM(A1) becomes a Formula when returnFormula is true and
			// stays a String otherwise.
			if (returnFormula && value != null && value.startsWith("=")) {
				return new Formula(value);
			}
			return value;
		} else if ("D".equals(type) || "Double".equals(type)) {
			// Double.
			try {
				// Unparseable text is logged at INFO level and becomes 0.0 instead of failing the
				// read.
				return Double.valueOf(value);
			} catch (NumberFormatException e) {
				FRContext.getFRContext().getLogger().log(Level.INFO, e.getMessage(), e);
				return new Double(0);
			}
		} else if ("B".equals(type) || "Boolean".equals(type)) {
			// Boolean.
			return Boolean.valueOf(value);
		} else if ("I".equals(type) || "Inteter".equals(type)) {
			// Integer.
			return Integer.valueOf(value);
		} else if ("F".equals(type) || "Float".equals(type)) {
			// Float.
			return Float.valueOf(value);
		} else if ("BigDecimal".equals(type)) {
			return new BigDecimal(value);
		} else if ("Date".equals(type)) {
			// Date.
			try {
				// A parse failure is logged and returns null.
				return BaseCoreConstants.dateTimeFormat.parse(value);
			} catch (Throwable e) {
				FRCoreContext.log(e);
				return null;
			}
		} else if ("Formula".equals(type)) {
			// Formula.
			Formula formula = null;
			// With a class attribute, the literal Formula gives a base Formula and other names are
			// loaded reflectively, falling back to Formula with a warning; the element is then
			// read through readXML. Without a class attribute, the text itself is the formula
			// content in the older layout.
			String className = BaseUtils.getAttrValue(c, "class");

			if (className != null) {

				if ("Formula".equals(className)) {
					formula = new Formula();
				} else {
					try {
						formula = (Formula) instantiate(className, Formula.class);
					} catch (Exception e) {
						formula = new Formula();
						FRCoreContext.log(Level.WARNING, e.getMessage(), e);
					}
				}

				formula.readXML(c);
			} else {
				formula = new Formula(); // 兼容Formula方法.
				formula.setContent(value);
				
				//导出Excel时是否保留
				if ((txt = BaseUtils.getAttrValue(c, "reserveWhenExportToExcel")) != null) {
					// When the attribute is missing, the flag is set to false explicitly instead
					// of keeping whatever the new Formula starts with.
					formula.setReserveExecute(Boolean.valueOf(txt));
				}else{
					formula.setReserveExecute(false);
				}
			}
			return formula;
		} else if ("BarcodePainter".equals(type) && ce != null) {

			BarcodeAttr attr = new BarcodeAttr();
			ce.setBarcodeAttr(attr);

			String temp;

			if ((temp = BaseUtils.getAttrValue(c, "barcodeType")) != null) {
				attr.setType(Integer.parseInt(temp));
			}

			if ((temp = BaseUtils.getAttrValue(c, "barWidth")) != null) {
				attr.setBarWidth(Integer.parseInt(temp));
			}

			if ((temp = BaseUtils.getAttrValue(c, "barHeight")) != null) {
				attr.setBarHeight(Integer.parseInt(temp));
			}

			if ((temp = BaseUtils.getAttrValue(c, "drawingText")) != null) {
				attr.setDrawingText(Boolean.valueOf(temp));
			}

			Node p;
			Element pp;

			for (int i = 0, len = c.getChildNodes().getLength(); i < len; i++) {
				p = c.getChildNodes().item(i);

				if (p instanceof Element) {
					pp = (Element) p;
					String elementName = pp.getNodeName();
					if ("Object".equals(elementName) || "O".equals(elementName)) {
						return readObject(pp);
					}
				}
			}

			return "";

		} else if ("Image".equals(type)) {
			// Image.
			for (int i = 0, len = c.getChildNodes().getLength(); i < len; i++) {
				Node p = c.getChildNodes().item(i);

				if (p instanceof Element) {
					Element pp = (Element) p;
					if (pp.getNodeName().equals("Image")) {
						return ObjectXML.readImage(pp);
					}
				}
			}
		} else if ("ImageCell".equals(type)) {
			// Image. 设置布局方式
			ImagePainter ip = new ImagePainter();

			String temp;

			if ((temp = BaseUtils.getAttrValue(c, "layout")) != null) {
				ip.setLayout(Integer.parseInt(temp));
			}

			for (int i = 0, len = c.getChildNodes().getLength(); i < len; i++) {
				Node p = c.getChildNodes().item(i);

				if (p instanceof Element) {
					Element pp = (Element) p;
					if (pp.getNodeName().equals("Image")) {
						ip.setImage(ObjectXML.readImage(pp));
					}
				}
			}

			return ip;
		} else if ("Chart".equals(type) || "BindChart".equals(type)
				|| "ReportDataChart".equals(type) || "ChartPainter".equals(type)) {
			// 各种图表类型都读为ChartPainter
			Painter painter = new ChartPainter();
			painter.readXML(c);
			return painter;
		} else if ("BiasTextPainter".equals(type)) {
			BiasTextPainter btp = new BiasTextPainter("");
			btp.readXML(c);
			return btp;
		} else if ("Parameter".equals(type)) {
			// A class that fails to load falls back to a DefaultParameter and the error is logged.
			Parameter parameter = null;
			String className = BaseUtils.getAttrValue(c, "class");

			if (className != null) {
				try {
					parameter = (Parameter) instantiate(className, Parameter.class);
				} catch (Exception e) {
					parameter = new DefaultParameter();
					FRCoreContext.log(e);
				}
			}

			parameter.readXML(c);
			return parameter;
		} else if ("DSColumn".equals(type) || type.equals("LinearDSColumn")
				|| type.equals("ComplexDSColumn")) {
			// 以前的 LinearDSColumn, ComplexDSColumn => DSColumn
			DSColumn ds = new DSColumn();
			ds.readXML(c);
			return ds;
		} else if ("ExpandSerial".equals(type)) {
			ExpandSerial lsc = new ExpandSerial();
			lsc.readXML(c);

			return lsc;
		} else if ("ShapePainter".equals(type)) {
			// ShapePainter
			ShapePainter sp = null;
			String className = BaseUtils.getAttrValue(c, "class");

			if (className != null) {
				// A shape class that fails to load falls back to a rectangle painter.
				try {
					sp = (ShapePainter) instantiate(className, ShapePainter.class);
				} catch (Exception e) {
					sp = new RectangleShapePainter();
					FRCoreContext.log(e);
				}
			}

			sp.readXML(c);
			return sp;
		} else if ("FormObject".equals(type)) {
			// FormObject
			FormObject fo = null;
			String className = BaseUtils.getAttrValue(c, "class");

			if (className != null) {
				// A form object class that fails to load falls back to a TextFormObject.
				try {
					fo = (FormObject) instantiate(className, FormObject.class);
				} catch (Exception e) {
					fo = new TextFormObject();
					FRCoreContext.log(e);
				}
			}

			fo.readXML(c);
			return fo;
		} else if ("Report".equals(type)) {
			Report r = null;
			String className = BaseUtils.getAttrValue(c, "class");

			if (className != null) {
				// A report class that fails to load falls back to a WorkSheet.
				try {
					r = (Report) instantiate(className, Report.class);
				} catch (Exception e) {
					r = new WorkSheet();
					FRCoreContext.log(e);
				}
			}

			r.readXML(c);
			return r;
		}

		// Reached for an unknown type, for BarcodePainter without a cell, and for Image with no
		// Image child.
		return null;
	}

	/**
	 * 将style所引的索引写入到PrintWriter.
	 * 
	 * @param style
	 *            style对象
	 * @param output
	 *            PrintWriter
	 */
	public static void writeIndexStyle(PrintWriter output, Style style) {

		// Writes only the style's index in the current thread's list; readStyle resolves it
		// against the same per-thread list.
		if (style == null) {
			return;
		}

		SynchronizedStyleList styleList = SynchronizedStyleList
				.getSynchronizedStyleList(Thread.currentThread());

		output.print("<Style index=\"" + styleList.indexOfStyle(style) + "\" />");

	}

	public static Style readStyle(Element c) {
		// An index attribute is looked up in the thread's style list; without it, the element is
		// parsed as a complete style.
		String index = BaseUtils.getAttrValue(c, "index");

		if (index != null) {
			return SynchronizedStyleList.getSynchronizedStyleList(Thread
					.currentThread()).getStyle(Integer.parseInt(index));
		} else {
			return readFullStyle(c);
		}
	}

	/**
	 * 从报表文件获取style.
	 * 
	 * @param c
	 *            style结点
	 * @return style对象
	 */
	public static Style readFullStyle(Element c) {

		// Style is treated as immutable here: each derive call returns a new style that replaces
		// the local, so the attributes accumulate in order, starting from Style.getInstance().
		Style style = Style.getInstance();

		//horizontal_alignment
		String txt;
		if ((txt = BaseUtils.getAttrValue(c, "horizontal_alignment")) != null) {
			int index = Integer.parseInt(txt);
			// 旧值5按2处理
			if(index == 5){
				index = 2;
			}
			style = style.deriveHorizontalAlignment(index);
		}
		//vertical_alignment
		if ((txt = BaseUtils.getAttrValue(c, "vertical_alignment")) != null) {
			style = style.deriveVerticalAlignment(Integer.parseInt(txt));
		}
		//isWrapText
		if ((txt = BaseUtils.getAttrValue(c, "isWrapText")) != null) {
			// isWrapText is the older form of textStyle: true gives text style 0 and false gives
			// 1. Because textStyle is read next, a textStyle attribute overrides it when both are
			// present.
			if (Boolean.valueOf(txt)) {
				style = style.deriveTextStyle(0);
			} else {
				style = style.deriveTextStyle(1);
			}
		}
		//textStyle
		if ((txt = BaseUtils.getAttrValue(c, "textStyle")) != null) {
			style = style.deriveTextStyle(Integer.parseInt(txt));
		}
		//isVerticalText
		if ((txt = BaseUtils.getAttrValue(c, "isVerticalText")) != null) {
			style = style.deriveVerticalText(Integer.parseInt(txt));
		}
		//textDirection
		if ((txt = BaseUtils.getAttrValue(c, "textDirection")) != null) {
			style = style.deriveTextDirection(Integer.parseInt(txt));
		}
		//rotation
		if ((txt = BaseUtils.getAttrValue(c, "rotation")) != null) {
			style = style.deriveRotation(Integer.parseInt(txt));
		}
		//Image Layout
		if ((txt = BaseUtils.getAttrValue(c, "imageLayout")) != null) {
			style = style.deriveImageLayout(Integer.parseInt(txt));
		}
		//leftIndent
		if ((txt = BaseUtils.getAttrValue(c, "leftIndent")) != null) {
			style = style.deriveLeftIndent(Integer.parseInt(txt));
		}
		//rightIndent
		if ((txt = BaseUtils.getAttrValue(c, "rightIndent")) != null) {
			style = style.deriveRightIndent(Integer.parseInt(txt));
		}

		// leaf
		String elementName;
		for (int i = 0, len = c.getChildNodes().getLength(); i < len; i++) {
			Node p = c.getChildNodes().item(i);

			if (p instanceof Element) {
				Element pp = (Element) p;
				// Child elements add the format through readFormat, the font when BaseXMLUtils
				// recognizes the tag, the background and the four border sides; other tags are
				// ignored.
				if ((elementName = pp.getNodeName()).equals("Format")) {
					style = style.deriveFormat(readFormat(pp));
				} else if (BaseXMLUtils.isFRFontTagName(elementName)) {
					style = style.deriveFRFont(BaseXMLUtils.readReportFont(pp));
				} else if (elementName.equals("Background")) {
					style = style.deriveBackground(BaseXMLUtils
							.readBackground(pp));
				} else if (elementName.equals("Border")) {
					
					Node pl;
					Element ppl;
					// A side missing from Border keeps width 0 and black, matching what writeStyle
					// omits for a default side.
					int top = 0, left = 0, bottom = 0, right = 0;
					Color topColor = Color.black, leftColor = Color.black, bottomColor = Color.black, rightColor = Color.black;
					for (int j = 0, plLen = pp.getChildNodes().getLength(); j < plLen; j++) {
						pl = pp.getChildNodes().item(j);

						if (pl instanceof Element) {
							ppl = (Element) pl;
							if ((elementName = ppl.getNodeName()).equals("Top")) {
								if ((txt = BaseUtils.getAttrValue(ppl, "style")) != null) {
									top = Integer.parseInt(txt);
								}
								if ((txt = BaseUtils.getAttrValue(ppl, "color")) != null) {
									topColor = new Color(Integer.parseInt(txt), true);
								}
							} else if (elementName.equals("Left")) {
								if ((txt = BaseUtils.getAttrValue(ppl, "style")) != null) {
									left = Integer.parseInt(txt);
								}
								if ((txt = BaseUtils.getAttrValue(ppl, "color")) != null) {
									leftColor = new Color(Integer.parseInt(txt), true);
								}
							} else if (elementName.equals("Bottom")) {
								if ((txt = BaseUtils.getAttrValue(ppl, "style")) != null) {
									bottom = Integer.parseInt(txt);
								}
								if ((txt = BaseUtils.getAttrValue(ppl, "color")) != null) {
									bottomColor = new Color(Integer.parseInt(txt), true);
								}
							} else if (elementName.equals("Right")) {
								if ((txt = BaseUtils.getAttrValue(ppl, "style")) != null) {
									right = Integer.parseInt(txt);
								}
								if ((txt = BaseUtils.getAttrValue(ppl, "color")) != null) {
									rightColor = new Color(Integer.parseInt(txt), true);
								}
							}
						}
					}
					
					// The argument order is top, bottom, left, right, which differs from the order
					// in which the sides are parsed above.
					style = style.deriveBorder(top, topColor, bottom,
							bottomColor, left, leftColor, right, rightColor);
				}
			}
		}

		return style;
	}

	/**
	 * 将style写入到PrintWriter.
	 * 
	 * @param style
	 *            style对象
	 * @param output
	 *            PrintWriter
	 */
	public static void writeStyle(PrintWriter output, Style style) {

		// Attributes equal to the defaults are left out: horizontal LEFT, vertical CENTER, text
		// style 0, vertical text 0, rotation 0, image layout 3 and both indents 2. readFullStyle
		// fills in any missing attribute from Style.getInstance().
		output.print("<Style");

		if (style.getHorizontalAlignment() != SwingConstants.LEFT) {
			output.print(" horizontal_alignment=\""
					+ style.getHorizontalAlignment() + "\"");
		}
		if (style.getVerticalAlignment() != SwingConstants.CENTER) {
			output.print(" vertical_alignment=\""
					+ style.getVerticalAlignment() + "\"");
		}
		if (style.getTextStyle() != 0) {
			output.print(" textStyle=\"" + style.getTextStyle() + "\"");
		}
		if (style.getVerticalText() != 0) {
			output.print(" isVerticalText=\"" + style.getVerticalText() + "\"");
			// textDirection is written only alongside a non-zero isVerticalText, so it is dropped
			// whenever vertical text is off.
			output.print(" textDirection=\"" + style.getTextDirection() + "\"");
		}
		if (style.getRotation() != 0) {
			output.print(" rotation=\"" + style.getRotation() + "\"");
		}
		if (style.getImageLayout() != 3) {
			output.print(" imageLayout=\"" + style.getImageLayout() + "\"");
		}
		if (style.getLeftIndent() != 2) {
			output.print(" leftIndent=\""
					+ style.getLeftIndent() + "\"");
		}
		if (style.getRightIndent() != 2) {
			output.print(" rightIndent=\""
					+ style.getRightIndent() + "\"");
		}
		output.println(">");

		// Format and font are optional children, but the background is passed to writeBackground
		// on every call, null or not.
		if (style.getFormat() != null) {
			writeFormat(output, style.getFormat());
		}
		if (style.getFRFont() != null) {
			BaseXMLUtils.writeFRFont(output, style.getFRFont());
		}

		BaseXMLUtils.writeBackground(output, style.getBackground());
		output.print("<Border>");
		// The color test compares references with the Color.black constant, so only that exact
		// instance counts as the default color.
		if (style.getBorderTop() != 0
				|| style.getBorderTopColor() != Color.black) {
			output.print("<Top");
			if (style.getBorderTop() != 0) {
				output.print(" style=\"" + style.getBorderTop() + "\"");
			}
			if (style.getBorderTopColor() != Color.black) {
				// getRGB gives the signed ARGB int that readFullStyle parses with alpha; for
				// example, opaque red is written as -65536.
				output.println(" color=\"" + style.getBorderTopColor().getRGB()
						+ "\"");
			}
			output.print(" />");
		}
		if (style.getBorderBottom() != 0
				|| style.getBorderBottomColor() != Color.black) {
			output.print("<Bottom");
			if (style.getBorderBottom() != 0) {
				output.print(" style=\"" + style.getBorderBottom() + "\"");
			}
			if (style.getBorderBottomColor() != Color.black) {
				output.println(" color=\""
						+ style.getBorderBottomColor().getRGB() + "\"");
			}
			output.print(" />");
		}
		if (style.getBorderLeft() != 0
				|| style.getBorderLeftColor() != Color.black) {
			output.print("<Left");
			if (style.getBorderLeft() != 0) {
				output.print(" style=\"" + style.getBorderLeft() + "\"");
			}
			if (style.getBorderLeftColor() != Color.black) {
				output.println(" color=\""
						+ style.getBorderLeftColor().getRGB() + "\"");
			}
			output.print(" />");
		}
		if (style.getBorderRight() != 0
				|| style.getBorderRightColor() != Color.black) {
			output.print("<Right");
			if (style.getBorderRight() != 0) {
				output.print(" style=\"" + style.getBorderRight() + "\"");
			}
			if (style.getBorderRightColor() != Color.black) {
				output.println(" color=\""
						+ style.getBorderRightColor().getRGB() + "\"");
			}
			output.print(" />");
		}
		output.println("</Border>");
		output.println("</Style>");
	}

	/**
	 * The tag name is the float element's fully qualified class name, and the element writes its
	 * own content inside it.
	 */
	public static void writeFloatElement(PrintWriter output, FloatElement fe) {
		if (fe == null) {
			return;
		}

		output.println("<" + fe.getClass().getName() + ">");

		fe.writeXML(output);

		output.println("</" + fe.getClass().getName() + ">");
	}

	/**
	 * Each child's tag name picks the starting value. Chart tags give a Chart or ChartPainter,
	 * ShapeFloatElement picks a shape painter from the class attribute, TextBoxFloatElement gives
	 * an empty string and ImageFloatElement gives its image. Other tags leave the value null.
	 */
	public static void readReportFloatElementList(Element rootNode, Report report) {

		Node p;

		for (int i = 0, len = rootNode.getChildNodes().getLength(); i < len; i++) {
			p = rootNode.getChildNodes().item(i);

			if (p instanceof Element) {
				Element pp = (Element) p;
				String nodeName = pp.getNodeName();
				Object value = null;

				if (nodeName.endsWith("ChartBindFloatElement")) {
					value = new ChartPainter();
				} else if (nodeName.endsWith("ChartFloatElement")) {
					value = new Chart();
				} else if (nodeName.equals("ShapeFloatElement")) {
					String clazz = BaseUtils.getAttrValue(pp, "class");

					if (clazz != null) {
						if (clazz
								.endsWith(".IssoscelesTriangleShapeFloatElement")) {
							value = new IssoscelesTriangleShapePainter();
						} else if (clazz.endsWith(".LineShapeFloatElement")) {
							value = new LineShapePainter();
						} else if (clazz.endsWith(".OvalShapeFloatElement")) {
							value = new OvalShapePainter();
						} else if (clazz.endsWith(".RectangleShapeFloatElement")) {
							value = new RectangleShapePainter();
						} else if (clazz
								.endsWith(".RoundedRectangleShapeFloatElement")) {
							value = new RoundedRectangleShapePainter();
						}
					}
				} else if (nodeName.equals("TextBoxFloatElement")) {
					value = "";
				} else if (nodeName.equals("ImageFloatElement")) {
					Node p_pl;
					Element pp_pl;

					for (int j = 0, len_pl = pp.getChildNodes().getLength(); j < len_pl; j++) {
						p_pl = pp.getChildNodes().item(j);

						if (p_pl instanceof Element) {
							pp_pl = (Element) p_pl;
							if (pp_pl.getNodeName().equals("Image")) {
								// If several Image children exist, the last one read is kept.
								value = ObjectXML.readImage(pp_pl);
							}
						}
					}
				}

				// Painter values read their settings from the same element that
				// FloatElement.readXML then reads for the element's own attributes, so one element
				// feeds two objects.
				if (value != null && value instanceof Painter) {
					((Painter) value).readXML(pp);
				}

				FloatElement fe = new FloatElement();
				fe.setValue(value);
				fe.readXML(pp);

				report.addFloatElement(fe);
			}
		}
	}

	/**
	 * Collects Parameter children in document order. Returns null, not an empty array, when there
	 * are none.
	 */
	public static Parameter[] readParameters(Element c) {
		List l = new ArrayList();

		Node p;
		Element pp;

		for (int i = 0, len = c.getChildNodes().getLength(); i < len; i++) {
			p = c.getChildNodes().item(i);

			if (p instanceof Element) {
				pp = (Element) p;

				if (pp.getTagName().equals("Parameter")) {
					l.add(readParameter(pp));
				}
			}
		}

		if (l.size() > 0) {
			Parameter[] ret = new Parameter[l.size()];
			l.toArray(ret);
			return ret;
		}

		return null;
	}

	/* Parameter */
	public static Parameter readParameter(Element c) {

		// Known suffixes are built directly; other names are loaded reflectively and fall back to
		// a DefaultParameter with a logged error.
		Parameter parameter = null;
		String clazz = BaseUtils.getAttrValue(c, "class");

		if (clazz != null) {
			if (clazz.endsWith(".ReportletParameter")) {
				parameter = new ReportletParameter();
			} else if (clazz.endsWith(".DefaultParameter")) {
				parameter = new DefaultParameter();
			} else {
				try {
					parameter = (Parameter) instantiate(clazz, Parameter.class);
				} catch (Exception e) {
					parameter = new DefaultParameter();
					FRCoreContext.log(e);
				}
			}
		}

		parameter.readXML(c);

		return parameter;
	}

	public static void writeParameter(PrintWriter output, Parameter p) {
		// The class attribute lets readParameter rebuild the same parameter type.
		output.println("<Parameter class=\"" + p.getClass().getName() + "\">");
		p.writeXML(output);
		output.println("</Parameter>");
	}

	/**
	 * 从xml获取TableDataFilter.
	 * 
	 * @param c
	 *            首结点
	 */
	public static TableDataFilter readTableDataFilter(Element c) {

		// Returns null when the class attribute is missing. A class that fails to load becomes a
		// DefaultTableDataFilter without logging, and that filter still reads the element.
		TableDataFilter tdf = null;

		String clazz = BaseUtils.getAttrValue(c, "class");

		if (clazz != null) {
			if (clazz.endsWith(".DefaultTableDataFilter")) {
				tdf = new DefaultTableDataFilter();
				tdf.readXML(c);
			} else {
				try {
					tdf = (TableDataFilter) instantiate(clazz, TableDataFilter.class);
				} catch (Exception e) {
					tdf = new DefaultTableDataFilter();
				}
				tdf.readXML(c);
			}
		}

		return tdf;

	}

	public static Condition readLiteCondition(Element c) {
		// Returns null without a class attribute. Four known condition suffixes are built
		// directly; any other class is loaded reflectively, and a failure is logged and replaced
		// by a ListCondition.
		Condition condition = null;

		String clazz = BaseUtils.getAttrValue(c, "class");

		if (clazz != null) {
			if (clazz.endsWith(".CommonCondition")) {
				condition = new CommonCondition();
				condition.readXML(c);
			} else if (clazz.endsWith(".FormulaCondition")) {
				condition = new FormulaCondition();
				condition.readXML(c);
			} else if (clazz.endsWith(".ListCondition")) {
				condition = new ListCondition();
				condition.readXML(c);
			} else if (clazz.endsWith(".ObjectCondition")) {
				condition = new ObjectCondition();
				condition.readXML(c);
			} else {
				try {
					condition = (Condition) instantiate(clazz, Condition.class);
				} catch (Exception e) {
					FRCoreContext.log(e);
					condition = new ListCondition();
				}
				condition.readXML(c);
			}
		}

		return condition;

	}

	/**
	 * 将旧格式的LineJoinCondition条件放到ListCondition中, 没有条件时返回null
	 */
	public static Condition readOldLineJionConditionListToLiteCondition(Element c) {

		// Each older LineJoinCondition child becomes one join condition in a single ListCondition;
		// with no such children the result is null, not an empty list.
		ListCondition lc = new ListCondition();
		Node p;
		Element pp;

		for (int i = 0, len = c.getChildNodes().getLength(); i < len; i++) {
			p = c.getChildNodes().item(i);

			if (p instanceof Element) {
				pp = (Element) p;

				if ("LineJoinCondition".equals(pp.getNodeName())) {
					lc.addJoinCondition(readOldLineJoinConditionToJoinCondition(pp));
				}
			}
		}

		if (lc.getJoinConditionCount() > 0) {
			return lc;
		} else {
			return null;
		}
	}

	/**
	 * 老版本兼容
	 */
	private static JoinCondition readOldLineJoinConditionToJoinCondition(
			Element c) {
		// The join attribute sets how the condition is joined. The SelectionColumn, Condition and
		// Formula children are gathered first, so their order in the XML does not matter, and any
		// child that is absent leaves its field null.
		JoinCondition joinCondition = new JoinCondition();

		String txt;

		if ((txt = BaseUtils.getAttrValue(c, "join")) != null) {
			joinCondition.setJoin(Integer.parseInt(txt));
		}

		SelectionColumn sc = null;
		Compare cp = null;
		Formula formula = null;
		Node p;
		Element pp;
		String elementName;

		for (int i = 0, len = c.getChildNodes().getLength(); i < len; i++) {
			p = c.getChildNodes().item(i);

			if (p instanceof Element) {
				pp = (Element) p;

				if ((elementName = pp.getNodeName()).equals("SelectionColumn")) {
					if ((txt = BaseUtils.getAttrValue(pp, "name")) != null) {
						// A column is created only when the name attribute exists; a failed class
						// lookup is logged and leaves the column without a class type.
						sc = new SelectionColumn(txt);
						if ((txt = BaseUtils.getAttrValue(pp, "class")) != null) {
							try {
								sc.setClassType(FRCoreContext.classForName(txt));
							} catch (ClassNotFoundException e) {
								FRCoreContext.log(e);
							}
						}
					}
				} else if (elementName.equals("Condition")) {
					// Created with placeholder arguments that readXML then overwrites from the
					// element.
					cp = new Compare(0, "");
					cp.readXML(pp);
				} else if (elementName.equals("Formula")) {
					formula = new Formula(BaseUtils.getElementValue(pp));
				}
			}
		}

		if ((txt = BaseUtils.getAttrValue(c, "type")) != null) {
			// 类型1为公式条件
			if (Integer.parseInt(txt) == 1) {
				FormulaCondition formulaCondition = new FormulaCondition();
				formulaCondition.setFormula(formula);
				joinCondition.setLiteCondition(formulaCondition);
			} else {
				// A type attribute other than 1, or no type attribute at all, produces a
				// CommonCondition built from the column and comparison.
				CommonCondition commonCondition = new CommonCondition();
				commonCondition.setSelectionColumn(sc);
				commonCondition.setCompare(cp);
				joinCondition.setLiteCondition(commonCondition);
			}
		} else {
			CommonCondition commonCondition = new CommonCondition();
			commonCondition.setSelectionColumn(sc);
			commonCondition.setCompare(cp);
			joinCondition.setLiteCondition(commonCondition);
		}

		return joinCondition;

	}

	/**
	 * 读取旧格式的扩展属性
	 */
	public static void readOldCellExpandAttr(Element c, CellExpandAttr cca) {

		// Applies the older expand attributes in order, so later attributes override earlier ones:
		// type, leftType and upType all set the same type, and the last one present wins.
		// parentDefault sets both sides, and an explicit left or up cell, or any of leftC, leftR,
		// upC and upR, forces that side's default flag to false.
		String txt;

		// direction, 没有时设为0.
		if ((txt = BaseUtils.getAttrValue(c, "direction")) != null) {
			cca.setDirection(Integer.parseInt(txt));
		} else {
			cca.setDirection(0);
		}

		// type.
		if ((txt = BaseUtils.getAttrValue(c, "type")) != null) {
			cca.setType(Integer.parseInt(txt));
		}

		if ((txt = BaseUtils.getAttrValue(c, "leftType")) != null) {
			cca.setType(Integer.parseInt(txt));
		}
		if ((txt = BaseUtils.getAttrValue(c, "upType")) != null) {
			cca.setType(Integer.parseInt(txt));
		}

		if ((txt = BaseUtils.getAttrValue(c, "parentDefault")) != null) {
			cca.setLeftParentDefault(txt.equalsIgnoreCase("true"));
			cca.setUpParentDefault(txt.equalsIgnoreCase("true"));
		}
		if ((txt = BaseUtils.getAttrValue(c, "leftParentDefault")) != null) {
			cca.setLeftParentDefault(txt.equalsIgnoreCase("true"));
		}
		if ((txt = BaseUtils.getAttrValue(c, "left")) != null) {
			cca
					.setLeftParentColumnRow(BaseUtils
							.convertCellStringToColumnRow(txt));
			cca.setLeftParentDefault(false);
		}
		if ((txt = BaseUtils.getAttrValue(c, "upParentDefault")) != null) {
			cca.setUpParentDefault(txt.equalsIgnoreCase("true"));
		}
		if ((txt = BaseUtils.getAttrValue(c, "up")) != null) {
			cca.setUpParentColumnRow(BaseUtils.convertCellStringToColumnRow(txt));
			cca.setUpParentDefault(false);
		}

		// left C,R.
		if ((txt = BaseUtils.getAttrValue(c, "leftC")) != null) {
			// leftC and leftR patch the existing left parent when there is one, and otherwise
			// create one. So leftC alone sets only the column of a fresh ColumnRow and leaves its
			// row as constructed.
			ColumnRow cr = cca.getLeftParentColumnRow();
			if (cr == null) {
				cr = new ColumnRow();
				cca.setLeftParentColumnRow(cr);
			}
			cr.setColumn(Integer.parseInt(txt));

			cca.setLeftParentDefault(false);
		}
		if ((txt = BaseUtils.getAttrValue(c, "leftR")) != null) {
			ColumnRow cr = cca.getLeftParentColumnRow();
			if (cr == null) {
				cr = new ColumnRow();
				cca.setLeftParentColumnRow(cr);
			}
			cr.setRow(Integer.parseInt(txt));

			cca.setLeftParentDefault(false);
		}

		// up C,R.
		if ((txt = BaseUtils.getAttrValue(c, "upC")) != null) {
			ColumnRow cr = cca.getUpParentColumnRow();
			if (cr == null) {
				cr = new ColumnRow();
				cca.setUpParentColumnRow(cr);
			}
			cr.setColumn(Integer.parseInt(txt));

			cca.setUpParentDefault(false);
		}
		if ((txt = BaseUtils.getAttrValue(c, "upR")) != null) {
			ColumnRow cr = cca.getUpParentColumnRow();
			if (cr == null) {
				cr = new ColumnRow();
				cca.setUpParentColumnRow(cr);
			}
			cr.setRow(Integer.parseInt(txt));

			cca.setUpParentDefault(false);
		}

	}

	/**
	 * 兼容旧格式：从CellGUIAttr中的ComboBoxCellEditorDef读取map并设置到单元格。
	 */
	public static void readCellEditorDefInCellGUIAttr(Element c,
			CellElement cellElement) {
		// Only ComboBoxCellEditorDef children are used, and just their map is copied onto the
		// cell; other editor types are skipped. When several carry a map, the last one read is
		// kept.
		Node p;
		Element pp;

		String clazz;
		for (int i = 0, len = c.getChildNodes().getLength(); i < len; i++) {
			p = c.getChildNodes().item(i);
			if (p instanceof Element) {
				pp = (Element) p;
				if (pp.getNodeName().equals("CellEditorDef")) {
					if ((clazz = BaseUtils.getAttrValue(pp, "class")) != null) {
						if (clazz.endsWith(".ComboBoxCellEditorDef")) {
							ComboBoxCellEditorDef hackEditorDef = new ComboBoxCellEditorDef();
							hackEditorDef.readXML(pp);
							if (hackEditorDef.getMap() != null) {
								cellElement.setMap(hackEditorDef.getMap());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 将不同的CELLEDITORDEF写入报表文件
	 * 
	 * @param output
	 *            要写入的流
	 * @param ced
	 *            要写的CellEditorDef
	 */
	public static void writeCellEditorDef(PrintWriter output, CellEditorDef ced) {
		if (ced == null) {
			return;
		}

		// The class attribute lets readCellEditorDef instantiate the same editor type.
		output.print("<CellEditorDef class=\"" + ced.getClass().getName() + "\">");
		ced.writeXML(output);
		output.print("</CellEditorDef>");
	}

	/**
	 * 根据xml生成不同的CellEditorDef对象
	 * 
	 * @param c
	 *            〈CellEditorDef〉
	 * @return 生成的CellEditorDef
	 */
	public static CellEditorDef readCellEditorDef(Element c) {

		// Returns null when the class attribute is missing or when loading or readXML throws,
		// because both calls run inside the same try.
		CellEditorDef ced = null;
		String clazz;

		if ((clazz = BaseUtils.getAttrValue(c, "class")) != null) {
			try {
				ced = (CellEditorDef) instantiate(clazz, CellEditorDef.class);
				ced.readXML(c);
			} catch (Exception e) {
				FRCoreContext.log(e);
			}
		}
		return ced;
	}

	//数据库连接密钥
    private static final int PasswordMaskArray[] = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    
    /**
     * 对密码字符串进行加密字符串，方便保存到xml文件中
     * @param instring 密码字符串
     */
    public static String passwordString(String instring) {
        // The result is the prefix followed by four hex digits per input character, so n
        // characters produce 3 + 4n characters. A null input returns only the prefix, which
        // unPasswordString decodes to an empty string.
        StringBuffer sb = new StringBuffer();
        //先放一个标识前缀。
        sb.append("___"); //用于识别是否已经加密
        if (instring == null) {
          return sb.toString(); 
        }
        String outString;
        int pos = 0;
        int loop;
        int mp;
        // pos cycles through the mask array independently of loop, wrapping to 0 after the last
        // entry, so the mask repeats every eight characters.
        for (loop = 0; loop < instring.length(); loop++, pos++) {
          if (pos == PasswordMaskArray.length) {
            pos = 0;
          }
          //要保证加密后的字符串中的任何字符都是普通可见字符。
          int ch = instring.charAt(loop) ^ PasswordMaskArray[pos];
          String ChStr = Integer.toHexString(ch);
          mp = ChStr.length();
          // Pads each hex code to a fixed four digits so the decoder can cut equal-width chunks;
          // for example, a code of 4a becomes 004a.
          for (int j = 0; j < (4 - mp); j++) {
            ChStr = "0" + ChStr;   //不足4的补齐四位长度
          }
          sb.append(ChStr);
        }
        return sb.toString();
    }
    
    /**
     * 对过加密的字符串进行解密
     * 
     * @param instring 加密后的字符串
     */
    public static String unPasswordString(String instring) {
        // Text without the prefix is returned unchanged, so values stored before encoding still
        // read correctly.
        if ((instring == null) || (!instring.startsWith("___"))) {
          return instring;
        }
        instring = instring.substring(3);
        StringBuffer sb = new StringBuffer();
        int pos = 0;
        int loop;
        // Reads one character per four hex digits, with the mask position cycling exactly as in
        // passwordString. A trailing chunk shorter than four digits is ignored; for example, the
        // prefix plus 10 hex digits decodes to 2 characters.
        for (loop = 0; loop <= instring.length() - 4; loop = loop + 4) {
          if (pos == PasswordMaskArray.length) {
            pos = 0;
          }
          String str = instring.substring(loop, loop + 4);
          int effect = Integer.parseInt(str, 16);
          sb.append((char)(effect ^ PasswordMaskArray[pos]));
          pos++;
        }
        return sb.toString();
    }
}

/*
 * Turns a laid-out report page into HTML and builds the matching Ext JS snippets for toolbar
 * buttons and parameter dialogs. writePage draws the header and footer into images. Next,
 * writeContent drops zero-height rows and zero-width columns from the page, has writeTable emit a
 * fixed-layout table of cell elements padded with blank cells, and renders each float element as
 * an absolutely positioned PNG. Every rendered image is registered through
 * SessionIDInfor.addReportPageImage and fetched back by an op=page_image URL carrying session id,
 * page number and image index. Styles met while writing cells collect in one list, whose indexes
 * become the CSS classes s0, s1 and so on, written after the table. collectParameterWidget loads
 * parameter values from the session and writes either a custom parameter form or one Ext field per
 * popup parameter, as a JavaScript array literal.
 */
package com.fr.web.core;

import com.fr.base.BaseUtils;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.BaseCoreConstants;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.list.DoubleList;
import com.fr.base.core.util.ListMap;
import com.fr.chart.Chart;
import com.fr.chart.core.ShapeKey;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.ReportParameterAttr;
import com.fr.report.ReportWebAttr;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.CellEditorDef;
import com.fr.report.cellElement.CheckBoxFieldCellEditorDef;
import com.fr.report.cellElement.ComboBoxCellEditorDef;
import com.fr.report.cellElement.DateCellEditorDef;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.NumberCellEditorDef;
import com.fr.report.cellElement.RadioFieldCellEditorDef;
import com.fr.report.cellElement.TextCellEditorDef;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.ToolbarIconNameImage;
import com.fr.report.core.headerfooter.ReportHFPaintable;
import com.fr.report.core.paint.CellPaintElement;
import com.fr.report.core.paint.FloatPaintElement;
import com.fr.report.core.paint.PaintElement;
import com.fr.report.core.paint.PaintUtil;
import com.fr.report.hyperlink.Hyperlink;
import com.fr.report.hyperlink.ReportletHyperlink;
import com.fr.report.hyperlink.WebHyperlink;
import com.fr.report.io.core.IOHelper;
import com.fr.report.painter.form.ButtonFormObject;
import com.fr.report.painter.form.FormObject;
import com.fr.report.painter.form.TextFormObject;
import com.fr.report.parameter.Parameter;
import com.fr.util.Utils;
import com.fr.web.config.ServerConfigManager;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/**
 * HTMLWriter 的辅助计算.
 */
public class HTMLWriterUtils {

	/**
	 * Not instantiable; every member is static.
	 */
	private HTMLWriterUtils() {
	}

	/**
	 * Collects printer names for the report. The report's web attributes win unless both their
	 * printer and printer-group arrays are null or empty, in which case the server's web
	 * attributes are used instead. Single names survive only if the server alias map knows them.
	 * Group names are expanded through the server group map. When nothing survives, the system
	 * printer list is returned.
	 */
	public static List createServerPrintNameList(Report report, ServerConfigManager servConfigManager) {
		//配置在web属性，如果web中没有配置，就去看服务器是否配置
		String[] printerNames = report.getReportWebAttr().getPrinters();
		String[] printerGroupNames = report.getReportWebAttr().getPrinterGroups();

		// The fallback needs both arrays to be empty, so a report that names only groups never
		// picks up the server's single printers.
		if((printerNames == null || printerNames.length <= 0) && (printerGroupNames == null || printerGroupNames.length <= 0)){
			printerNames = servConfigManager.getReportWebAttr().getPrinters();
			printerGroupNames = servConfigManager.getReportWebAttr().getPrinterGroups();
		}

		ListMap printerGroupListMap = servConfigManager.getPrinterGroupListMap();
		ListMap printerAliasListMap = servConfigManager.getPrinterAliasListMap();

		List list = new ArrayList();
		/**
		 * 单个打印机: 打印机的物理名称列表.
		 */
		if(printerNames != null && printerNames.length > 0) {
			for (int i = 0, len = printerNames.length; i < len; i++) {
				String attr = printerNames[i];
				// A name matches if it is either a key or a value of the alias map, so both an
				// alias and the mapped name are accepted. Unknown names are dropped without
				// notice.
				if (printerAliasListMap.containsKey(attr) || printerAliasListMap.containsValue(attr)) {
					list.add(printerNames[i]);
				}
			}
		}

		/**
		 * 打印机组: 扩充后的打印机列表名称.
		 */
		if (printerGroupListMap != null && printerGroupNames != null && printerGroupNames.length > 0) {
			for (int i = 0, len = printerGroupNames.length; i < len; i++) {
				Object obj = printerGroupListMap.get(printerGroupNames[i]);
				// Only ArrayList values are expanded, so a missing group or another value type
				// adds nothing. Duplicates are not removed: a printer listed singly and also
				// inside a group appears twice.
				if (obj != null && obj instanceof ArrayList) {
					ArrayList arrayList = (ArrayList) obj;
					for (int j = 0; j < arrayList.size(); j++) {
						list.add(arrayList.get(j));
					}
				}
			}
		}

		// The system list replaces the collected one only when the configuration yields no usable
		// name at all.
		if(list.size() <= 0){
			list = GraphHelper.getSystemPrinterNameList();
		}

		return list;
	}

	/**
	 * 把报表中的一页写成HTML
	 * 
	 * @param rp
	 *            报表页
	 * @param idInformer
	 *            ID信息
	 * @param request
	 *            HTTP请求
	 * @param op
	 *            会话ID
	 * @param pn
	 *            页号
	 * @param path
	 *            路径
	 */
	public static StringBuffer writePage(ReportPage rp,
			SessionIDInfor idInformer, HttpServletRequest request, String op,
			int pn, String path) {
		// The page becomes one relative container div of page size, with header, content and
		// footer positioned absolutely inside it. Example: an 800x600 page with 20px margins, a
		// 30px header and a 30px footer gives a content area at (20,50), 760 wide and
		// 600-20-20-30-30 = 500 high.
		StringBuffer sb = new StringBuffer();

		double pageWidth = rp.getWidth();
		double pageHeight = rp.getHeight();
		double ml = rp.getMarginLeft();
		double mt = rp.getMarginTop();
		double mr = rp.getMarginRight();
		double mb = rp.getMarginBottom();

		sb.append("<div id=\"contentDIV\" style=\"");
		sb.append("overflow:hidden;position:relative;");
		sb.append("left:").append("0px;");
		sb.append("top:").append("0px;");
		sb.append("width:").append((int) pageWidth).append("px;");
		sb.append("height:").append((int) pageHeight).append("px;");
		sb.append("\">");
		// 写标题页脚
		if (rp.getHeaderPaintable() != null) {
			// The header spans the width between the left and right margins, starting at the top
			// margin. It is skipped when either size is not positive, since the image built in
			// writeHF needs positive dimensions.
			Rectangle2D headRec = new Rectangle2D.Double(ml, mt, pageWidth - ml - mr, rp.getHeaderHeight());
			if(headRec.getWidth() > 0 && headRec.getHeight() > 0){
				writeHF(sb, rp.getHeaderPaintable(), headRec, idInformer, op, pn, path);
			}
		}

		// 写内容
		sb.append(writeContent(rp, new Rectangle2D.Double(ml, mt + rp.getHeaderHeight(), pageWidth - ml - mr, pageHeight
						- mt - mb - rp.getHeaderHeight() - rp.getFooterHeight()), idInformer, request, op, pn));

		// The footer sits directly above the bottom margin, so its top is the page height minus
		// the bottom margin minus its own height.
		if (rp.getFooterPaintable() != null) {
			// For any browser code other than 0, the footer is pushed down by one pixel. Example:
			// height 600, bottom margin 20, footer 30 gives top 550 for code 0 and 551 otherwise.
			int browser = WebUtils.getClientBrowser(request.getHeader("user-agent"));
			Rectangle2D footerRec = new Rectangle2D.Double(ml, pageHeight - mb - rp.getFooterHeight() + (browser == 0 ? 0 : 1), pageWidth - ml - mr, rp.getFooterHeight());
			if(footerRec.getWidth() > 0 && footerRec.getHeight() > 0){
				writeHF(sb, rp.getFooterPaintable(), footerRec, idInformer, op, pn, path);
			}
		}

		sb.append("</div>");
		return sb;
	}

	/**
	 * 设置Ext ToolBar中的工具按钮的图标/显示文本等属性
	 * 
	 * @param webAttr
	 *            报表Web显示属性
	 * @param gifDir
	 *            存放GIF图片的路径	 
	 * @param o
	 *            图标			
	 * @param iconText
	 *            显示文本
	 * @param jsFuncName
	 *            点击按钮触发的JS函数名称，根据该名称区分工具栏按钮
	 */
	public static String writeExtToolbarButton(ReportWebAttr webAttr, String
			                                                                  gifDir, Object o, String iconText, String jsFuncName) {
		// Emits JavaScript that creates <jsFuncName>Button as an Ext toolbar button and adds it to
		// pageToolbar. The function name serves both as the click handler and as the variable
		// prefix: "print" yields printButton with handler print.
		StringBuffer sb = new StringBuffer();
		sb.append("\n");
		String iconName;
		// A ToolbarIconNameImage maps to the resource "<iconName>_ToolbarIcon". Any other object
		// supplies its toString as the resource name.
		if (o instanceof ToolbarIconNameImage) {
			ToolbarIconNameImage lii = (ToolbarIconNameImage) o;
			iconName = new StringBuffer(String.valueOf(lii.getIconName()))
					.append("_ToolbarIcon").toString();
		} else {
			iconName = o.toString();
		}
		sb.append(jsFuncName).append("Button = new Ext.Toolbar.Button({");
		// Text and icon entries are each written only when their web attribute flag is on. The cls
		// and handler entries are always present, so the object literal stays valid even with both
		// flags off.
		if(webAttr.isTextVisible()){
			sb.append("text:'");
			sb.append(iconText);
			sb.append("',");
		}
		if(webAttr.isIconVisible()){
			sb.append("icon:'");
			sb.append(WebUtils.createResourceURL(gifDir, iconName));
			sb.append("',");
		}
		sb.append("cls:'x-btn-text-icon',");
		sb.append("handler:");
		sb.append(jsFuncName);
		sb.append("});");
		sb.append("\n");
		sb.append("pageToolbar.addButton(").append(jsFuncName).append("Button);");
		return sb.toString();
	}

	/**
	 * Builds the HTML label of a toolbar entry as an icon image, bold text, or both.
	 */
	public static String createToolbarIconTextString(ReportWebAttr webAttr, String gifDir, Object o, String iconText){
		StringBuffer sb = new StringBuffer();

		// The icon is written when icons are visible and also whenever text is hidden, so a label
		// with both flags off still shows its icon rather than nothing.
		if(webAttr.isIconVisible() || !webAttr.isTextVisible()){
			String iconName;
			if (o instanceof ToolbarIconNameImage) {
				ToolbarIconNameImage lii = (ToolbarIconNameImage) o;
				iconName = new StringBuffer(String.valueOf(lii.getIconName())).append("_ToolbarIcon").toString();
			} else {
				iconName = o.toString();
			}
			sb.append("<img src=\"").append(WebUtils.createResourceURL(gifDir, iconName)).append("\"");
			sb.append(" align=\"top\" height=\"16\" width=\"16\" border=\"0\"");
			sb.append(" alt=\"").append(iconText).append("\">");
		}

		if(webAttr.isTextVisible()){
			sb.append("<b>");
			sb.append(iconText);
			sb.append("</b>");
		}

		return sb.toString();
	}

	
	/**
	 * 写页眉或页脚
	 * 
	 * @param bf
	 *            缓冲区
	 * @param painterable
	 *            页眉或页脚
	 * @param rec
	 *            页眉或页脚的位置和大小
	 * @param idInformer
	 *            ID信息
	 * @param op
	 *            会话ID
	 * @param pn
	 *            页号
	 * @param path
	 *            路径
	 */
	private static void writeHF(StringBuffer bf, ReportHFPaintable painterable,
			Rectangle2D rec, SessionIDInfor idInformer, String op, int pn,
			String path) {
		// Paints the header or footer into an ARGB image of the rectangle's size and makes it the
		// div's CSS background. Unlike the other image URLs in this class, this one is built on
		// the given path rather than on the request URL.
		bf.append("<div style=\"");
		bf.append("overflow:hidden;");
		bf.append("position:absolute;");
		bf.append("left:").append((int) rec.getX()).append("px;");
		bf.append("top:").append((int) rec.getY()).append("px;");
		bf.append("width:").append((int) rec.getWidth()).append("px;");
		bf.append("height:").append((int) rec.getHeight()).append("px;");

		// Sizes are truncated to int, so a 100.7px wide rectangle gives a 100px image.
		BufferedImage image = new BufferedImage((int) rec.getWidth(),
				(int) rec.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = image.createGraphics();
		Rectangle2D.Double r2d = new Rectangle2D.Double(0, 0, rec.getWidth(),
				rec.getHeight());
		// The white fill gives the header or footer an opaque background before its painter draws
		// on top.
		g2d.setPaint(Color.white);
		GraphHelper.fill(g2d, r2d);
		painterable.paint(g2d, r2d);
		image.flush();
		g2d.dispose();

		// The returned index, together with the session id and page number, is what the later
		// page_image request uses to find this image.
		int imgIndex = idInformer.addReportPageImage(image);

		bf.append("background-image:url(")
				.append(path)
				.append("?op=page_image&sessionID=")
				.append(op)
				.append("&pn=")
				.append(pn)
				.append("&imageIndex=")
				.append(imgIndex)
				.append("&format=png);");
		bf.append("\">");
		bf.append("</div>");
	}

	/**
	 * 写页的内容，也就是表格内容
	 * 
	 * @param rp
	 *            报表页
	 * @param displayPartScope
	 *            页内容可显示区域
	 * @param idInformer
	 *            ID信息
	 * @param op
	 *            会话ID
	 * @param pn
	 *            页号
	 */
	private static StringBuffer writeContent(ReportPage rp,
			Rectangle2D displayPartScope, SessionIDInfor idInformer,
			HttpServletRequest request, String op, int pn) {
		// Writes the page background, the cell table and the float elements for the content area.
		// Centering offsets narrowDX and narrowDY are added to every position. This method also
		// rewrites the page's row heights, column widths and cell elements, so it changes the
		// ReportPage it is given.
		StringBuffer bf = new StringBuffer();
		double narrowDX = 0;
		double narrowDY = 0;
		
		double tableWidth = 0;
		double tableHeight = 0;
		double[] wArr = rp.getColumnWidthArray();
		// Row heights may not exist yet. The loop below sleeps 300 ms per try until the array
		// appears, holding the request thread meanwhile, and any interruption is ignored.
		double[] hArr = rp.getRowHeightArray();

		/**
		 * 行高数组可能尚未生成, 轮询等待.
		 */
		while (hArr == null) {
            try {
                Thread.sleep(300);
            } catch (Exception e){}
			hArr = rp.getRowHeightArray();
		}

		for (int i = 0; i < wArr.length; i++) {
			tableWidth += wArr[i];
		}

		for (int i = 0; i < hArr.length; i++) {
			tableHeight += hArr[i];
		}

		// Totals are clamped to 1 so an empty page still yields a one-pixel background box and the
		// centering arithmetic has a positive size.
		if (tableWidth <= 0) {
			tableWidth = 1;
		}

		if (tableHeight <= 0) {
			tableHeight = 1;
		}
		
		// Centering splits the leftover space equally. Example: display width 760 and table width
		// 500 give narrowDX = 130. A table wider than the area gives a negative offset and shifts
		// left.
		if(rp.isHorizontalCenterOnPage()){
			narrowDX = (displayPartScope.getWidth() - tableWidth) / 2;
		}
		if(rp.isVerticalCenterOnPage()){
			narrowDY = (displayPartScope.getHeight() - tableHeight) / 2;
		}
		
		int browser = WebUtils.getClientBrowser(request.getHeader("user-agent"));

		// The page background covers the table's size, not the whole display area. It is the only
		// background written with the alpha filter allowed.
		if (rp.getBackground() != null) {
			bf.append("<div style=\"");
			bf.append("overflow:hidden;");
			bf.append("position:absolute;");
			bf.append("left:").append((int) (narrowDX + displayPartScope.getX())).append("px;");
			bf.append("top:").append((int) (narrowDY + displayPartScope.getY())).append("px;");
			bf.append("width:").append((int) tableWidth).append("px;");
			bf.append("height:").append((int) tableHeight).append("px;");
			bf.append(createCSSBackground(rp.getBackground(), (int) tableWidth, (int) tableHeight, browser, idInformer,
							request, op, pn, true));
			bf.append("\">");
			bf.append("</div>");
		}

		/**
		 * 描述:收集所有的浮动单元.
		 *
		 */
		List list = new ArrayList();

		// 去掉0高度的行和0宽度的列
		double[] rowHeight = rp.getRowHeightArray();
		// The arrays are read again here, and clones are wrapped, so removals from the lists leave
		// the arrays alone until setRowHeightArray writes back the compacted result.
		double[] colWidth = rp.getColumnWidthArray();

		DoubleList rowHeightList = DoubleList.asList(rowHeight.clone());
		DoubleList colWidthList = DoubleList.asList(colWidth.clone());

		PaintElement elem;
		CellPaintElement cpe;

		// For each zero-height row, every cell element covering it loses one row of span, and
		// elements starting below it move up one row. An element whose span falls to 0 is removed
		// from the page, and j-- makes the scan continue at the next element. Example: heights
		// [20,0,30] turn a cell at row 0 with span 3 into span 2, and a cell at row 2 into row 1.
		for (int i = 0; i < rowHeightList.size(); i++) {
			if (rowHeightList.get(i) == 0) {
				for (int j = 0; j < rp.getPaintElementCount(); j++) {
					elem = rp.getPaintElement(j);
					if (elem instanceof CellPaintElement) {
						cpe = (CellPaintElement) elem;
						if (cpe.getRow() + cpe.getRowSpan() > i) {
							if (cpe.getRow() <= i) {
								// 高度变为0了, 所以占用行数减1.
								cpe.setRowSpan(cpe.getRowSpan() - 1);
                                // After removePaintElement shifts later elements down by one, j--
                                // keeps the next element from being skipped.
                                if(cpe.getRowSpan() == 0){
                                    rp.removePaintElement(j);
                                    j--;
                                }
							} else {
								// 起始行减1.
								cpe.setRow(cpe.getRow() - 1);
							}
						}
					}
				}
				// After removing the entry, i-- re-examines the same index, which now holds the
				// following row. Consecutive zero rows are therefore all handled.
				rowHeightList.remove(i);
				i--;
			}
		}// 0高度处理完
		// The same compaction for zero-width columns: spans shrink for covering elements, later
		// elements move left, and elements reduced to zero columns are removed.
		for (int i = 0; i < colWidthList.size(); i++) {
			if (colWidthList.get(i) == 0) {
				for (int j = 0; j < rp.getPaintElementCount(); j++) {
					elem = rp.getPaintElement(j);
					if (elem instanceof CellPaintElement) {
						cpe = (CellPaintElement) elem;
						if (cpe.getColumn() + cpe.getColumnSpan() > i) {
							if (cpe.getColumn() <= i) {
								// 宽度变为0了, 所以占用列数减1.
								cpe.setColumnSpan(cpe.getColumnSpan() - 1);
								if(cpe.getColumnSpan() == 0){
									rp.removePaintElement(j);
									j--;
								}
							} else {
								// 起始列减1.
								cpe.setColumn(cpe.getColumn() - 1);
							}
						}
					}
				}
				colWidthList.remove(i);
				i--;
			}
		}
		// The compacted arrays are stored back on the page. writeTable reads them from there, so
		// its table indexes match the shifted cell positions.
		rp.setRowHeightArray(rowHeightList.toArray());
		rp.setColumnWidthArray(colWidthList.toArray());
		// 处理0高度0宽度结束

		// 写网格, 并返回浮动的Paintable
		bf.append(writeTable((int) (narrowDX + displayPartScope.getX()), (int) (narrowDY + displayPartScope.getY()), rp,
						idInformer, request, op, pn, browser, list));

		// The list holds only what writeTable collected as float elements. Each one becomes a
		// positioned div with a rendered image, and optionally a link and a chart hot map.
		for (int i = 0, len = list.size(); i < len; i++) {
			PaintElement paintElement = (PaintElement) list.get(i);

			// Non-float entries are skipped, so only FloatPaintElement instances are rendered
			// here.
			if (!(paintElement instanceof FloatPaintElement)) {
				continue;
			}

			FloatPaintElement fpe = (FloatPaintElement) paintElement;
			Rectangle2D paintRec = fpe.getPaintRectangle();
			Object info = fpe.getValue();
			Map map = fpe.getHyperlinkMap();

			// A link wraps the float element only when it has exactly one hyperlink. An element
			// with several hyperlinks gets no anchor.
			if (map != null && map.size() > 0 && map.size() == 1) {
				String url, target, features;
				Hyperlink hl = (Hyperlink) map.get(map.keySet().iterator().next());
				target = hl.getTargetFrame();
				if (target == null) {
					target = "";
				}
				features = hl.getFeatures();
				if (features == null) {
					features = "";
				}
				bf.append("<a href=\"javascript:doHyperlink('");
				try {
					// The URL is JavaScript-encoded, then CJK-encoded. If createURL throws, the
					// trace is printed and the anchor is still written, with an empty URL
					// argument.
					url = Utils.javascriptEncode(hl.createURL(request));
					url = BaseUtils.cjkEncode(url);
					bf.append(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				bf.append("','");
				bf.append(Utils.javascriptEncode(target));
				bf.append("','");
				bf.append(Utils.javascriptEncode(features));
				bf.append("');\">");
			}

			bf.append("<div style=\"");
			bf.append("overflow:hidden;");
			bf.append("position:absolute;");
			// Float rectangles are relative to the table origin, so the display-area origin and
			// the centering offset are added.
			bf.append("left:").append((int) (paintRec.getX() + narrowDX + displayPartScope.getX())).append("px;");
			bf.append("top:").append((int) (paintRec.getY() + narrowDY + displayPartScope.getY())).append("px;");
			bf.append("width:").append((int) paintRec.getWidth()).append("px;");
			bf.append("height:").append((int) paintRec.getHeight()).append("px;");
			bf.append("\">");

			Rectangle2D clipRec = fpe.getClipRectangle();
			Rectangle2D paintAreaRec = fpe.getPaintRectangle();

			// The image has the size of the paint rectangle. The clip is set before the translate,
			// so clipRec is applied in image pixel coordinates, while fpe paints in page
			// coordinates shifted by the paint rectangle's origin.
			BufferedImage image = new BufferedImage((int) paintAreaRec.getWidth(), (int) paintAreaRec.getHeight(),
							BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2d = image.createGraphics();
			Rectangle2D.Double r2d = new Rectangle2D.Double(0, 0, paintAreaRec.getWidth(),
							paintAreaRec.getHeight());

			// 图片类型填白色背景，其它的不填
			if (info instanceof java.awt.Image) {
				// Only Image values get a white fill. Other floats stay transparent in the ARGB
				// image, so the table shows through them.
				g2d.setPaint(Color.white);
				GraphHelper.fill(g2d, r2d);
			}
			g2d.clip(clipRec);
			
			g2d.translate(-paintAreaRec.getX(), -paintAreaRec.getY());
			fpe.paint(g2d);
			image.flush();
			g2d.dispose();

			int imgIndex = idInformer.addReportPageImage(image);

			// The image URL is built on the request's own URL, with the session id, page number
			// and the index just returned.
			bf.append("<img border=0 src=\"");
			bf.append(WebUtils.createHttpURL(request));
			bf.append("?op=page_image&sessionID=").append(op);
			bf.append("&pn=").append(pn);
			bf.append("&imageIndex=").append(imgIndex);
			bf.append("&format=png\"");

			// 图表热区
			if (info instanceof Chart) {
				// A chart with a hot hyperlink gets a usemap named float_hotmap_<i>, where i is
				// the position in the float list. Cell charts use a cell_ prefix, so map names on
				// one page do not clash.
				Chart chart = (Chart) info;
				if (chart.getChartDescriptor().getHotHyperlink() != null) {
					StringBuffer divID = new StringBuffer("float_");
					divID.append("hotmap_");
					divID.append(i);
					// The map markup follows the img tag directly, inside the same div, so the
					// usemap reference resolves within the page.
					bf.append(" usemap=\"#").append(divID).append("\">");
					bf.append(writeHotMapOfHotHyperlink(request, chart, divID));
				} else {
					bf.append(">");
				}
			} else {
				bf.append(">");
			}

			bf.append("</div>");

			// The closing anchor uses the same single-hyperlink test as the opening one, so tags
			// always pair.
			if (map != null && map.size() == 1) {
				bf.append("</a>");
			}
		}

		return bf;
	}

	/**
	 * 写网格
	 * 
	 * @param dx
	 *            x坐标
	 * @param dy
	 *            y坐标
	 * @param rp
	 *            报表页
	 * @param idInformer
	 *            ID信息
	 * @param op
	 *            会话ID
	 * @param pn
	 *            页号
	 * @param browser
	 *            客户端浏览器类型
	 * @param list
	 *            该list存放所有的浮动Paintable，由调用者创建，由writeTable负责填写
	 */
	private static StringBuffer writeTable(int dx, int dy, ReportPage rp,
			SessionIDInfor idInformer, HttpServletRequest request, String op,
			int pn, int browser, List list) {
		// Writes the cell grid as an absolutely positioned, fixed-layout table with one col per
		// column width. Cell elements are written in row-then-column order. A row is opened when
		// its first element appears, and every grid slot not covered by an element gets an empty
		// td. Float elements are only collected into the caller's list.
		StringBuffer bf = new StringBuffer();
		double[] wArr = rp.getColumnWidthArray();
		double[] hArr = rp.getRowHeightArray();

		bf.append("<table");
		bf.append(" style=\"");
		bf.append("left:").append(dx).append("px;");
		bf.append("top:").append(dy).append("px;");
		bf.append("TABLE-LAYOUT:fixed;OVERFLOW:hidden;BORDER-COLLAPSE:collapse;position:absolute;");
		bf.append("\"");
		// The table width is the sum of the compacted column widths.
		bf.append(" width=").append(DoubleList.sumDoubleArray(wArr)).append("px");
		bf.append(" cellSpacing=0 cellPadding=0>");
		bf.append("<colgroup>");
		int maxColumn = wArr.length - 1;
		for (int i = 0; i <= maxColumn; i++) {
			bf.append("<col style=\"width:").append(wArr[i]).append("px\">");
		}
		bf.append("</colgroup>");
		bf.append("<tbody>");

		List styleList = new ArrayList();
		// The default style always takes index 0 and so becomes class s0. writeCellPaintElement
		// appends every new style it meets.
		styleList.add(Style.DEFAULT_STYLE);

		int count = rp.getPaintElementCount();
		// Cell elements gathered here are sorted by row, then column. The row-opening logic below
		// expects non-decreasing rows, and fillBlankTD expects cells of one row to arrive left to
		// right.
		List cpeList = new ArrayList();

		// 分出单元格和浮动元素
		for (int i = 0; i < count; i++) {
			PaintElement elem = rp.getPaintElement(i);
			if (elem instanceof CellPaintElement) {
				cpeList.add(elem);
			} else if (elem instanceof FloatPaintElement) {
				list.add(elem);
			}
		}

		// 按行、列排序
		Collections.sort(cpeList, new CellPaintElementComparator());

		int maxRow = hArr.length - 1;
		
		// 标记每个格子是否已输出
		byte[][] isBlankAndRowHeightIsNotZero = new byte[maxRow + 1][];
		// Grid marks per row and column: 0 means the slot has not been written yet, 1 means it
		// holds a blank td or is covered by a spanning element. Java already zeroes new byte
		// arrays, and the loop sets 0 explicitly.
		for (int i = 0; i < isBlankAndRowHeightIsNotZero.length; i++) {
			byte[] arr = new byte[maxColumn + 1];
			for (int j = 0; j < arr.length; j++) {
				arr[j] = 0;
			}
			isBlankAndRowHeightIsNotZero[i] = arr;
		}
		
		int maxCount = cpeList.size();
		PaintElement paintElement;
		CellPaintElement cellPaintElement;
		int startRow;
		int startColumn;
		int rowSpan;
		int columnSpan;
		//上一行的行号
		int lastStartRow = -1;

		for (int i = 0; i < maxCount; i++) {
			paintElement = (PaintElement) cpeList.get(i);
			cellPaintElement = (CellPaintElement) paintElement;

			startRow = cellPaintElement.getRow();
			startColumn = cellPaintElement.getColumn();
			rowSpan = cellPaintElement.getRowSpan();
			columnSpan = cellPaintElement.getColumnSpan();

			// An element must lie fully inside the grid. Example: with 10 rows (maxRow 9), an
			// element at row 8 with span 3 ends at row 10, is logged and is skipped.
			if (!(startRow >= 0 && (startRow + rowSpan - 1 < maxRow + 1)
					&& startColumn >= 0 && (startColumn + columnSpan - 1 < maxColumn + 1))) {
				FRCoreContext.log(new StringBuffer().append(cellPaintElement).append(" out of Range!").toString());
				// 超出了网格的范围
				continue;
			}
			
			// On the first element of a later row, the previous row is finished and closed, rows
			// without elements in between are written with blank cells, and the element's own row
			// is left open.
			if (startRow > lastStartRow) {
				int startSpareRowNumber = lastStartRow + 1;
				
				// Initial case, example: the first element at row 2 gives insertSpareRowCount 3.
				// Rows 0 and 1 are opened, blank-filled and closed, and row 2 is opened and left
				// open.
				if (lastStartRow == -1) {
					//初始. 
					int insertSpareRowCount = startRow - lastStartRow;
					for (int n = 0; n < insertSpareRowCount; n++) {
						int realSpareRowIndex = startSpareRowNumber + n;
						double height = hArr[realSpareRowIndex];
						bf.append("<tr style=\"height:").append(height).append("px;\"");
						if (n == insertSpareRowCount - 1) {
							
							bf.append(" >");
						} else {
							bf.append(" >");
							fillBlankTD(bf, isBlankAndRowHeightIsNotZero, realSpareRowIndex, maxColumn);
							bf.append("</tr>");
						}
					}
				} else {
					// Later case, example: the previous row is 1 and the next element is at row 4.
					// Row 1's remaining slots are filled and the row is closed. Rows 2 and 3 are
					// written whole, and row 4 stays open. Slots marked by rowspans from above are
					// skipped, so no extra td appears under a spanning cell.
					fillBlankTD(bf, isBlankAndRowHeightIsNotZero, lastStartRow, maxColumn);
					bf.append("</tr>");
				
					int insertSpareRowCount = startRow - lastStartRow;
					for (int n = 1; n <= insertSpareRowCount; n++) {
						int realRowIndex = lastStartRow + n;

						double height = hArr[realRowIndex];
						bf.append("<tr style=\"height:").append(height).append("px;\"");
						if (n == insertSpareRowCount) {
							bf.append(" >");
						} else {
							bf.append(" >");
							fillBlankTD(bf, isBlankAndRowHeightIsNotZero, realRowIndex, maxColumn);
							bf.append("</tr>");
						}
					}
				}
				
				lastStartRow = startRow;
			}
			

			// 填空的td
			int startLastBlankTDColumn = startColumn - 1;
			fillBlankTD(bf, isBlankAndRowHeightIsNotZero, startRow, startLastBlankTDColumn);
			
			// The element's whole block is marked before its td is written, so later blank filling
			// on this or lower rows skips the covered slots.
			fillContentTD(isBlankAndRowHeightIsNotZero, startRow, startColumn, rowSpan, columnSpan);
			
			// 写cpe内容
			bf.append(writeCellPaintElement(cellPaintElement, idInformer, request, op, pn, browser, i, styleList));
			
			// 最后一个cpe
			if (i == maxCount - 1) {
				// 填空的td
				fillBlankTD(bf, isBlankAndRowHeightIsNotZero, startRow, maxColumn);					

				// For the last element, its row has just been blank-filled to the end and is
				// closed here. The rows it still spans and any rows below then follow as empty
				// trs.
				bf.append("</tr>");
				int cpeRowSpan = cellPaintElement.getRowSpan();
				// Each extra row covered by the last element's rowspan gets an empty tr of its
				// height.
				for (int n = 1; n < cpeRowSpan; n++) {
					double height = hArr[n + startRow];
					fillBlankTR(bf, height);
				}
				
				int cpeRow = cellPaintElement.getRow();
				// Rows after the last element's block run to maxRow. Example: maxRow 9, element at
				// row 5 with span 2 gives 10-5-2 = 3 rows, positions 7, 8 and 9. With no elements
				// at all the tbody stays empty.
				int maxValidRowCount = maxRow + 1 - cpeRow - cellPaintElement.getRowSpan();
				for (int n = maxValidRowCount; n > 0; n--) {
					int rowPosition = maxRow - n + 1;
					double height = hArr[rowPosition];
					fillBlankTR(bf, height);
				}
			}
		}

		bf.append("</tbody>");
		// The style block is written after the table because styleList is complete only once every
		// cell has been written.
		bf.append("</table>");

		// 写style列表
		bf.append(writeStyleList(styleList, browser));

		return bf;
	}

	/**
	 * Writes one td for a cell element: spans, a CSS class from the style's list index, any
	 * non-color background image and a tooltip. For browser code 0 all text styling comes from the
	 * class. For other codes an inner div and table carry alignment, font and indent inline.
	 */
	private static StringBuffer writeCellPaintElement(CellPaintElement cpe,
	                                                  SessionIDInfor idInformer,
	                                                  HttpServletRequest request,
	                                                  String op, int pn, int browser, int i, List styleList) {
		StringBuffer result = new StringBuffer();

		result.append("<td");

		if (cpe.getColumnSpan() > 1) {
			result.append(" colSpan=").append(cpe.getColumnSpan());
		}
		if (cpe.getRowSpan() > 1) {
			result.append(" rowSpan=").append(cpe.getRowSpan());
		}

		Style style = cpe.getStyle();
		if (style == null) {
			style = Style.DEFAULT_STYLE;
		}
		// indexOf relies on Style.equals, so equal styles share one class. Example: the first
		// style that differs from the default is appended and becomes s1.
		int sn = styleList.indexOf(style);
		if (sn < 0) {
			styleList.add(style);
			sn = styleList.size() - 1;
		}
		// Only code 0 adds the fg class to the td itself. Other codes put fg on the inner div
		// instead.
		if (browser == 0) {
			result.append(" class='fg s").append(sn).append("'");
		} else {
			result.append(" class='s").append(sn).append("'");
		}

		Background bg = style.getBackground();
		// Color backgrounds are left to the style class. Any other background is painted into an
		// image sized to the clip rectangle, with the alpha filter disallowed.
		if (bg != null && !(bg instanceof ColorBackground)) {
			result.append(" style=\"")
					.append(createCSSBackground(bg, (int) cpe.getClipRectangle().getWidth(), (int) cpe.getClipRectangle().getHeight(), browser, idInformer, request,
									op, pn, false)).append("\"");
		}
		if (cpe.getTooltipText() != null) {
			// The tooltip is attribute-encoded and wrapped in newline character references on both
			// sides.
			result.append(" title='&#10;").append(attributeEncode(cpe.getTooltipText())).append("&#10;'");
		}

		result.append(">");

		if (browser != 0) {
			// 减去上下边框的宽度
			double displayHeight = cpe.getClipRectangle().getHeight() - (IOHelper.getBorderWidth(style.getBorderTop()) + IOHelper.getBorderWidth(style.getBorderBottom()));
			
			// The inner div's height is the clip height minus the top and bottom border widths.
			// Example: 25 - (1 + 1) = 23px. A result of zero or less hides the div.
			String divheightProperty = displayHeight <= 0 
						? "display:none;" 
						: new StringBuffer().append("height:").append(displayHeight).append("px;").toString();
			
			result.append("<div class=\"fg\" style=\"").append(divheightProperty);
			
			result.append("\">");
			result.append("<table");
			result.append(" style=\"table-layout:fixed;\"");
			result.append(" width=\"100%\" height=\"100%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">");
			result.append("<tr><td");

			result.append(" style=\"");
			result.append(writeAlign(style));
			result.append(IOHelper.createCSSFont(style.getFRFont()));
			result.append(writeIndent(style));
			result.append("\">");
		}

		Object paintObject = cpe.getValue();
		// The type test uses a formula's result, but writeStringValue reads the element's value
		// itself, and writeImageValue paints the element.
		if(paintObject instanceof Formula) {
			paintObject = ((Formula)paintObject).getResult();
		}
		// Painters and images become rendered images. A null value leaves the td empty apart from
		// any wrapper.
		if (paintObject instanceof Painter || paintObject instanceof java.awt.Image) {
			result.append(writeImageValue(cpe, request, idInformer, op, pn, i));
		} else if (paintObject != null) {
			result.append(writeStringValue(cpe, style, request));
		}

		if (browser != 0) {
			result.append("</td></tr></table>");
			result.append("</div>");
		}

		result.append("</td>");

		return result;
	}

	private static StringBuffer writeStringValue(CellPaintElement cpe,
	                                             Style style,
	                                             HttpServletRequest request) {
		// Wraps the formatted value, a form input or the text, in a link when the element has
		// hyperlinks. One hyperlink calls doHyperlink(url, target, features). Several call
		// doDialogHyperlink with one packed string.
		StringBuffer bf = new StringBuffer();

		Map map = cpe.getHyperlinkMap();
		if (map != null && map.size() > 0) {
			int size = map.size();
			Iterator iter = map.keySet().iterator();
			// In the single-link case the URL is JavaScript-encoded first and CJK-encoded second.
			// In the several-link case the packed string is encoded in the reverse order.
			if (size == 1) {
				Hyperlink hl = (Hyperlink) map.get(iter.next());

				String target = hl.getTargetFrame();
				if (target == null) {
					target = "";
				}
				String features = hl.getFeatures();
				if (features == null) {
					features = "";
				}
				bf.append("<a href=\"javascript:doHyperlink('");
				String url = hl.createURL(request);
					url = Utils.javascriptEncode(url);
					url = BaseUtils.cjkEncode(url);
				bf.append(url);
				bf.append("','");
				bf.append(Utils.javascriptEncode(target));
				bf.append("','");
				bf.append(Utils.javascriptEncode(features));
				bf.append("');\">");
			} else {
				String url, target, features;
				Object key;
				Hyperlink hl;
				StringBuffer dataBuffer = new StringBuffer();

				while (iter.hasNext()) {
					// Each entry is key, URL, target and features, and the ",,.,," token separates
					// both fields and entries. Example with links A and B, where B has no target
					// or features: "A,,.,,urlA,,.,,tA,,.,,fA,,.,,B,,.,,urlB,,.,,,,.,,".
					if (dataBuffer.length() != 0) {
						dataBuffer.append(",,.,,");
					}
					key = iter.next();
					hl = (Hyperlink) map.get(key);
					target = hl.getTargetFrame();
					features = hl.getFeatures();
					dataBuffer.append(key);
					dataBuffer.append(",,.,,");
					dataBuffer.append(hl.createURL(request));
					dataBuffer.append(",,.,,");
					if (target != null) {
						dataBuffer.append(target);
					}
					dataBuffer.append(",,.,,");
					if (features != null) {
						dataBuffer.append(features);
					}
				}
				bf.append("<a href=\"javascript:doDialogHyperlink('");
				url = BaseUtils.cjkEncode(dataBuffer.toString());
				url = Utils.javascriptEncode(url);
				bf.append(url);
				bf.append("');\">");
			}
		}

		Object obj = cpe.getValue();

		// Form objects become input elements sized from the clip rectangle: buttons are 2px
		// narrower and 1px shorter, text fields 2px narrower and 3px shorter. Other FormObject
		// subclasses write nothing.
		if (obj instanceof FormObject) {
			if (obj instanceof ButtonFormObject) {
				// 按钮
				ButtonFormObject bfo = (ButtonFormObject) obj;
				bf.append("<input");
				bf.append(" style=\"");
				bf.append("width:").append((int) (cpe.getClipRectangle().getWidth()) - 2).append("px;");
				bf.append("height:").append((int) (cpe.getClipRectangle().getHeight()) - 1).append("px;");
				bf.append("\"");
				bf.append(" name=\"");
				bf.append(attributeEncode(bfo.getName()));
				bf.append("\"");
				bf.append("type=\"");
				// Button type 0 maps to button, 1 to submit and any other value to reset. Only
				// type 0 carries a visible label value.
				if (bfo.getType() == 0) {
					bf.append("button");
				} else if (bfo.getType() == 1) {
					bf.append("submit");
				} else {
					bf.append("reset");
				}
				bf.append("\"");
				if (bfo.getType() == 0) {
					bf.append(" value=\"");
					bf.append(attributeEncode(bfo.getLabel()));
					bf.append("\"");
				}
				bf.append(" />");
			} else if (obj instanceof TextFormObject) {
				// 文本
				TextFormObject tfo = (TextFormObject) obj;
				bf.append("<input");
				bf.append(" style=\"");
				bf.append("width:").append((int) (cpe.getClipRectangle().getWidth()) - 2).append("px;");
				bf.append("height:").append((int) (cpe.getClipRectangle().getHeight()) - 3).append("px;");
				bf.append("\"");
				bf.append(" name=\"");
				bf.append(attributeEncode(tfo.getName()));
				bf.append("\"");
				bf.append("type=\"");
				// Text type 1 maps to a password input and any other value to a plain text input.
				// Both carry the object's text as their value.
				if (tfo.getType() == 1) {
					bf.append("password");
				} else {
					bf.append("text");
				}
				bf.append("\"");
				bf.append(" value=\"");
				bf.append(attributeEncode(tfo.getText()));
				bf.append("\"");
				bf.append(" />");
			}
		} else {
			// Other values are formatted with the style's format, then HTML-encoded, so line
			// breaks turn into <br> and whitespace runs are kept.
			bf.append(htmlEncode(PaintUtil.valueToText(obj, style.getFormat())));
		}

		// Closes the anchor opened above under the same condition.
		if (map != null && map.size() > 0) {
			bf.append("</a>");
		}

		return bf;
	}

	private static StringBuffer writeImageValue(CellPaintElement cpe,
	                                            HttpServletRequest request,
	                                            SessionIDInfor idInformer,
	                                            String op, int pn, int i) {
		// Renders the element into a PNG and links it. One hyperlink calls doHyperlink. Several
		// call doDialogHyperlink with the cell's column and row rather than packed link data.
		StringBuffer bf = new StringBuffer();

		Map map = cpe.getHyperlinkMap();
		if (map != null && map.size() > 0) {
			if (map.size() == 1) {
				Hyperlink hl = (Hyperlink) map.get(map.keySet().iterator()
						.next());
				String target = hl.getTargetFrame();
				if (target == null) {
					target = "";
				}
				String features = hl.getFeatures();
				if (features == null) {
					features = "";
				}
				bf.append("<a href=\"javascript:doHyperlink('");
				String url = hl.createURL(request);
                    url = Utils.javascriptEncode(url);
                    url = BaseUtils.cjkEncode(url);
                bf.append(url);
				bf.append("','");
				bf.append(Utils.javascriptEncode(target));
				bf.append("','");
				bf.append(Utils.javascriptEncode(features));
				bf.append("');\" alt=''>");
			} else {
				bf.append("<a href=\"javascript:doDialogHyperlink('");
				bf.append(cpe.getColumn());
				bf.append("','");
				bf.append(cpe.getRow());
				bf.append("');\" alt=''>");
			}
		}

		// If either clip side truncates to 0, no image is made, and any anchor then surrounds
		// nothing.
		Rectangle2D clipRec = cpe.getClipRectangle();
		// 宽或高为0时不生成图片
		if ((int) clipRec.getWidth() > 0 && (int) clipRec.getHeight() > 0) {
			// The image is white-filled to clip size. Translating by only the non-negative part of
			// the paint origin leaves negative origins unshifted: paint x = -10 means no
			// horizontal shift.
			BufferedImage image = new BufferedImage((int) clipRec.getWidth(),
					(int) clipRec.getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
			Graphics2D g2d = image.createGraphics();
			g2d.setPaint(Color.white);
			GraphHelper.fill(g2d, new Rectangle2D.Double(0, 0, clipRec.getWidth(), clipRec.getHeight()));
			
			Rectangle2D paintRec = cpe.getPaintRectangle();
			
			// 平移到单元格绘制区域
			g2d.translate(-Math.max(0, paintRec.getX()), -Math.max(0, paintRec.getY()));
			
			// Background is painted before content. Content receives a paint rectangle grown by
			// one pixel on each side and a clip grown by two pixels in width and height.
			cpe.paintBackground(g2d, null, null);
			cpe.paintContent(g2d, 
			                 new Rectangle2D.Double(paintRec.getX() - 1, paintRec.getY() - 1, paintRec.getWidth() + 2, paintRec.getHeight() + 2), 
			                 new Rectangle2D.Double(clipRec.getX(), clipRec.getY(), clipRec.getWidth() + 2, clipRec.getHeight() + 2));
			
			image.flush();
			g2d.dispose();
			
			// The index is registered in the same session image store used for floats and
			// backgrounds.
			int imgIndex = idInformer.addReportPageImage(image);
			
			bf.append("<img src=\"");
			bf.append(WebUtils.createHttpURL(request));
			bf.append("?op=page_image&sessionID=").append(op);
			bf.append("&pn=").append(pn);
			bf.append("&imageIndex=").append(imgIndex);
			bf.append("&format=png\"");
		
			// 图表热区
			Object info = cpe.getValue();
			// Chart hot maps use cell_hotmap_<i>, where i is the element's position in the sorted
			// cell list.
			if (info instanceof Chart) {
				Chart chart = (Chart)info;
				if (chart.getChartDescriptor().getHotHyperlink() != null) {
					StringBuffer divID = new StringBuffer("cell_");
					divID.append("hotmap_");
					divID.append(i);

					bf.append(" usemap=\"#").append(divID).append("\">");
					bf.append(
							writeHotMapOfHotHyperlink(request, chart, divID));
				}
				else {
					bf.append(">");
				}
			}
			else {
				bf.append(">");
			}
			
		}

		// Closes the anchor under the same condition that opened it.
		if (map != null && map.size() > 0) {
			bf.append("</a>");
		}

		return bf;
	}

	/**
	 * 生成图片热区代码
	 * 
	 */
	public static StringBuffer writeHotMapOfHotHyperlink(HttpServletRequest request,
			Chart chart, StringBuffer divID) {
		// Builds an HTML image map from the chart's shape map. For each shape key a clone of the
		// chart's hot hyperlink is prepared, and one area is written per shape array under that
		// key.
		StringBuffer sb = new StringBuffer();
		Map hotMap = chart.getChartDescriptor().getShapeMap();
		// 该图表的热区统一链接
		Hyperlink hotHL = chart.getChartDescriptor().getHotHyperlink();

		// With no hot hyperlink the result is empty. Callers check this before adding usemap.
		if (hotHL != null) {
			sb.append("<map name=\"").append(divID).append("\">");
			Set keys = hotMap.keySet();
			// Area ids count across all shape keys in this map, starting at 0.
			int id = 0;
			for (Iterator it = keys.iterator(); it.hasNext();) {
				ShapeKey shapeKey = (ShapeKey)it.next();
				List tmpList = (List)hotMap.get(shapeKey);
				Hyperlink hyperlink;
				// If cloning fails, the loop stops and the map keeps the areas written so far.
				try{
					hyperlink = (Hyperlink)hotHL.clone();
				} catch(CloneNotSupportedException e) {
					break;
				}
				if(hyperlink instanceof ReportletHyperlink){
					ReportletHyperlink reportletHyperlink = (ReportletHyperlink)hyperlink;
					Parameter[] parameterArray = reportletHyperlink.getParameters();
					if(parameterArray != null){
						for(int i = 0; i < parameterArray.length; i++){
							Parameter parameter = parameterArray[i];
							String temp = String.valueOf(parameter.getValue());
							// Parameters whose value text is the "the-First-List" marker take the
							// shape's series. Those with the "the-Second-List" marker take its x
							// label. The same rule applies to reportlet and web hyperlinks.
							if (temp.equals("the-First-List"))
								parameter.setValue(shapeKey.getSeries());
							if (temp.equals("the-Second-List"))
								parameter.setValue(shapeKey.getXLabel());
						}
					}
				}
				if(hyperlink instanceof WebHyperlink){
					WebHyperlink webHyperlink = (WebHyperlink)hyperlink;
					Parameter[] parameterArray = webHyperlink.getParameters();
					if(parameterArray != null){
						for(int i = 0; i < parameterArray.length; i++){
							Parameter parameter = parameterArray[i];
							String temp = String.valueOf(parameter.getValue());
							if (temp.equals("the-First-List"))
								parameter.setValue(shapeKey.getSeries());
							if (temp.equals("the-Second-List"))
								parameter.setValue(shapeKey.getXLabel());
						}
					}
				}
				
				// The per-shape URL is CJK-encoded, then attribute-encoded when written into href.
				String url = hyperlink.createURL(request);
				url = BaseUtils.cjkEncode(url);				
				String target = hyperlink.getTargetFrame() == null ? "" : hyperlink.getTargetFrame();
				String areaText = shapeKey.toString();
				String shape="circle";

				for (int i = 0, len = tmpList.size(); i < len; i++) {
					double[] tmpArray = (double[])tmpList.get(i);
					shape="circle";
					// The first number selects the shape: 1 is rect, 2 or 3 is poly, and anything
					// else, including an empty array, is circle.
					if (tmpArray.length>0){
						switch ((int)tmpArray[0]){	
                            case 1: shape="rect"; break;
                            case 2: case 3: shape="poly"; break;
                            default: break;
						}
					}
					
					sb.append("<area");
					sb.append(" id='").append(id++).append("'");
					sb.append(" shape='").append(shape).append("'");
					sb.append(" coords='");
					// Coordinates start after the kind entry. Example: [1,10,20,50,60] yields
					// coords '10.0,20.0,50.0,60.0', because doubles print with a fraction.
					for (int j = 1; j < tmpArray.length; j++) {
						sb.append(tmpArray[j]);
						if (j != tmpArray.length - 1)
							sb.append(",");
					}
					sb.append("'");
					sb.append(" alt='").append(attributeEncode(areaText)).append("'");
					sb.append(" href='").append(attributeEncode(url)).append("'");
					sb.append(" target='").append(attributeEncode(target)).append("'");
					sb.append("/>");
				}
			}
			sb.append("</map>");
		}

		return sb;
	}

	/**
	 * 写style列表, 包括背景，边框，文字等
	 * 
	 * @param styleList
	 *            style列表
	 * @param browser
	 *            客户端浏览器类型
	 */
	private static StringBuffer writeStyleList(List styleList, int browser) {
		// Writes one CSS class per collected style, named by its list index, plus the shared fg
		// class that hides overflow.
		StringBuffer bf = new StringBuffer();

		bf.append("<style type='text/css'>");

		bf.append(".fg {overflow:hidden;}");

		int maxi = styleList.size();
		for (int i = 0; i < maxi; i++) {
			Style style = (Style) styleList.get(i);
			bf.append(".s").append(i).append(" {");

			// When all four sides match under ==, one shorthand border is written. Otherwise each
			// side is written separately with its own direction code.
			if (style.getBorderTop() == style.getBorderBottom()
					&& style.getBorderTop() == style.getBorderLeft()
					&& style.getBorderTop() == style.getBorderRight()
					&& style.getBorderTopColor() == style.getBorderBottomColor()
					&& style.getBorderTopColor() == style.getBorderLeftColor()
					&& style.getBorderTopColor() == style.getBorderRightColor()) {
				// 如果四面一致, 则直接简写
				String border = IOHelper.createCSSBorder(-1, style.getBorderTop(),
						style.getBorderTopColor());
				if (border != null && border.length() > 0) {
					bf.append(border);
				}
			} else {
				// 向上边框样式
				String border = IOHelper.createCSSBorder(1, style.getBorderTop(),
						style.getBorderTopColor());
				if (border != null && border.length() > 0) {
					bf.append(border);
				}
				// 向右边框样式
				border = IOHelper.createCSSBorder(4, style.getBorderRight(),
						style.getBorderRightColor());
				if (border != null && border.length() > 0) {
					bf.append(border);
				}
				// 向下边框样式
				border = IOHelper.createCSSBorder(3, style.getBorderBottom(),
						style.getBorderBottomColor());
				if (border != null && border.length() > 0) {
					bf.append(border);
				}
				// 向左边框样式
				border = IOHelper.createCSSBorder(2, style.getBorderLeft(),
						style.getBorderLeftColor());
				if (border != null && border.length() > 0) {
					bf.append(border);
				}
			}

			// Color backgrounds live in the class. Other backgrounds were already written inline
			// on each td.
			if (style.getBackground() instanceof ColorBackground) {
				bf.append(createCSSColorBg((ColorBackground) style.getBackground()));
			}

			// 文字相关样式
			if (style.getTextStyle() != 0) {
				// Any non-zero text style turns off wrapping.
				bf.append("white-space:nowrap;");
			}

			// Only browser code 0 gets alignment, font and indent here, because for other codes
			// writeCellPaintElement writes them inline on the inner cell.
			if (browser == 0) {
				bf.append(writeAlign(style));
				bf.append(IOHelper.createCSSFont(style.getFRFont()));
				bf.append(writeIndent(style));
			}

			bf.append("}");
		}

		bf.append("</style>");

		return bf;
	}

	/**
	 * 写对齐样式
	 * 
	 * @param style
	 *            风格
	 */
	public static StringBuffer writeAlign(Style style) {
		// Maps alignment codes to CSS. Horizontal: 2 is left, 0 is center, 4 is right. Vertical: 1
		// is top, 0 is middle, 3 is bottom. Any other code adds nothing and leaves the browser
		// default.
		StringBuffer bf = new StringBuffer();

		int ha = style.getHorizontalAlignment();
		if (ha == 2) {
			bf.append("text-align:left;");
		} else if (ha == 0) {
			bf.append("text-align:center;");
		} else if (ha == 4) {
			bf.append("text-align:right;");
		}

		int va = style.getVerticalAlignment();
		if (va == 1) {
			bf.append("vertical-align:top;");
		} else if (va == 0) {
			bf.append("vertical-align:middle;");
		} else if (va == 3) {
			bf.append("vertical-align:bottom;");
		}

		return bf;
	}

	/**
	 * 写缩进样式
	 * 
	 * @param style
	 *            风格
	 */
	private static StringBuffer writeIndent(Style style) {
		// Indents become left and right padding in pixels. Zero or negative indents are omitted.
		StringBuffer bf = new StringBuffer();

		if (style.getLeftIndent() > 0) {
			bf.append("padding-left:").append(style.getLeftIndent()).append("px;");
		}

		if (style.getRightIndent() > 0) {
			bf.append("padding-right:").append(style.getRightIndent()).append("px;");
		}

		return bf;
	}

	/**
	 * 创建CSS背景图, 以PNG格式输出
	 * 
	 * @param bg
	 *            背景
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 * @param browser
	 *            客户端浏览器类型
	 * @param idInformer
	 *            ID信息
	 * @param request
	 *            HTTP请求
	 * @param op
	 *            会话ID
	 * @param pn
	 *            页号
	 * @param allowAlphaFilter
	 *            是否允许透明滤镜
	 */
	private static String createCSSBackground(Background bg, int width, int height,
			int browser, SessionIDInfor idInformer,
			HttpServletRequest request, String op, int pn,
			boolean allowAlphaFilter) {
		// A null background yields an empty string, and a color background yields a
		// background-color rule.
		if (bg == null) {
			return "";
		}

		if (bg instanceof ColorBackground) {
			return createCSSColorBg((ColorBackground) bg);
		}

		// Any other background is painted into a width-by-height ARGB image, so both sizes must be
		// positive.
		BufferedImage image = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = image.createGraphics();
		bg.paint(g2d, new Rectangle2D.Double(0, 0, width, height));
		image.flush();
		g2d.dispose();

		int imgIndex = idInformer.addReportPageImage(image);

		// The URL follows the same page_image pattern as the other images, built on the request
		// URL.
		String url = new StringBuffer().append(WebUtils.createHttpURL(request))
				.append("?op=page_image&sessionID=").append(op).append("&pn=")
				.append(pn).append("&imageIndex=")
				.append(imgIndex).append("&format=png").toString();

		return createCSSBackgroundURL(url, browser, allowAlphaFilter);
	}

	/**
	 * 创建CSS中的颜色背景
	 * 
	 * @param bg
	 *            背景
	 * @return CSS中的颜色背景样式
	 */
	private static String createCSSColorBg(ColorBackground bg) {
		if (bg == null) {
			return "";
		}
		Color color = bg.getColor();

		// The color is converted through Utils.javaColorToCSSColor into one background-color
		// declaration.
		String css = new StringBuffer("background-color:")
				.append(Utils.javaColorToCSSColor(color)).append(";").toString();

		return css;
	}

	private static String createCSSBackgroundURL(String url, int browser,
			boolean allowAlphaFilter) {
		// Only browser code 0 with alpha allowed gets the image-loader filter form. Everything
		// else gets a plain background-image url. The page background passes true and cell
		// backgrounds pass false.
		if (browser == 0 && allowAlphaFilter) {
			return new StringBuffer("filter:progid:DXImageTransform.Microsoft.AlphaImageLoader(src='").append(url).append("')").toString();
		} else {
			return new StringBuffer("background-image:url(").append(url).append(");").toString();
		}
	}

	/**
	 * Escapes text for HTML content and keeps its line breaks and spacing. A null input yields an
	 * empty string.
	 */
	public static String htmlEncode(String source) {
		if (source == null) {
			return "";
		}
		StringBuffer str = new StringBuffer();
		// Escapes <, >, " and &, while the single quote passes through. \n, \r and the pair \r\n
		// each become one <br>. Example: "a\r\nb" gives "a<br>b".
		char[] c = source.toCharArray();

		String s;
		for (int i = 0; i < c.length; i++) {
			switch (c[i]) {
				case '<':
					s = "&lt;";
					break;
				case '>':
					s = "&gt;";
					break;
				case '"':
					s = "&quot;";
					break;
				case '&':
					s = "&amp;";
					break;
				case '\n':
					s = "<br>";
					break;
				case '\r':
					// For \r followed by \n, the extra i++ consumes the \n, so the pair gives one
					// <br> instead of two.
					if (i + 1 < c.length && c[i + 1] == '\n') {
						i++;
					}
					s = "<br>";
					break;
				default:
					str.append(c[i]);
					continue;
			}

			str.append(s);
		}

		source = str.toString();
		// Whitespace runs are rewritten only after escaping, so the <br> tags just inserted
		// contain no whitespace to alter.
		source = replaceBlankToHtmlBlank(source);
		
		// 字面的"\n"也换行显示
		source = Utils.replaceAllString(source, "\\n", "<br>");
		// The two-character sequence backslash-n is also turned into <br> after all other steps.
		return source;
	}

	/**
	 * 转义HTML属性值中的特殊字符
	 */
	private static String attributeEncode(Object value) {
		// Like htmlEncode, but it also escapes the single quote as &#39; and leaves line breaks
		// alone. A null value becomes the text "null".
		String s = String.valueOf(value);
		StringBuffer str = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			switch (ch) {
				case '<':
					str.append("&lt;");
					break;
				case '>':
					str.append("&gt;");
					break;
				case '"':
					str.append("&quot;");
					break;
				case '\'':
					str.append("&#39;");
					break;
				case '&':
					str.append("&amp;");
					break;
				default:
					str.append(ch);
			}
		}
		return str.toString();
	}

	/**
	 * 把连续的空白替换为一个空格加若干&nbsp;
	 */
	private static String replaceBlankToHtmlBlank(String source) {
		// Each whitespace run becomes a space followed by about one &nbsp; for every two further
		// characters. Runs of 1 or 2 give " ", 3 or 4 give " &nbsp; ", and 5 gives " &nbsp;&nbsp;
		// ".
		Matcher matcher = Pattern.compile("\\s+").matcher(source);
		List blanks = new ArrayList();
		while (matcher.find()) {
			blanks.add(matcher.group());
		}

		// String.split drops trailing empty parts, so whitespace at the end of the text is
		// removed. Leading whitespace yields an empty first part and is kept as a converted run.
		String[] parts = source.split("\\s+");
		StringBuffer bf = new StringBuffer();
		int len = parts.length;
		for (int i = 0; i < len; i++) {
			bf.append(parts[i]);
			if (i < len - 1) {
				// Runs and split parts line up one to one, so the next gap always takes the next
				// collected run.
				String blank = (String) blanks.remove(0);
				bf.append(" ");
				int blankLength = blank.length();
				for (int j = 1; j * 2 < blankLength; j++) {
					bf.append("&nbsp;");
					if ((j + 1) * 2 >= blankLength) {
						bf.append(" ");
					}
				}
			}
		}

		return bf.toString();
	}

	/**
	 * 按行、列排序CPE.
	 *
	 */
	private static class CellPaintElementComparator implements Comparator {
		/**
		 * Orders by row, then by column. Objects that are not cell elements compare as equal.
		 */
		public int compare(Object o1, Object o2) {
			if (o1 instanceof CellPaintElement && o2 instanceof CellPaintElement) {
				CellPaintElement c1 = (CellPaintElement)o1;
				CellPaintElement c2 = (CellPaintElement)o2;
				if (c1.getRow() == c2.getRow()) {
					return c1.getColumn() - c2.getColumn();
				} else {
					return c1.getRow() - c2.getRow();
				}
			}
			return 0;
		}
	}
	
	/**
	 * 把需要填空的td都填空上
	 */
	private static void fillBlankTD(StringBuffer bf, byte[][] isBlankAndRowHeightIsNotZero, int startSpaceRowNumber, int maxColumn) {
		// Writes an empty td for every unmarked slot in columns 0 through maxColumn of the row,
		// inclusive, and marks each one. A second call on the same row writes nothing. A negative
		// row or column limit writes nothing at all.
		if (maxColumn < 0 || startSpaceRowNumber < 0) {
			return;
		}
		
		// 现在要填空白td.
		for (int j = 0; j <= maxColumn; j++) {
			if (isBlankAndRowHeightIsNotZero[startSpaceRowNumber][j] == 0) {
				isBlankAndRowHeightIsNotZero[startSpaceRowNumber][j] = 1;
				bf.append("<td></td>");
			}
		}
	}
	
	/**
	 * 填空白TR
	 */
	private static void fillBlankTR(StringBuffer bf, double height) {
		// Writes a self-closing row of the given height. A zero height also hides the row.
		bf.append("<tr style=\"height:").append(height).append("px;");
		
		if (height == 0) {
			bf.append("display:none;");
		}
		
		bf.append("\" />");
	}
	
	/**
	 * 把CPE占的格子标记为已填
	 * @param isBlankAndRowHeightIsNotZero
	 *            格子标记
	 * @param startSpaceRowNumber
	 *            起始行
	 * @param cpeColumn
	 *            起始列
	 * @param rowSpan
	 *            跨行数
	 * @param streachedRowCount
	 *            跨列数
	 */
	private static void fillContentTD(byte[][] isBlankAndRowHeightIsNotZero, int startSpaceRowNumber, int cpeColumn, int rowSpan, int streachedRowCount) {
		
		// Marks the element's rowSpan by streachedRowCount block starting at its row and column.
		// writeTable checks the bounds before calling.
		for (int n = 0; n < rowSpan; n++) {
			for (int m = 0; m < streachedRowCount; m++) {
				isBlankAndRowHeightIsNotZero[n + startSpaceRowNumber][m + cpeColumn] = 1;
			}
		}
	}

	/**
	 * 服务器端用表单收集参数设置
	 */
	public static StringBuffer collectParameterWidget(String op,
			ReportParameterAttr rpa, Map map) throws Exception {
		// Returns the parameter dialog items as a JavaScript array literal and puts sizing hints
		// into map. The session is looked up by op in the global session map.
		StringBuffer bf = new StringBuffer();

		bf.append("[");

		SessionIDInfor idInfor = (SessionIDInfor) FRCoreContext.getFRCoreContext().getSessionIDMap().get(op);
		// 是否显示
		boolean isVisible = false;
		// Each entry is a parameter group indexed by j. For groups after the first, a session
		// value under "name_j" is tried before the plain name, and any value found is set on the
		// parameter.
		List hs_parameters = idInfor.getParamArrayList();
		for (int j = 0; j < hs_parameters.size(); j++) {
			Parameter[] parameters = (Parameter[]) hs_parameters.get(j);

			if (parameters == null) {
				continue;
			}

			for (int i = 0; i < parameters.length; i++) {
				Object value = null;
				if (j != 0) {
					value = WebUtils.getSessionIDInforParameter(idInfor, new StringBuffer().append(parameters[i].getName()).append("_").append(j).toString());
				}
				if (value == null) {
					value = WebUtils.getSessionIDInforParameter(idInfor, parameters[i].getName());
				}
				if (value != null) {
					parameters[i].setValue(value);
				}

				// The dialog is needed if any popup parameter still has no value, or if the window
				// position is 1.
				if (parameters[i].isPopup() && (value == null || rpa.getWindowPosition() == 1)) {
					isVisible = true;
				}
			}
		}

		// Defaults to a 420px dialog width, which the custom-form branch overrides.
		map.put("dialogWidth", new Integer(420));

		// A custom parameter form gets its parameter cells filled from the session under plain
		// names. The dialog width becomes the sum of all column widths plus 40, and the column
		// count gets one extra column for the row spacers that writeParameterForm writes first.
		if (rpa.isUserDefineWindow() && rpa.getParameterForm() != null) {
			WorkSheet ws = rpa.getParameterForm();
			for (Iterator iTerator = ws.cellIterator(); iTerator.hasNext();) {
				CellElement ce = (CellElement) iTerator.next();
				if (ce.getValue() instanceof Parameter) {
					Parameter pra = ((Parameter) ce.getValue());
					Object value = WebUtils.getSessionIDInforParameter(idInfor, pra.getName()); 
					if (value != null) {
						pra.setValue(value);
					}
				}
			}
			bf.append(writeParameterForm(ws));
			map.put("dialogWidth", new Integer((int) ReportHelper.getColumnWidthList(rpa.getParameterForm())
							.getRangeValue(0, rpa.getParameterForm().getColumnCount()) + 40));
			map.put("columns", new Integer(rpa.getParameterForm().getColumnCount() + 1));
		} else {
			// Without a custom form, fields are written only when the dialog is needed. If it is
			// not needed, the result is "[]" with no columns hint.
			if (isVisible) {
				Set set = new HashSet();
				for (int i = 0; i < hs_parameters.size(); i++) {
					Parameter[] parameters = (Parameter[]) hs_parameters.get(i);
					for (Parameter _parameter : parameters) {
						// Names in the first group stay plain, and later groups append "_i". The
						// set keeps only the first field for each resulting name, and a comma
						// precedes every field after the first.
						String _name = i == 0 ? _parameter.getName() : new StringBuffer().append(_parameter.getName()).append("_").append(i).toString();
						if (_parameter.isPopup()) {
							if (!set.contains(_name)) {
								set.add(_name);
								if (set.size() > 1) {
									bf.append(',');
								}
								bf.append("{layout:'form',labelAlign:'right',items:");
								bf.append(writeExtField(_parameter.getCellEditorDef(), _name, _parameter.getValue(), 200));
								bf.append("}");
							}
						}
					}
				}
				// Window position 0 lays fields out in one column. Any other position uses three.
				if (rpa.getWindowPosition() == 0) {
					map.put("columns", new Integer(1));
				} else {
					map.put("columns", new Integer(3));
				}
			}
		}

		bf.append("]");

		return bf;
	}

	/**
	 * 写参数窗口报表
	 */
	private static StringBuffer writeParameterForm(WorkSheet ws) {
		// Lays the worksheet out as Ext items on a grid of columnCount+1 columns. A 1x1 corner
		// comes first, then one 1px-high box per column width. Each row then starts with a
		// 1px-wide box of that row's height, followed by its cells.
		StringBuffer bf = new StringBuffer();

		WorkSheet.fillBlank(ws);

		int maxRow = ws.getRowCount();
		int maxColumn = ws.getColumnCount();
		DynamicValueList hvl = ReportHelper.getRowHeightList(ws);
		DynamicValueList wvl = ReportHelper.getColumnWidthList(ws);

		// 左上角
		writeParameterFormBox(bf, 1, 1);
		// 第一行
		for (int i = 0; i < maxColumn; i++) {
			bf.append(",");
			writeParameterFormBox(bf, 1, (int) wvl.get(i));
		}
		// 内容
		for (int i = 0; i < maxRow; i++) {
			CellElement[] ces = ws.getRow(i);
			bf.append(",");
			writeParameterFormBox(bf, (int) hvl.get(i), 1);
			for (CellElement element : ces) {
				bf.append(",");
				// A cell's size is the summed widths and heights of the columns and rows it spans.
				// Example: column 2 with span 2 uses the range sum of columns 2 and 3.
				writeParameterCE(bf, element, (int) wvl.getRangeValue(element.getColumn(), element.getColumn() + element.getColumnSpan()),
								(int) hvl.getRangeValue(element.getRow(), element.getRow() + element.getRowSpan()));
			}
		}

		return bf;
	}

	/**
	 * Writes a spacer item whose html is an empty div. Note the argument order is height first,
	 * then width, and the numbers carry no unit.
	 */
	private static void writeParameterFormBox(StringBuffer bf, int height, int width) {
		bf.append("{");
		bf.append("html:");
		bf.append("'");
		bf.append("<div");
		bf.append(" style=\"");
		bf.append("width:").append(width).append(";");
		bf.append("height:").append(height);
		bf.append("\"></div>'");
		bf.append("}");
	}

	/**
	 * 写参数窗口报表格子
	 * 
	 * @param bf
	 *            缓冲区
	 * @param ce
	 *            参数窗口
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 */
	private static void writeParameterCE(StringBuffer bf, CellElement ce, int width, int height) {
		// A null cell becomes an empty item, so the grid position is still filled.
		if (ce != null) {
			bf.append(writeParameterCell(ce, width, height));
		} else {
			bf.append("{}");
		}
	}

	/**
	 * Writes one form cell as an Ext item: a parameter becomes an input field, and anything else
	 * becomes styled HTML text.
	 */
	private static StringBuffer writeParameterCell(CellElement ce, int width, int height) {
		StringBuffer bf = new StringBuffer("{");
		Object obj = ce.getValue();
		// An empty or null value is replaced by the &nbsp; entity. Since it then differs from the
		// cell value, it skips HTML encoding and survives as a space.
		if (obj == null || obj.toString().length() == 0) {
			obj = "&nbsp;";
		}
		boolean isP = obj instanceof Parameter;
		if (!isP) {
			StringBuffer styleString = writeParameterStyle(ce.getStyle());
			if (styleString.length() > 0) {
				bf.append("bodyStyle:'").append(styleString).append("',");
			}
		}
		if (ce.getRowSpan() > 1) {
			bf.append("rowspan:").append(ce.getRowSpan()).append(",");
		}
		if (ce.getColumnSpan() > 1) {
			bf.append("colspan:").append(ce.getColumnSpan()).append(",");
		}
		// Parameters get an Ext field sized to the cell width and no bodyStyle. Spans are written
		// for both kinds of cell.
		if (isP) {
			Parameter p = (Parameter) obj;
			bf.append("items:").append(writeExtField(p.getCellEditorDef(), p.getName(), p.getValue(), width));
		} else {
			bf.append("html:").append("'").append("<div").append(" style=\"").append("width:").append(width).append(";").append("height:").append(height);
			// Real text is HTML-encoded and then JavaScript-encoded, because it ends up inside a
			// single-quoted JavaScript string.
			String text = obj.equals(ce.getValue()) ? htmlEncode(obj.toString()) : obj.toString();
			bf.append("\"").append(">").append(Utils.javascriptEncode(text)).append("</div>'");
		}
		bf.append("}");

		return bf;
	}

	/**
	 * Builds the body style of a non-parameter cell from font, alignment and color background.
	 */
	private static StringBuffer writeParameterStyle(Style s) {
		StringBuffer bf = new StringBuffer();

		String font = IOHelper.createCSSFont(s.getFRFont());
		if (font.length() > 0) {
			bf.append(font);
		}
		// A semicolon follows the alignment part even when that part is empty.
		bf.append(writeAlign(s)).append(";");
		if (s.getBackground() instanceof ColorBackground) {
			bf.append("background-color:").append(Utils.javaColorToCSSColor(((ColorBackground) s.getBackground()).getColor()));
		}

		return bf;
	}

	/**
	 * Chooses an Ext widget by editor type. The field name is JavaScript-encoded, then CJK-encoded
	 * for name and hiddenName, while fieldLabel is only JavaScript-encoded. Width is written only
	 * when positive: collectParameterWidget passes 200 and form cells pass their cell width.
	 */
	private static StringBuffer writeExtField(CellEditorDef editor, String name, Object origValue, int extWidth) {
		StringBuffer bf = new StringBuffer();

		if (editor instanceof ComboBoxCellEditorDef) {
			Map map = ((ComboBoxCellEditorDef) editor).getMap();
			// Combo, checkbox and radio editors need a map of values to texts. A null map writes
			// nothing for the field.
			if (map != null) {
				bf.append("new Ext.form.ComboBox({store:").append(writeStore(map));
				bf.append(",valueField:\"value\",displayField:\"text\"");
				bf.append(",mode:'local',editable:false,allowBlank:false,triggerAction:'all'");
				bf.append(",name:'").append(BaseUtils.cjkEncode(Utils.javascriptEncode(name))).append("'");
				bf.append(",hiddenName:'").append(BaseUtils.cjkEncode(Utils.javascriptEncode(name))).append("'");
				bf.append(",fieldLabel:'").append(Utils.javascriptEncode(name)).append("'");
				bf.append(",forceSelection:true");
				if (extWidth > 0) {
					bf.append(",width:").append(extWidth);
				}
				if (origValue != null) {
					bf.append(",value:'").append(Utils.javascriptEncode(origValue.toString())).append("'");
				}
				bf.append("})");
			}
		} else if (editor instanceof CheckBoxFieldCellEditorDef) {
			Map map = ((CheckBoxFieldCellEditorDef) editor).getMap();
			if (map != null) {
				bf.append("new Ext.fr.CheckBoxField({store:").append(writeStore(map));
				bf.append(",valueField:\"value\",displayField:\"text\"");
				bf.append(",allowBlank:false");
				bf.append(",name:'").append(BaseUtils.cjkEncode(Utils.javascriptEncode(name))).append("'");
				bf.append(",hiddenName:'").append(BaseUtils.cjkEncode(Utils.javascriptEncode(name))).append("'");
				bf.append(",fieldLabel:'").append(Utils.javascriptEncode(name)).append("'");
				if (extWidth > 0) {
					bf.append(",width:").append(extWidth);
				}
				if (origValue != null) {
					bf.append(",value:'").append(Utils.javascriptEncode(origValue.toString())).append("'");
				}
				bf.append("})");
			}
		} else if (editor instanceof RadioFieldCellEditorDef) {
			Map map = ((RadioFieldCellEditorDef) editor).getMap();
			if (map != null) {
				bf.append("new Ext.fr.RadioField({store:").append(writeStore(map));
				bf.append(",valueField:\"value\",displayField:\"text\"");
				bf.append(",allowBlank:false");
				bf.append(",name:'").append(BaseUtils.cjkEncode(Utils.javascriptEncode(name))).append("'");
				bf.append(",hiddenName:'").append(BaseUtils.cjkEncode(Utils.javascriptEncode(name))).append("'");
				bf.append(",fieldLabel:'").append(Utils.javascriptEncode(name)).append("'");
				if (extWidth > 0) {
					bf.append(",width:").append(extWidth);
				}
				if (origValue != null) {
					bf.append(",value:'").append(Utils.javascriptEncode(origValue.toString())).append("'");
				}
				bf.append("})");
			}
		} else if (editor instanceof NumberCellEditorDef) {
			// Number fields carry the editor's range and decimal precision. A null or blank value
			// defaults to "0".
			NumberCellEditorDef nced = (NumberCellEditorDef) editor;
			double maxValue = nced.getMaxValue();
			double minValue = nced.getMinValue();
			int maxDecimalLength = nced.getMaxDecimalLength();
			if (origValue == null || origValue.toString().trim().length() == 0) {
				origValue = "0";
			}
			bf.append("new Ext.form.NumberField({fieldLabel:'").append(Utils.javascriptEncode(name)).append("'");
			bf.append(",name:'").append(BaseUtils.cjkEncode(Utils.javascriptEncode(name))).append("'");
			bf.append(",maxValue:").append(maxValue).append(",minValue:").append(minValue).append(",decimalPrecision:").append(maxDecimalLength);
			bf.append(",value:'").append(Utils.javascriptEncode(origValue.toString())).append("'");
			if (extWidth > 0) {
				bf.append(",width:").append(extWidth);
			}
			bf.append("})");
		} else if (editor instanceof DateCellEditorDef) {
			// Date fields use the Y-m-d format on the client side.
			bf.append("new Ext.form.DateField({fieldLabel:'").append(Utils.javascriptEncode(name)).append("'");
			bf.append(",name:'").append(BaseUtils.cjkEncode(Utils.javascriptEncode(name))).append("'");
			bf.append(",format:'Y-m-d'");
			if (extWidth > 0) {
				bf.append(",width:").append(extWidth);
			}
			if (origValue != null) {
				try {
					// The value is formatted with the shared date format. If that throws, as for a
					// value that is not a date, the raw value's toString is used.
					origValue = BaseCoreConstants.dateFormat.format(origValue);
				} catch (Exception ex) {
				}
				bf.append(",value:'").append(Utils.javascriptEncode(origValue.toString())).append("'");
			}
			bf.append("})");
		} else {
			// Any other editor, null included, becomes a text field. A TextCellEditorDef adds its
			// regex, error message and blank rule.
			bf.append("new Ext.form.TextField({");
			bf.append("fieldLabel:").append("'").append(Utils.javascriptEncode(name)).append("'");
			bf.append(",name:'").append(BaseUtils.cjkEncode(Utils.javascriptEncode(name))).append("'");
			if (editor instanceof TextCellEditorDef) {
				TextCellEditorDef tced = (TextCellEditorDef) editor;
				// The regex text goes between slashes as a JavaScript regex literal, so it must be
				// written in JavaScript regex syntax. Validation messages show under the field.
				if (tced.getRegex().length() > 0) {
					bf.append(",regex:/").append(tced.getRegex()).append("/");
					bf.append(",msgTarget:\"under\"");
				}
				if (tced.getErrorMessage().length() > 0) {
					bf.append(",regexText:\"").append(tced.getErrorMessage()).append("\"");
				}
				if (!tced.isAllowBlank()) {
					bf.append(",allowBlank:false");
				}
			}
			if (extWidth > 0) {
				bf.append(",width:").append(extWidth);
			}
			if (origValue != null) {
				bf.append(",value:'").append(Utils.javascriptEncode(origValue.toString())).append("'");
			}
			bf.append(",plain:true})");
		}

		return bf;
	}

	/**
	 * Builds an Ext SimpleStore of [value, text] pairs in map iteration order.
	 */
	private static StringBuffer writeStore(Map map) {
		StringBuffer bf = new StringBuffer();

		bf.append("new Ext.data.SimpleStore({fields:[\"value\",\"text\"],data:[");

		Iterator it = map.keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			Object value = map.get(key);

			// Number keys and values are written bare, and others are JavaScript-encoded and
			// quoted. Example: {1: "One"} gives [1,"One"].
			if (!(key instanceof Number)) {
				key = new StringBuffer().append("\"").append(Utils.javascriptEncode(String.valueOf(key))).append("\"").toString();
			}
			if (!(value instanceof Number)) {
				value = new StringBuffer().append("\"").append(Utils.javascriptEncode(String.valueOf(value))).append("\"").toString();
			}

			// The whole key, quotes included, is then CJK-encoded. The value is not.
			bf.append("[").append(BaseUtils.cjkEncode(key.toString())).append(",").append(value).append("]");

			// Commas go only between pairs, so the data array has no trailing comma.
			if (it.hasNext()) {
				bf.append(",");
			}
		}

		bf.append("]})");

		return bf;
	}
}

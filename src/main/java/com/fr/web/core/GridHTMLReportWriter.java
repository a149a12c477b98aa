/*
 * Renders a report as a single HTML table and returns the CSS that goes with it. writeReport walks
 * every row and column up to the report's last ones, writes one td per unmerged cell or
 * merged-cell origin, and gives each td a class "S_n", where n is the style's index in a
 * per-thread SynchronizedStyleList. After the table is written, getStyleList turns that same list
 * into ".S_n {...}" rules, and the thread's list is then removed. The caller has to place the
 * returned CSS on the page itself. The public background helpers build CSS fragments:
 * createCSSBackground is used for the style rules, and createCSSBackgroundURL is not called from
 * this class.
 */
package com.fr.web.core;

import com.fr.base.BaseUtils;
import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.chart.Chart;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.paint.PaintUtil;
import com.fr.report.hyperlink.Hyperlink;
import com.fr.report.io.core.IOHelper;
import com.fr.report.io.xml.SynchronizedStyleList;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Image;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 按普通grid输出报表。
 */
public class GridHTMLReportWriter {
    public static StringBuffer writeReport(Report report, HttpServletRequest req, PrintWriter out){
        // The style list is tied to the current thread, so the class indexes written into the
        // table match the CSS rules built from the same list at the end of this call.
        SynchronizedStyleList scsl = SynchronizedStyleList.getSynchronizedStyleList(Thread.currentThread());

//无边框的默认样式。
        Style noBorderStyle = Style.getInstance().deriveBorder(0, Color.lightGray,
                                                               0, Color.lightGray,
                                                     0, Color.lightGray,
                                                     0, Color.lightGray);

        // Added before any cell style is looked up, so when the thread's list starts empty this
        // borderless style is index 0, the class S_0 given to empty or unstyled cells.
        scsl.addStyle(noBorderStyle);

        out.println("<table id=\"grid\" style=\"");
        out.println("overflow:hidden;table-layout:fixed;border-collapse:collapse;");

        double tw = 0;
        double th = 0;
        int lastColumn = report.getLastColumn();
        int lastRow = report.getLastRow();
        // The arrays hold lastColumn + 1 and lastRow + 1 entries because the last indexes are
        // inclusive; a report whose last column is 3 yields four widths.
        double[] columnWidth = new double[lastColumn + 1];
        double[] rowHeight = new double[lastRow + 1];

        for(int col = 0; col < columnWidth.length; col ++){
            columnWidth[col] = report.getColumnWidth(col);
            tw += columnWidth[col];
        }

        for(int row = 0; row < rowHeight.length; row ++){
            rowHeight[row] = report.getRowHeight(row);
            th += rowHeight[row];
        }

//      如果宽高为0，则替换为1
        if(tw <= 0){
            tw = 1;
        }
        if(th <= 0){
            th = 1;
        }

        // The cast truncates, so column widths 80 and 60.5 add up to 140.5 and are written as
        // "width:140px".
        out.print("width:" + (int)tw + "px;");
        out.println("height:" + (int)th + "px;");
        out.println("\" cellspacing=\"0\" cellpadding=\"0\">");

        out.print("<colgroup>");

        for(int col = 0; col < columnWidth.length; col ++){
            out.print("<col width=\"" + columnWidth[col] + "\">");
        }

        out.print("</colgroup>");

        CellElement ce;
        Style style;
        Object celValue = null;

        for(int row = 0; row < rowHeight.length; row ++){
            out.println("<tr style=\"height:" + rowHeight[row] + "px;\">");

            for(int col = 0; col < columnWidth.length; col ++){
                ce = report.getCellElement(col, row);

                if(ce == null){
                    out.println("<td id=\"" + col + "_" + row + "\" class=\"S_0\"></td>");
                } else {
                    int ceCol = ce.getColumn();
                    int ceRow = ce.getRow();

                    // A merged element is returned for every cell it covers, but only its origin
                    // cell writes a td; for an element at column 1 with span 2, the lookup at
                    // column 2 finds column 1 and is skipped, because the origin's colspan already
                    // covers it.
                    if((col != ceCol) || (row != ceRow)){
                        continue;
                    }

                    out.println("<td id=\"" + col + "_" + row + "\"");

                    if(ce.getColumnSpan() > 1){
                        out.print(" colspan=\"" + ce.getColumnSpan() + "\"");
                    }

                    if(ce.getRowSpan() > 1){
                        out.print(" rowspan=\"" + ce.getRowSpan() + "\"");
                    }

                    out.print(" class=\"");
                    style = ce.getStyle();

                    if(style == null){
                        out.println("S_0\">");
                    } else {
                        int index = scsl.indexOfStyle(style);

                        out.println("S_" + index + "\">");
                    }

                    celValue = ce.getValue();
                    if(celValue != null){
                        if(celValue instanceof Formula){
                        }

                        // Images and charts leave the td empty.
                        if(celValue instanceof Image ||
                                celValue instanceof Chart){
                                //Todo 图片不支持
                        } else {
                            out.println("<label style=\"margin:2px;\">");

                            Map hyperlinkMap = ce.getHyperlinkMap();
                            if(hyperlinkMap != null && hyperlinkMap.size() > 0){
                                // A single link is written inline with its URL, target frame and
                                // features; a null target or features becomes an empty string so
                                // the script gets '' rather than "null".
                                if(hyperlinkMap.size() == 1){
                                    Iterator it = hyperlinkMap.keySet().iterator();
                                    Object key = it.next();
                                    System.err.println("keyN1=" + key);

                                    Hyperlink linker = (Hyperlink)hyperlinkMap.get(key);
                                    String targetFrame = linker.getTargetFrame();
                                    if(targetFrame == null){
                                        targetFrame = "";
                                    }

                                    String features = linker.getFeatures();
                                    if(features == null){
                                        features = "";
                                    }

                                    out.print("<a href=\"javascript:doHyperlink('"
                                             + BaseUtils.cjkEncode(Utils.javascriptEncode(linker.createURL(req)))
                                             + "'"
                                             + ",'"
                                             + Utils.javascriptEncode(targetFrame)
                                             + "'"
                                             + ",'"
                                             + Utils.javascriptEncode(features)
                                             + "');\" alt=''>");
                                } else {
                                    // With several links, only the cell's column and row are
                                    // passed, and the page-side doDialogHyperlink is left to pick
                                    // among them.
                                    out.print("<a href=\"javascript:doDialogHyperlink('");
                                    out.print(ce.getColumn());
                                    out.print("','");
                                    out.print(ce.getRow());
                                    out.print("');\" alt=''>");
                                }
                            }
                            // The value is formatted with the style's format and then
                            // HTML-encoded, so markup characters in cell text show as text.
                            out.print(
                                   HTMLWriterUtils.htmlEncode(PaintUtil.valueToText(celValue, style.getFormat())));

                            if(hyperlinkMap != null && hyperlinkMap.size() > 0){
                                out.println("</a>");
                            }

                            out.println("</label>");
                        }
                    }

                    out.println("</td>");
                } //of if ce is null or not
            }

            out.println("</tr>");
        }

        out.print("</table>");

        // The CSS is built before the thread's list is removed; in the other order the indexes
        // used in the table would have no rules.
        StringBuffer sb = getStyleList(scsl);
        SynchronizedStyleList.removeSynchronizedCellStyleList(Thread.currentThread());
        return sb;
    }

    /**
     * 根据不同的参数，取得与之对应的类在<code>Style</code>中的样式。
     * 这些中样式是在未安装style前只指定了class名， 需要具体的内容。
     * @param scsl SynchronizedStyleList
     */
    private static StringBuffer getStyleList(SynchronizedStyleList scsl){
        StringBuffer sb = new StringBuffer();
        Style style;

        // Rules are numbered by list position, so ".S_i" matches the class that indexOfStyle
        // produced for the same style while writing cells.
        for(int i = 0; i < scsl.getStyleCount(); i ++){
            style = scsl.getStyle(i);
            sb.append(".S_").append(i)
                      .append(" {");

            // When all four sides share one width and one color object, a single createCSSBorder
            // call with -1 and the top values is made; otherwise each side gets its own call, top,
            // right, bottom and left with 1, 4, 3 and 2. Any empty or null result is left out.
            if(style.getBorderTop() == style.getBorderBottom() &&
                    style.getBorderTop() == style.getBorderLeft() &&
                    style.getBorderTop() == style.getBorderRight() &&
                    style.getBorderTopColor() == style.getBorderBottomColor() &&
                    style.getBorderTopColor() == style.getBorderLeftColor() &&
                    style.getBorderTopColor() == style.getBorderRightColor()){
                String border = IOHelper.createCSSBorder(-1,
                        style.getBorderTop(), style.getBorderTopColor());

                if(border != null && border.length() > 0){
                    sb.append(border);
                }
            } else {
                String border = IOHelper.createCSSBorder(1,
                        style.getBorderTop(), style.getBorderTopColor());

                if(border != null && border.length() > 0){
                    sb.append(border);
                }

                border = IOHelper.createCSSBorder(4,
                        style.getBorderRight(), style.getBorderRightColor());

                if(border != null && border.length() > 0){
                    sb.append(border);
                }

                border = IOHelper.createCSSBorder(3,
                        style.getBorderBottom(), style.getBorderBottomColor());

                if(border != null && border.length() > 0){
                    sb.append(border);
                }

                border = IOHelper.createCSSBorder(2,
                        style.getBorderLeft(), style.getBorderLeftColor());

                if(border != null && border.length() > 0){
                    sb.append(border);
                }
            }

            String font = IOHelper.createCSSFont(style.getFRFont());

            if(font != null && font.length() > 0){
                sb.append(font);
            }

            sb.append(createCSSBackground(style.getBackground()));

            // Only horizontal values 2, 0 and 4 and vertical values 1, 0 and 3 map to CSS here;
            // any other value adds no alignment, and the browser's default applies.
            int align = style.getHorizontalAlignment();
            if(align == 2){
                sb.append("text-align:left;");
            } else if(align == 0){
                sb.append("text-align:center;");
            } else if(align == 4){
                sb.append("text-align:right;");
            }

            align = style.getVerticalAlignment();
            if(align == 1){
                sb.append("vertical-align:top;");
            } else if(align == 0){
                sb.append("vertical-align:middle;");
            } else if(align == 3){
                sb.append("vertical-align:bottom;");
            }

            int wrapText = style.getTextStyle();
            // Text style 0 gives normal wrapping, and any other value gives nowrap.
            if(wrapText == 0){
                sb.append("white-space:normal;");
            } else {
                sb.append("white-space:nowrap;");
            }

            sb.append("}");
        }

        return sb;
    }

    /**
     * Only a plain color background produces CSS; null or any other kind of background gives an
     * empty string, so the caller can append the result without checking it.
     */
    public static String createCSSBackground(Background background){
        if(background == null){
            return "";
        }

        if(background instanceof ColorBackground){
            return "background-color:"
                    + Utils.javaColorToCSSColor(((ColorBackground)background).getColor())
                    + ";";
        }

        return "";
    }

    /**
     * A badBrowser of 0 selects the AlphaImageLoader filter form, and any other value gives a
     * standard background-image declaration.
     */
    public static String createCSSBackgroundURL(String imageURL, int badBrowser){
        if(badBrowser == 0){
            return "filter:progid:DXImageTransform.Microsoft.AlphaImageLoader"
                    + "(src='" + imageURL + "')";
        } else {
            return "background-image:url(" + imageURL + ");";
        }
    }
}

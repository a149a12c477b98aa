/*
 * Static helpers for the report core, with no state shared between them except the lazily cached
 * String class. They build the list of column names and summary expressions a group report offers,
 * and run integer rectangle and line containment and overlap tests that allow for overflow. They
 * also expand "$(key)" placeholders from a template into a PrintWriter, decide cell editability,
 * and pick and clone the header or footer for a page part. Rendered ReportPage objects can be
 * rebuilt into new WorkSheet reports through createReportFromReportPages, which calls
 * createReportFromReportPage, which calls generateCellElement for each painted cell.
 */
package com.fr.report.core;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.NameObject;
import com.fr.data.TableData;
import com.fr.data.util.function.AverageFunction;
import com.fr.data.util.function.CountFunction;
import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.DateFunction;
import com.fr.data.util.function.MaxFunction;
import com.fr.data.util.function.MinFunction;
import com.fr.data.util.function.NoneFunction;
import com.fr.data.util.function.SumFunction;
import com.fr.report.CellElement;
import com.fr.report.GroupReport;
import com.fr.report.Margin;
import com.fr.report.Report;
import com.fr.report.ReportHF;
import com.fr.report.ReportPage;
import com.fr.report.ReportSettings;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.CellEditorDef;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.CheckBoxFieldCellEditorDef;
import com.fr.report.cellElement.ComboBoxCellEditorDef;
import com.fr.report.cellElement.DateCellEditorDef;
import com.fr.report.cellElement.FileCellEditorDef;
import com.fr.report.cellElement.NumberCellEditorDef;
import com.fr.report.cellElement.RadioFieldCellEditorDef;
import com.fr.report.cellElement.TextCellEditorDef;
import com.fr.report.core.paint.CellPaintElement;
import com.fr.report.render.DefaultFunctionRender;
import com.fr.report.render.FunctionRender;
import com.fr.report.write.ValueVerifier;
import com.fr.util.Utils;

import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReportUtils {
    /**
     * Holds the String class once classForName has loaded it; getColumnNameClassList fills it on
     * first use and reuses it on later calls.
     */
    static Class stringClass;

    private ReportUtils() {
    }

    /**
     * Returns an empty list for any report that is not a GroupReport. Otherwise the list, all
     * typed as String, holds in order: the raw column names, then one expression per group column,
     * summary column and function, then a page-level expression per summary and function, then a
     * plain expression per summary and function. Example: 2 group columns and 3 summary columns
     * give 2*3*7 = 42, then 21, then 21 entries after the raw names.
     */
    public static List getColumnNameClassList(Report report) {
        List columnNameClassList = new ArrayList();
        // The seven functions are paired, in this order, with every summary column in each block
        // below.
        DataFunction[] functions = {new SumFunction(), new AverageFunction(), new MaxFunction(), new MinFunction(), new CountFunction(), new DateFunction(), new NoneFunction()};
        if (report instanceof GroupReport) {
            GroupReport groupReport = (GroupReport) report;
            FunctionRender functionRender = groupReport.getFuntionRender();
            // A report without its own renderer still gets expressions, built by the default
            // renderer.
            if (functionRender == null) {
                functionRender = new DefaultFunctionRender();
            }
            Iterator itColumnName = Arrays.asList(GroupReportHelper.getColumnNames(groupReport)).iterator();
            while (itColumnName.hasNext()) {
                String columnName = (String) itColumnName.next();
                columnNameClassList.add(new ColumnNameClass(columnName, stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass));
            }
            String[] groupColumnNames = groupReport.getGroupColumnNameArray();
            String[] summaryColumnNames = groupReport.getSummaryColumnNameArray();
            // The group block needs at least one group column and a non-null summary array; the
            // two summary-only blocks below need only the summary array.
            if (groupColumnNames != null && groupColumnNames.length > 0 && summaryColumnNames != null) {
                for (int i = 0; i < groupColumnNames.length; i++) {
                    for (int j = 0; j < summaryColumnNames.length; j++) {
                        for (int k = 0; k < functions.length; k++) {
                            Map selectMap = new HashMap();
                            selectMap.put("SUMMARY", summaryColumnNames[j]);
                            selectMap.put("GROUP", groupColumnNames[i]);
                            selectMap.put("FUNCTION", functions[k]);
                            columnNameClassList.add(new ColumnNameClass(functionRender.getExpression(selectMap), stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass));
                        }
                    }
                }
            }
            if (summaryColumnNames != null) {
                for (int j = 0; j < summaryColumnNames.length; j++) {
                    for (int k = 0; k < functions.length; k++) {
                        Map selectMap = new HashMap();
                        selectMap.put("SUMMARY", summaryColumnNames[j]);
                        selectMap.put("FUNCTION", functions[k]);
                        // The PAGE flag is what tells the renderer to build the page-level form;
                        // the next block omits both PAGE and GROUP.
                        selectMap.put("PAGE", new Boolean(true));
                        columnNameClassList.add(new ColumnNameClass(functionRender.getExpression(selectMap), stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass));
                    }
                }
            }
            if (summaryColumnNames != null) {
                for (int j = 0; j < summaryColumnNames.length; j++) {
                    for (int k = 0; k < functions.length; k++) {
                        Map selectMap = new HashMap();
                        selectMap.put("SUMMARY", summaryColumnNames[j]);
                        selectMap.put("FUNCTION", functions[k]);
                        columnNameClassList.add(new ColumnNameClass(functionRender.getExpression(selectMap), stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass));
                    }
                }
            }
        }
        return columnNameClassList;
    }

    /**
     * True only when the point lies in the half-open range [x, x+width) and [y, y+height).
     * Example: rect (0,0,10,10) holds (9,5) but not (10,5), since 10 > 10 fails. A zero width or
     * height makes the end equal the start, so nothing is contained.
     */
    public static boolean contains(int rectX, int rectY, int rectWidth, int rectHeight, int pointX, int pointY) {
        if ((rectWidth | rectHeight) < 0 || pointX < rectX || pointY < rectY) {
            return false;
        }
        // an end coordinate that overflowed counts as lying beyond the point
        int rectXEnd = rectWidth + rectX;
        int rectYEnd = rectHeight + rectY;
        return (rectXEnd < rectX || rectXEnd > pointX) && (rectYEnd < rectY || rectYEnd > pointY);
    }

    /**
     * True when the second rectangle lies wholly inside the first, edges allowed to touch.
     * Example: rect (0,0,10,10) holds (2,2,5,5), since the end 7 is not past 10, but not
     * (2,2,9,5), whose end 11 is. An inner width or height of zero takes the first branch and
     * returns false unless the outer end overflowed.
     */
    public static boolean contains(int rectX, int rectY, int rectWidth, int rectHeight, int pointX, int pointY, int pointWidth, int pointHeight) {
        if ((rectWidth | rectHeight | pointWidth | pointHeight) < 0 || pointX < rectX || pointY < rectY) {
            return false;
        }
        // the end checks take integer overflow of either end into account
        int rectXEnd = rectWidth + rectX;
        int pointXEnd = pointWidth + pointX;
        // A non-positive inner extent here means its end overflowed or is zero; it passes only if
        // the outer end also overflowed and is no smaller.
        if (pointXEnd <= pointX) {
            if (rectXEnd >= rectX || pointXEnd > rectXEnd) {
                return false;
            }
        } else if (rectXEnd >= rectX && pointXEnd > rectXEnd) {
            return false;
        }
        int rectYEnd = rectHeight + rectY;
        int pointYEnd = pointHeight + pointY;
        if (pointYEnd <= pointY) {
            if (rectYEnd >= rectY || pointYEnd > rectYEnd) {
                return false;
            }
        } else if (rectYEnd >= rectY && pointYEnd > rectYEnd) {
            return false;
        }
        return true;
    }

    /**
     * Both rectangles need positive size. Edges that only touch do not count: (0,0,10,10) and
     * (10,0,5,5) fail because x1End 10 is not greater than x2 10.
     */
    public static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        if (w1 <= 0 || h1 <= 0 || w2 <= 0 || h2 <= 0) {
            return false;
        }
        int x1End = x1 + w1;
        int y1End = y1 + h1;
        int x2End = x2 + w2;
        int y2End = y2 + h2;
        // an end coordinate that overflowed counts as lying beyond the other rectangle
        return (x2End < x2 || x2End > x1) && (y2End < y2 || y2End > y1) && (x1End < x1 || x1End > x2) && (y1End < y1 || y1End > y2);
    }

    /**
     * Arguments come as left, right, top, bottom edges, not as x, y, width, height. The result
     * takes the larger left and top and the smaller right and bottom. Example: 0..10 by 0..10 with
     * 5..20 by 3..8 gives Rectangle(5,3,5,5). Disjoint inputs yield a negative width or height,
     * which callers must check.
     */
    public static Rectangle intersection(int left1, int right1, int top1, int bottom1, int left2, int right2, int top2, int bottom2) {
        if (left1 < left2) {
            left1 = left2;
        }
        if (top1 < top2) {
            top1 = top2;
        }
        if (right1 > right2) {
            right1 = right2;
        }
        if (bottom1 > bottom2) {
            bottom1 = bottom2;
        }
        int width = right1 - left1;
        int height = bottom1 - top1;
        if (width < Integer.MIN_VALUE) {
            width = Integer.MIN_VALUE;
        }
        if (height < Integer.MIN_VALUE) {
            height = Integer.MIN_VALUE;
        }
        return new Rectangle(left1, top1, width, height);
    }

    /**
     * Works out the last column and the last row covered by one spanned cell, then tests whether
     * the column range [col, colEnd] and the row range [row, rowEnd] overlap as plain numbers.
     * Example: col 2 with span 3 gives 2..4, and row 4 with span 1 gives 4..4; 2 <= 4 and 4 >= 4,
     * so the result is true.
     */
    public static boolean cellRCAcross(int col1, int colSpan1, int row1, int rowSpan1) {
        if (colSpan1 <= 0 || rowSpan1 <= 0) {
            return false;
        }
        int col1End = (col1 + colSpan1) - 1;
        int row1End = (row1 + rowSpan1) - 1;
        int minCol1 = Math.min(col1, col1End);
        int maxCol1 = Math.max(col1, col1End);
        int minRow1 = Math.min(row1, row1End);
        int maxRow1 = Math.max(row1, row1End);
        return minCol1 <= maxRow1 && maxCol1 >= minRow1;
    }

    public static boolean lineContains(int x, int w, int pointX, int pointW) {
        if ((w | pointW) < 0 || pointX < x) {
            return false;
        }
        int xEnd = x + w;
        int pointXEnd = pointX + pointW;
        if (pointXEnd <= pointX) {
            if (xEnd >= x || pointXEnd > xEnd) {
                return false;
            }
        } else if (xEnd >= x && pointXEnd > xEnd) {
            return false;
        }
        return true;
    }

    /**
     * Throws IOException naming the path when BaseUtils.readResource finds nothing; the stream is
     * closed once the template has been written.
     */
    public static void dealWithTemplate(String path, PrintWriter writer, Map map) throws IOException {
        InputStream is = BaseUtils.readResource(path);
        if (is == null) {
            throw new IOException(new StringBuffer().append("Not found template: ").append(path).toString());
        }
        dealWithTemplate(is, writer, map);
        is.close();
    }

    /**
     * The reader decodes with the platform default charset; closing the reader also closes the
     * given stream.
     */
    public static void dealWithTemplate(InputStream is, PrintWriter writer, Map map) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        dealWithTemplate(reader, writer, map);
        reader.close();
    }

    /**
     * Replaces "$(key)" with the value from the map and "$(key)#(I)" with the localized text of key.
     */
    private static void dealWithTemplate(BufferedReader reader, PrintWriter writer, Map map) throws IOException {
        // On JVMs whose vendor starts with IBM, the whole input is read into one string and
        // substituted in a single pass, so a placeholder may span lines and line breaks are kept
        // as read. Elsewhere the input is processed line by line, and each line is written with
        // println.
        if (System.getProperty("java.vendor").toUpperCase().startsWith("IBM")) {
            StringWriter sw = new StringWriter();
            Utils.copyCharTo(reader, sw);
            String src = sw.getBuffer().toString();
            int fromIndex = 0;
            while (true) {
                // fromIndex moves past each inserted text, so a value that itself contains "$(" is
                // not expanded again. Example: "$(a)b" with a mapped to "X" becomes "Xb" and the
                // search resumes at 1.
                int index = src.indexOf("$(", fromIndex);
                if (index < 0) {
                    break;
                }
                // The key ends at the first occurrence of this character after the marker; with
                // none found, substitution stops and the rest is written as it stands.
                int end = src.indexOf(41, index + 1);
                if (end <= index) {
                    break;
                }
                String key = src.substring(index + 2, end).trim();
                // The localized form needs "#(I)" right after the key's closing character; end + 5
                // skips that character and the four marker characters. Example: "$(Name)#(I)!" has
                // end 6 and the marker at 7, so the output is the localized text of Name followed
                // by "!".
                if (src.indexOf("#(I)", end) == end + 1) {
                    String text = Inter.getLocText(key);
                    src = new StringBuffer().append(src.substring(0, index)).append(text).append(src.substring(end + 5)).toString();
                    fromIndex = index + text.length();
                } else {
                    Object value = map.get(key);
                    // A key absent from the map, or mapped to null, is replaced by an empty
                    // string, so the placeholder disappears.
                    String text = value == null ? "" : value.toString();
                    src = new StringBuffer().append(src.substring(0, index)).append(text).append(src.substring(end + 1)).toString();
                    fromIndex = index + text.length();
                }
            }
            writer.write(src);
            writer.flush();
            return;
        }
        // Line-by-line path: substitution works the same as above, but a placeholder must begin
        // and end on one line.
        while (true) {
            String line = reader.readLine();
            if (line == null) {
                break;
            }
            int fromIndex = 0;
            while (true) {
                int index = line.indexOf("$(", fromIndex);
                if (index < 0) {
                    break;
                }
                int end = line.indexOf(41, index + 1);
                if (end <= index) {
                    break;
                }
                String key = line.substring(index + 2, end).trim();
                if (line.indexOf("#(I)", end) == end + 1) {
                    String text = Inter.getLocText(key);
                    line = new StringBuffer().append(line.substring(0, index)).append(text).append(line.substring(end + 5)).toString();
                    fromIndex = index + text.length();
                } else {
                    Object value = map.get(key);
                    String text = value == null ? "" : value.toString();
                    line = new StringBuffer().append(line.substring(0, index)).append(text).append(line.substring(end + 1)).toString();
                    fromIndex = index + text.length();
                }
            }
            writer.println(line);
        }
        writer.flush();
    }

    /**
     * A null cell takes the report-level editable flag, and a cell without GUI attributes uses the
     * defaults. Editable state 0 defers to the report, 2 forces read-only, and every other value
     * makes the cell editable.
     */
    public static boolean isEditableCellElement(Report report, CellElement ce) {
        if (ce == null) {
            return report.getReportGUIAttr().isEditable();
        }
        CellGUIAttr cellGUIAttr = ce.getCellGUIAttr();
        if (cellGUIAttr == null) {
            cellGUIAttr = CellGUIAttr.DEFAULT_CELLGUIATTR;
        }
        if (cellGUIAttr.getEditableState() == 0) {
            return report.getReportGUIAttr().isEditable();
        }
        if (cellGUIAttr.getEditableState() == 2) {
            return false;
        }
        return true;
    }

    /**
     * An expression that already contains "==" comes back unchanged. Otherwise it is split on "=="
     * and rejoined with "==" only when exactly two parts come back; any other split result returns
     * it unchanged.
     */
    public static String getNewExpression(ValueVerifier verifier) {
        String expression = verifier.getExpression();
        if (expression.indexOf("==") == -1) {
            String[] result = Utils.splitString(expression, "==");
            if (result != null && result.length == 2) {
                return new StringBuffer().append(result[0]).append("==").append(result[1]).toString();
            }
            return expression;
        }
        return expression;
    }

    /**
     * Pairs each table data name with its TableData in the iterator's order, skipping names whose
     * lookup returns null.
     */
    public static List collectionReportTableDataNameObjectList(Report report) {
        List ds = new ArrayList();
        Iterator it = report.getTableDataNameIterator();
        while (it.hasNext()) {
            String name = (String) it.next();
            TableData tableData = report.getTableData(name);
            if (tableData != null) {
                ds.add(new NameObject(name, tableData));
            }
        }
        return ds;
    }

    /**
     * isPrint true reads from the header getters and false from the footer getters; the chosen
     * object is cloned, so callers may change it without touching the report. Index 1 is tried
     * when part is 1, index 2 when needTermin is set, then 3 for odd parts or 4 for even ones, and
     * finally 0. Example: part 3, needTermin false, isPrint true tries header 3, then header 0.
     */
    public static ReportHF getReportHF(Report report, int part, boolean needTermin, boolean isPrint) {
        ReportHF rhf = null;
        if (part == 1) {
            if (isPrint && report.getHeader(1) != null) {
                try {
                    rhf = (ReportHF) report.getHeader(1).clone();
                } catch (CloneNotSupportedException e) {
                    // A failed clone is only logged; rhf stays null, so the next fallback is still
                    // tried.
                    FRCoreContext.log(e);
                }
            } else if (!isPrint && report.getFooter(1) != null) {
                try {
                    rhf = (ReportHF) report.getFooter(1).clone();
                } catch (CloneNotSupportedException e) {
                    FRCoreContext.log(e);
                }
            }
        }
        if (needTermin && rhf == null) {
            if (isPrint && report.getHeader(2) != null) {
                try {
                    rhf = (ReportHF) report.getHeader(2).clone();
                } catch (CloneNotSupportedException e) {
                    FRCoreContext.log(e);
                }
            } else if (!isPrint && report.getFooter(2) != null) {
                try {
                    rhf = (ReportHF) report.getFooter(2).clone();
                } catch (CloneNotSupportedException e) {
                    FRCoreContext.log(e);
                }
            }
        }
        // Java's remainder keeps the sign, so a negative odd part such as -1 gives -1, which is
        // not 0, and still selects index 3.
        if (part % 2 != 0) {
            if (rhf == null) {
                if (isPrint && report.getHeader(3) != null) {
                    try {
                        rhf = (ReportHF) report.getHeader(3).clone();
                    } catch (CloneNotSupportedException e) {
                        FRCoreContext.log(e);
                    }
                } else if (!isPrint && report.getFooter(3) != null) {
                    try {
                        rhf = (ReportHF) report.getFooter(3).clone();
                    } catch (CloneNotSupportedException e) {
                        FRCoreContext.log(e);
                    }
                }
            }
        } else if (part % 2 == 0 && rhf == null) {
            if (isPrint && report.getHeader(4) != null) {
                try {
                    rhf = (ReportHF) report.getHeader(4).clone();
                } catch (CloneNotSupportedException e) {
                    FRCoreContext.log(e);
                }
            } else if (!isPrint && report.getFooter(4) != null) {
                try {
                    rhf = (ReportHF) report.getFooter(4).clone();
                } catch (CloneNotSupportedException e) {
                    FRCoreContext.log(e);
                }
            }
        }
        // Last fallback, index 0; if its clone fails, the method returns null.
        if (rhf == null) {
            if (isPrint) {
                try {
                    rhf = (ReportHF) report.getHeader(0).clone();
                } catch (CloneNotSupportedException e) {
                    FRCoreContext.log(e);
                }
            } else {
                try {
                    rhf = (ReportHF) report.getFooter(0).clone();
                } catch (CloneNotSupportedException e) {
                    FRCoreContext.log(e);
                }
            }
        }
        return rhf;
    }

    /**
     * Pages are appended into one WorkSheet: each page's cells are shifted by the last column and
     * last row the accumulated report reports before that page is added, so later pages sit
     * further right and further down. Only cells are carried over; each page's settings, column
     * widths and row heights are dropped.
     */
    public static Report createReportFromReportPages(Iterator reportPages) {
        Report report = new WorkSheet();
        while (reportPages.hasNext()) {
            ReportPage rp = (ReportPage) reportPages.next();
            int startCol = report.getLastColumn();
            int startRow = report.getLastRow();
            Iterator cellIt = createReportFromReportPage(rp).cellIterator();
            while (cellIt.hasNext()) {
                CellElement cell = (CellElement) cellIt.next();
                report.addCellElement(cell.deriveCellElement(cell.getColumn() + startCol, cell.getRow() + startRow), false);
            }
        }
        return report;
    }

    /**
     * Each paint element must be a CellPaintElement, or the cast fails. Margins and header and
     * footer heights are divided by the resolution of a fresh ReportSettings; for example, a top
     * margin of 192 with a resolution of 96 becomes 2.
     */
    public static Report createReportFromReportPage(ReportPage reportPage) {
        Report report = new WorkSheet();
        int cellCount = reportPage.getPaintElementCount();
        for (int i = 0; i < cellCount; i++) {
            report.addCellElement(generateCellElement((CellPaintElement) reportPage.getPaintElement(i)));
        }
        ReportSettings reportSettings = new ReportSettings();
        reportSettings.setOrientation(reportPage.getOrientation());
        Margin margin = new Margin();
        margin.setTop(reportPage.getMarginTop() / reportSettings.getResolution());
        margin.setLeft(reportPage.getMarginLeft() / reportSettings.getResolution());
        margin.setRight(reportPage.getMarginRight() / reportSettings.getResolution());
        margin.setBottom(reportPage.getMarginBottom() / reportSettings.getResolution());
        reportSettings.setMargin(margin);
        reportSettings.setHorizontalCenterOnPage(reportPage.isHorizontalCenterOnPage());
        reportSettings.setVerticalCenterOnPage(reportPage.isVerticalCenterOnPage());
        reportSettings.setHeaderHeight(reportPage.getHeaderHeight() / reportSettings.getResolution());
        reportSettings.setFooterHeight(reportPage.getFooterHeight() / reportSettings.getResolution());
        reportSettings.setBackground(reportPage.getBackground());
        report.setReportSettings(reportSettings);
        // Widths and heights are copied by index, so the report gets exactly as many set columns
        // and rows as the page arrays hold.
        double[] columnWidthArray = reportPage.getColumnWidthArray();
        for (int i = 0; i < columnWidthArray.length; i++) {
            report.setColumnWidth(i, columnWidthArray[i]);
        }
        double[] rowHeightArray = reportPage.getRowHeightArray();
        for (int i = 0; i < rowHeightArray.length; i++) {
            report.setRowHeight(i, rowHeightArray[i]);
        }
        return report;
    }

    /**
     * Only position, spans, value and style are copied from the painted cell into the new
     * CellElement.
     */
    public static CellElement generateCellElement(CellPaintElement paintElement) {
        CellElement cellElement = new CellElement(paintElement.getColumn(), paintElement.getRow(), paintElement.getColumnSpan(), paintElement.getRowSpan(), paintElement.getValue());
        cellElement.setStyle(paintElement.getStyle());
        return cellElement;
    }

    /**
     * The first matching instanceof test wins; null and any unlisted editor type both fall back to
     * the "Text" label.
     */
    public static String cellEditorDefToString(CellEditorDef cellEditorDef) {
        if (cellEditorDef == null) {
            return Inter.getLocText("Text");
        }
        if (cellEditorDef instanceof TextCellEditorDef) {
            return Inter.getLocText("Text");
        }
        if (cellEditorDef instanceof NumberCellEditorDef) {
            return Inter.getLocText("Number");
        }
        if (cellEditorDef instanceof ComboBoxCellEditorDef) {
            return Inter.getLocText("ComboBox");
        }
        if (cellEditorDef instanceof DateCellEditorDef) {
            return Inter.getLocText("Date");
        }
        if (cellEditorDef instanceof FileCellEditorDef) {
            return Inter.getLocText("File");
        }
        if (cellEditorDef instanceof CheckBoxFieldCellEditorDef) {
            return Inter.getLocText("CheckBoxField");
        }
        if (cellEditorDef instanceof RadioFieldCellEditorDef) {
            return Inter.getLocText("RadioField");
        }
        return Inter.getLocText("Text");
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so callers such as
     * getColumnNameClassList need no try block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}

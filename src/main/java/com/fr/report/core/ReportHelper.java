/*
 * Static helpers that get report templates ready to compute and paint. Float elements are measured
 * against the report's column-width and row-height lists to find the cells they cover. Cells are
 * cloned and evaluated through a Calculator, and then wrapped, along with float elements, into
 * paint elements. A reportlet path is mapped to a file under the "reportlets" folder of the
 * context's real path and imported, but only when it resolves inside that folder. Sheets stored as
 * cell values are merged into their host sheet by splitting columns and rows until both grids line
 * up, and workbooks can have their formulas recalculated or their results cleared.
 */
package com.fr.report.core;

import com.fr.base.BaseUtils;
import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.core.FRCoreContext;
import com.fr.chart.Chart;
import com.fr.chart.core.ChartPainter;
import com.fr.report.AbstractReport;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.Report;
import com.fr.report.ReportParameterAttr;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.paint.CellPaintElement;
import com.fr.report.core.paint.FloatPaintElement;
import com.fr.report.highlight.Highlight;
import com.fr.report.highlight.HighlightGroup;
import com.fr.report.hyperlink.Hyperlink;
import com.fr.report.hyperlink.ReportletHyperlink;
import com.fr.report.hyperlink.WebHyperlink;
import com.fr.report.io.TemplateImporter;
import com.fr.report.painter.BarcodePainter;
import com.fr.report.script.Calculator;
import com.fr.report.script.Primitive;
import com.fr.util.Utils;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class ReportHelper {
    /**
     * The private constructor means the class is used only through its static methods.
     */
    private ReportHelper() {
    }

    /**
     * Finds the column and row where a float element ends. It starts at the element's anchor cell
     * and offset, adds widths and heights one index at a time until its size is covered, and
     * returns the exclusive end column and row plus how much of that last column and row it uses.
     */
    public static Point2D[] calculateLastColumnAndRowOfFloatElement(Report report,
                                                                    FloatElement floatElement) {
        int column = floatElement.getColumn();
        int row = floatElement.getRow();
        double leftDistance = floatElement.getLeftDistance();
        double topDistance = floatElement.getTopDistance();
        Dimension2D size = floatElement.getSize();

        // For an AbstractReport these are the report's own live lists, so only reads are done
        // here.
        DynamicValueList columnWidthList = getColumnWidthList(report);
        DynamicValueList rowHeightList = getRowHeightList(report);

        int originColumn = column;
        int originRow = row;

        int lastColumn = 0, lastRow = 0;
        double lastColumnWidth = 0, lastRowHeight = 0;
        // Starting at minus the left offset means the part of the anchor column that lies before
        // the element is not counted. With widths 50, 50, 50, offset 20 and width 70, the sum goes
        // -20+50=30, then 80, so it stops at the second column.
        double drawWidth = -leftDistance;
        int cursor = column;
        while (true) {
            drawWidth += columnWidthList.get(cursor);
            if (drawWidth >= size.getWidth()) {
                lastColumn = cursor;
                // This is the element's width minus what was covered before the last column. In
                // the example above, 70 - (80 - 50) = 40 of the second column is used.
                lastColumnWidth = size.getWidth() -
                        (drawWidth - columnWidthList.get(cursor));
                break;
            }
            cursor++;
        }
        // Heights are handled the same way as widths, starting from minus the top offset inside
        // the anchor row.
        double drawHeight = -topDistance;
        cursor = row;
        while (true) {
            drawHeight += rowHeightList.get(cursor);
            if (drawHeight >= size.getHeight()) {
                lastRow = cursor;
                lastRowHeight = size.getHeight() -
                        (drawHeight - rowHeightList.get(cursor));
                break;
            }
            cursor++;
        }
        // The column and row are returned one past the last covered index. The Point holds these
        // exclusive ends, and the Point2D.Double holds the used width and height of the last
        // column and row.
        return new Point2D[]{new Point(lastColumn + 1, lastRow + 1),
                new Point2D.Double(lastColumnWidth, lastRowHeight)};
    }

    /**
     * Builds one FloatElementExecuteHelper for each float element, in the report's own order. Each
     * helper holds the element's end column and row and the used size of that last cell.
     */
    public static List calculateLastColRowAndFlowElementExecuteHelper(Report report) {
        List tempList = new ArrayList();
        int lastColumn = 0, lastRow = 0;
        // The loop runs backwards and inserts at index 0, so the list keeps the same order as the
        // report's float elements.
        for (int i = report.getFloatElementCount() - 1; i >= 0; i--) {
            FloatElement floatElement = report.getFloatElement(i);
            Point2D[] lastColumnRowAndWidthHeight = ReportHelper.calculateLastColumnAndRowOfFloatElement(report, floatElement);
            tempList.add(0, new FloatElementExecuteHelper(
                    floatElement, (int) lastColumnRowAndWidthHeight[0].getX(),
                    (int) lastColumnRowAndWidthHeight[0].getY(),
                    lastColumnRowAndWidthHeight[1].getX(),
                    lastColumnRowAndWidthHeight[1].getY()));
            lastColumn = Math.max(lastColumn, (int) lastColumnRowAndWidthHeight[0].getX());
            lastRow = Math.max(lastRow, (int) lastColumnRowAndWidthHeight[0].getY());
        }

        return tempList;
    }

    /**
     * Returns the first name prefix+N, counting N up from 0, that no float element already has.
     * For example, with existing names Float0 and Float2 it returns Float1. Each candidate is
     * checked against every element, so the cost grows with the square of the number of elements.
     */
    public static String createNextFloatElementName(String prefix, Report report) {
        int count = report.getFloatElementCount();
        int cursor = 0;
        while (true) {
            String name = prefix + cursor;
            boolean conflictName = false;
            for (int i = 0; i < count; i++) {
                FloatElement floatElement = report.getFloatElement(i);
                if (floatElement.getName().equals(name)) {
                    conflictName = true;
                    break;
                }
            }
            if (!conflictName) {
                return name;
            }
            cursor++;
        }
    }

    /**
     * Works on a clone so the template cell keeps its value, highlights and hyperlinks. The clone
     * is then prepared for painting through the three-argument applyCellElementForPaint.
     */
    public static CellElement cloneCellElementForPaint(Calculator calculator,
                                                       CellElement cellElement) {
        CellElement r_cellElement = null;
        try {
            r_cellElement = (CellElement) cellElement.clone();
        } catch (CloneNotSupportedException e) {
            FRCoreContext.log(Level.WARNING, e.getMessage(), e);
            return r_cellElement;
        }
        applyCellElementForPaint(calculator, r_cellElement);
        return r_cellElement;
    }

    /**
     * Prepares the cell with formula evaluation turned on.
     */
    public static void applyCellElementForPaint(Calculator calculator,
                                                CellElement r_cellElement) {
        applyCellElementForPaint(calculator, r_cellElement, true);
    }

    /**
     * Prepares a cell for painting in place, and the order of steps matters. The formula result
     * comes first so that highlights, the display map, hyperlink parameters and the barcode all
     * see it. The barcode comes last and replaces the value with a painter built from whatever the
     * earlier steps left. With evaluateFormula false the formula is not evaluated and its existing result is
     * used. A null value leaves the cell untouched.
     */
    public static void applyCellElementForPaint(Calculator calculator,
                                                CellElement r_cellElement, boolean evaluateFormula) {
        // This first value stays in the local variable for the whole method. The hyperlink step
        // below hands this original object to its parameters, even when highlights or the display
        // map have since replaced the cell's value.
        Object value = r_cellElement.getValue();
        if (value == null) return;
        // When evaluateFormula is true, the formula's result is set here, on the Formula object
        // itself, before any other step reads it.
        if (value instanceof Formula && evaluateFormula) {
            ((Formula) value).setResult(ScriptUtils.executeFormula(calculator, (Formula) value, r_cellElement));
        }

        if (value instanceof ChartPainter) {
            ((ChartPainter) value).setModel(1);
        }

        // Highlights are checked in group order, and each one whose condition holds runs its
        // action. Later highlights therefore see any changes made by earlier ones.
        HighlightGroup highlightGroup = r_cellElement.getHighlightGroup();
        if (highlightGroup != null) {
            for (int i = 0; i < highlightGroup.size(); i++) {
                Highlight highlight = highlightGroup.getHighlight(i);
                if (highlight.eval(r_cellElement, calculator)) {
                    highlight.action(r_cellElement, calculator);
                }
            }
        }

        // The display map is looked up with the string form of the formula result, or of the plain
        // value. A hit replaces the cell's value; a miss leaves it as it is.
        Map map = r_cellElement.getMap();
        if (map != null) {
            Object key = null;
            if (r_cellElement.getValue() instanceof Formula) {
                key = ((Formula) r_cellElement.getValue()).getResult();
            } else
                key = r_cellElement.getValue();
            Object valueObj = map.get("" + key);
            // A whole-number Number gets a second try using its int form. A Double 3.0 first looks
            // up "3.0", then "3", so a map keyed by integers still matches.
            if (valueObj == null && key instanceof Number && ((Number) key).intValue() == ((Number) key).doubleValue()) {
                valueObj = map.get("" + ((Number) key).intValue());
            }
            if (valueObj != null) r_cellElement.setValue(valueObj);
        }

        // The keys are copied to an array before looping, and each hyperlink's parameters are
        // changed in place.
        if (r_cellElement.getHyperlinkMap() != null) {
            Map hyperlinkMap = r_cellElement.getHyperlinkMap();
            Object[] keyArray = hyperlinkMap.keySet().toArray();
            for (int i = 0; i < keyArray.length; i++) {
                Hyperlink hyperlink = (Hyperlink) hyperlinkMap.get(keyArray[i]);
                com.fr.report.parameter.Parameter[] parameters = null;
                if (hyperlink instanceof ReportletHyperlink) {
                    parameters = ((ReportletHyperlink) hyperlink).getParameters();
                } else if (hyperlink instanceof WebHyperlink) {
                    parameters = ((WebHyperlink) hyperlink).getParameters();
                }
                // Hyperlinks that are neither reportlet nor web links have no parameters to fill
                // and are skipped.
                if (parameters == null) continue;
                for (int j = 0; j < parameters.length; j++) {
                    com.fr.report.parameter.Parameter parameter = parameters[j];
                    int type = parameter.getType();
                    // Parameters of any type other than these two are left unchanged.
                    if (type == 10) {
                        // the parameter takes the cell's own value
                        parameter.setValue(value);
                    }else if(type == 11){
                        // the parameter holds a formula that is evaluated here
                        Formula formula = (Formula)parameter.getValue();
                        formula.setResult(ScriptUtils.executeFormula(calculator, formula, r_cellElement));
                    }
                }
            }
        }

        // The barcode is built from the current value, taking the formula result where there is
        // one. A null value leaves the cell as it is, with no barcode painter set.
        if (r_cellElement.getBarcodeAttr() != null) {
            Object barcodeValue = r_cellElement.getValue();
            if (barcodeValue instanceof Formula) {
                barcodeValue = ((Formula) barcodeValue).getResult();
            }
            if (barcodeValue != null) {
                BarcodePainter barcodePainter = new BarcodePainter(r_cellElement.getBarcodeAttr(), barcodeValue.toString());
                r_cellElement.setValue(barcodePainter);
            }
        }
    }

    /**
     * Copies everything painting needs from a cell into a new CellPaintElement. columnRowSpan
     * carries the column in x, the row in y, and the column and row spans in width and height.
     */
    public static CellPaintElement generateCellPaintElement(
            CellElement cellElement, Object value,
            Rectangle columnRowSpan, Rectangle2D paintRectangle, Rectangle2D clipRectangle) {
        CellPaintElement cellPaintElement = new CellPaintElement();
        cellPaintElement.setPaintRectangle(paintRectangle);
        cellPaintElement.setClipRectangle(clipRectangle);
        cellPaintElement.setCellElement(cellElement);
        cellPaintElement.setStyle(cellElement.getStyle());
        cellPaintElement.setHyperlinkMap(cellElement.getHyperlinkMap());
        CellGUIAttr cellGUIAttr = cellElement.getCellGUIAttr();
        // A cell without GUI attributes falls back to the shared default, so its print-background
        // flag and tooltip still get values.
        if (cellGUIAttr == null)
            cellGUIAttr = CellGUIAttr.DEFAULT_CELLGUIATTR;
        cellPaintElement.setPrintBackground(cellGUIAttr.isPrintBackground());
        cellPaintElement.setTooltipText(cellGUIAttr.getTooltipText());
        // Callers pass a prepared value, for example from a cell that went through
        // applyCellElementForPaint. When they pass null, the cell's stored value is used.
        if (value == null) {
            value = cellElement.getValue();
        }
        cellPaintElement.setValue(value);
        cellPaintElement.setColumn(columnRowSpan.x);
        cellPaintElement.setRow(columnRowSpan.y);
        cellPaintElement.setColumnSpan(columnRowSpan.width);
        cellPaintElement.setRowSpan(columnRowSpan.height);

        return cellPaintElement;
    }

    /**
     * Wraps a float element for painting. Its value is the element's own object, not a copy, so a
     * chart painter's model is set on the element itself.
     */
    public static FloatPaintElement generateFloatPaintElement(
            FloatElement floatElement, Rectangle2D paintRectangle, Rectangle2D clipRectangle) {
        FloatPaintElement floatPaintElement = new FloatPaintElement(paintRectangle, clipRectangle);
        Object value = floatElement.getValue();
        if (value instanceof ChartPainter) {
            ((ChartPainter) value).setModel(1);
        }
        floatPaintElement.setValue(value);
        floatPaintElement.setStyle(floatElement.getStyle());
        floatPaintElement.setHyperlinkMap(floatElement.getHyperlinkMap());

        return floatPaintElement;
    }

    /**
     * A path ending in ".cpt" (in any case) is a template: backslashes are turned into forward
     * slashes and a leading separator is added if there is none. Any other string is taken as a
     * dotted class name, so "com.x.Foo" becomes "/com/x/Foo.class" on a system whose separator is
     * "/".
     */
    public static String converNewReportletPath(String filepath) {
        if (filepath.toLowerCase().endsWith(".cpt")) {
            // The double-backslash pair is replaced before the single one, so a doubled separator
            // becomes a single slash instead of two.
            filepath = Utils.replaceAllString(filepath, "\\\\", "/");
            filepath = Utils.replaceAllString(filepath, "\\", "/");

            if (!filepath.startsWith("/"))
                filepath = File.separator + filepath;
        } else {
            filepath = Utils.replaceAllString(filepath, ".", "/");
            filepath = File.separator + filepath + ".class";
        }
        return filepath;
    }

    /**
     * Returns null when the mapped path falls outside the reportlets folder, when no file exists
     * there, or when importing throws. Import errors are logged as warnings rather than thrown.
     */
    public static Report generateReportFromReportletPath(String filepath) {
        Report report = null;
        filepath = ReportHelper.converNewReportletPath(filepath);

        FRCoreContext frCoreContext = FRCoreContext.getFRCoreContext();
        String realPath = frCoreContext.getRealPath();
        File reportletsFolder = new File(realPath + File.separator + "reportlets");
        File template = new File(realPath + File.separator + "reportlets" + File.separator + filepath);
        // The containment check comes before the existence check, so a path whose ".." parts lead
        // outside the folder is never opened.
        if (isInsideFolder(reportletsFolder, template) && template.exists()) {
            try {
                TemplateImporter importer = new TemplateImporter(template);
                report = importer.generateReport();
            } catch (Exception e) {
                FRContext.getFRContext().getLogger().log(Level.WARNING, e.getMessage(), e);
            }
        }
        return report;
    }

    /**
     * Compares canonical paths, which resolve ".." parts and links. The separator added to the
     * base means that a sibling such as "reportlets2" does not count as inside "reportlets". If a
     * path cannot be resolved, the answer is false.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * An AbstractReport, or the selected sheet of a WorkBook when that sheet is one, returns its
     * own list, so changes to it change that report. Any other report gets a new list filled from
     * getRowHeight, with the default height given for the rest.
     */
    public static DynamicValueList getRowHeightList(Report report) {
        if (report instanceof AbstractReport) {
            return ((AbstractReport) report).rowHeightList_DEC;
        } else if (report instanceof WorkBook) {
            Report tmpReport = ((WorkBook) report).getReport(((WorkBook) report).getSelectedIndex());
            if (tmpReport instanceof AbstractReport) {
                return ((AbstractReport) tmpReport).rowHeightList_DEC;
            } else {
                report = tmpReport;
            }
        }
        DynamicValueList rowList = new DynamicValueList(ReportCoreConstants.DEFAULT_ROW_HEIGHT, report.getRowCount());
        for (int i = 0, len = report.getRowCount(); i < len; i++) {
            rowList.set(i, report.getRowHeight(i));
        }
        return rowList;
    }

    /**
     * Works like getRowHeightList, but for column widths and the default column width.
     */
    public static DynamicValueList getColumnWidthList(Report report) {
        if (report instanceof AbstractReport) {
            return ((AbstractReport) report).columnWidthList_DEC;
        } else if (report instanceof WorkBook) {
            Report tmpReport = ((WorkBook) report).getReport(((WorkBook) report).getSelectedIndex());
            if (tmpReport instanceof AbstractReport) {
                return ((AbstractReport) tmpReport).columnWidthList_DEC;
            } else {
                report = tmpReport;
            }
        }
        DynamicValueList columnList = new DynamicValueList(ReportCoreConstants.DEFAULT_COL_WIDTH, report.getColumnCount());
        for (int i = 0, len = report.getColumnCount(); i < len; i++) {
            columnList.set(i, report.getColumnWidth(i));
        }
        return columnList;
    }

    /**
     * Every report parameter is assigned from the map by name, and a name missing from the map
     * sets that parameter to null. A null map leaves all parameters untouched.
     */
    public static void applyParameterNameValuesToReport(Report report, Map parameterNameValueMap) {
        if (parameterNameValueMap == null) return;
        try {
            com.fr.report.parameter.Parameter[] parameters = report.getParameters();
            for (int i = 0; i < parameters.length; i++) {
                com.fr.report.parameter.Parameter parameter = parameters[i];
                parameter.setValue(parameterNameValueMap.get(parameter.getName()));
            }
        } catch (Exception e) {
            FRCoreContext.log(e);
        }
    }

    /**
     * Evaluates every formula cell and stores its result. One Calculator is shared across all
     * sheets. When b is true, only the selected sheet is done, and the first failing formula ends
     * the whole call. When b is false, failures are logged and the other cells and sheets go on.
     */
    public static void recalculate(WorkBook wb, boolean b) throws Exception {
        Calculator calculator = new Calculator();
        for (int i = 0, len = wb.getReportCount(); i < len; i++) {
            Report report = wb.getReport(i);
            if (b && i != wb.getSelectedIndex()) continue;

            calculator.setCurrentReport(report); // 更新当前的Report

            // ----------------- Parameters ----------------
            ReportParameterAttr reportParameterAttr = report.getReportParameterAttr();
            if (reportParameterAttr != null) {
                int parCount = reportParameterAttr.getParameterCount();
                for (int j = 0; j < parCount; j++) {
                    // Each parameter is made visible to formulas under its name with a "$" in
                    // front, for example "$year".
                    calculator.set("$" + reportParameterAttr.getParameter(j).getName(),
                                    reportParameterAttr.getParameter(j).getValue());
                }
            }
            // ---------------- CellElements ---------------------
            for (Iterator cellIt = report.cellIterator(); cellIt.hasNext();) {
                CellElement cellElement = (CellElement) cellIt.next();
                Object v = cellElement.getValue();
                if (v instanceof Formula) {
                    Formula formula = (Formula) v;
                    try {
                        // The result is stored on the Formula, where isNull, the display map and
                        // barcodes later read it through getResult.
                        formula.setResult(ScriptUtils.executeFormula(calculator, formula, report, cellElement));
                    } catch (Throwable e) {
                        // The error names the sheet and the cell, as "Sheet!cell", along with the
                        // formula text, so the broken cell can be found.
                        System.err.println("Error ColumnRow:" + wb.getSheetName(i) + "!" + BaseUtils.convertColumnRowToCellString(new ColumnRow(cellElement.getColumn(), cellElement.getRow()))
                                + "\tcontent:" + formula.getContent());
                        FRCoreContext.log(e);
                        if (b) return;
                    }
                }
            }
        }

    }

    /**
     * Collects Chart values from cells first and then from float elements, in iteration order.
     * Only this one report is searched; sheets held inside cells are not entered.
     */
    public static List getAllChartsOfReportWithOutWorkBook(Report report) {
        List r_charts = new ArrayList();
        int count = report.getFloatElementCount();
        for (Iterator cellIt = report.cellIterator(); cellIt.hasNext();) {
            CellElement cellElement = (CellElement) cellIt.next();
            Object value = cellElement.getValue();
            if (value instanceof Chart)
                r_charts.add(value);
        }
        for (int i = 0; i < count; i++) {
            FloatElement floatElement = report.getFloatElement(i);
            Object value = floatElement.getValue();
            if (value instanceof Chart)
                r_charts.add(value);
        }
        return r_charts;
    }

    /**
     * Splits a reference such as "A1:C3" on ':' and finds the smallest rectangle that holds every
     * part that parses to a valid column and row. Parts that do not parse are skipped.
     */
    public static void parseCellElementStatement(Report report, String statement, List r_cellElements) {
        String[] statements = Utils.splitString(statement, ':');
        if (statements.length == 0) return;
        int col1 = -1, col2 = -1, row1 = -1, row2 = -1;
        for (int i = 0; i < statements.length; i++) {
            ColumnRow columnRow = BaseUtils.convertCellStringToColumnRow(statements[i]);
            if (columnRow.getColumn() > -1 && columnRow.getRow() > -1) {
                if (col1 == -1) {
                    col1 = col2 = columnRow.getColumn();
                    row1 = row2 = columnRow.getRow();
                } else {
                    col1 = Math.min(col1, columnRow.getColumn());
                    col2 = Math.max(col2, columnRow.getColumn());
                    row1 = Math.min(row1, columnRow.getRow());
                    row2 = Math.max(row2, columnRow.getRow());
                }
            }
        }
        // The rectangle is walked column by column. Only cells that exist are appended, and they
        // are added to the caller's list, which is not cleared first.
        for (int col = col1; col <= col2; col++) {
            for (int row = row1; row <= row2; row++) {
                CellElement cellElement = report.getCellElement(col, row);
                if (cellElement != null) r_cellElements.add(cellElement);
            }
        }
    }

    /**
     * Finds the first cell whose value is a WorkSheet and merges that sub-sheet into the host grid
     * in place of the cell. It then calls itself on the result until no such cell is left. When
     * there is none, or cloning fails, the input sheet is returned unchanged.
     */
    public static WorkSheet removeSubReportToGenerate(WorkSheet workSheet) {
        for (Iterator it1 = workSheet.cellIterator(); it1.hasNext();) {
            CellElement cellElement = (CellElement) it1.next();
            if (cellElement.getValue() instanceof WorkSheet) {
                WorkSheet sheet, original;
                WorkSheet subReport;
                try {
                    // Three clones are used: sheet receives the output, original is read for the
                    // old layout and may gain one column and row, and subReport may gain a filler
                    // column and row. The input sheet itself is not changed.
                    sheet = (WorkSheet) workSheet.clone();
                    original = (WorkSheet) workSheet.clone();
                    subReport = (WorkSheet) ((WorkSheet) cellElement.getValue()).clone();
                } catch (CloneNotSupportedException e) {
                    return workSheet;
                }

                // Only the cells are dropped; the copied column widths and row heights stay, and
                // the steps below adjust them.
                sheet.removeAllCellElements();

                int c1, c2, c3, c4;
                int r1, r2, r3, r4;
                double width1 = 0, width2 = 0;
                double height1 = 0, height2 = 0;

                // c1..c2 are the host cell's columns, and c3..c4 are all the sub-sheet's columns.
                c1 = cellElement.getColumn();
                c2 = c1 + cellElement.getColumnSpan() - 1;
                c3 = 0;
                c4 = subReport.getLastColumn();

                for (int i = c1; i <= c2; i++) width1 += original.getColumnWidth(i);
                for (int i = c3; i <= c4; i++) width2 += subReport.getColumnWidth(i);
                // The two spans are made equal in width. If the host is wider, the sub-sheet gets
                // a filler column for the gap. Otherwise a column of the missing width is inserted
                // after the host span, in both original and sheet.
                if (Math.abs(width1 - width2) >= 1E-6) {
                    if (width1 > width2) {
                        c4++;
                        subReport.setColumnWidth(c4, width1 - width2);
                    } else {
                        c2++;
                        original.insertColumn(c2);
                        original.setColumnWidth(c2, width2 - width1);

                        sheet.insertColumn(c2);
                        sheet.setColumnWidth(c2, width2 - width1);
                    }
                }
                int c2_ = original.getLastColumn();

                // Each index is an original or sub-sheet column, and its value is where that
                // column starts in the new sheet. A cell's span is the start of col+span minus the
                // start of col.
                List originColumnsTransformMap = new ArrayList(c2_ + 2);
                List subColumnsTransformMap = new ArrayList(c4 + 2);
                for (int i = 0; i <= c1; i++) {
                    originColumnsTransformMap.add(i, new Integer(i));
                }
                int originColumnCursor = c1;
                int sheetColumnCursor = c1;
                int subColumnCursor = c3;
                int subReportCounter = c3;
                subColumnsTransformMap.add(subColumnCursor, new Integer(subReportCounter));
                double width =
                        original.getColumnWidth(c1);
                double tempWidth = 0.0;
                // Sub widths are added up against the width left in the current original column.
                // When the sum meets it exactly, both cursors move on. When the sum falls short,
                // the sheet column is split at that point. When the sum overshoots, the original
                // column is closed and the same sub column is used again. With original widths 30
                // and 70 against sub widths 50 and 50, the sheet columns come out as 30, 20 and
                // 50.
                while (subColumnCursor <= c4) {
                    double subWidth = subReport.getColumnWidth(subColumnCursor);
                    tempWidth += subWidth;
                    if (Math.abs(tempWidth - width) <= 1E-6) {
                        sheet.setColumnWidth(sheetColumnCursor, width);
                        tempWidth = 0.0;
                        originColumnCursor++;
                        width = original.getColumnWidth(originColumnCursor);
                        sheetColumnCursor++;
                        originColumnsTransformMap.add(originColumnCursor, new Integer(sheetColumnCursor));
                        subColumnCursor++;
                        subReportCounter++;
                        subColumnsTransformMap.add(subColumnCursor, new Integer(subReportCounter));
                    } else if (tempWidth < width) {
                        sheet.setColumnWidth(sheetColumnCursor, tempWidth);
                        sheetColumnCursor++;
                        // Inserting at the next index makes a new sheet column for the rest of the
                        // original column and pushes the later widths to the right.
                        sheet.columnWidthList_DEC.insert(sheetColumnCursor);
                        width -= tempWidth;
                        tempWidth = 0.0;
                        subColumnCursor++;
                        subReportCounter++;
                        subColumnsTransformMap.add(subColumnCursor, new Integer(subReportCounter));
                    } else {
                        // The sheet column ends at the original boundary. Only the sub counter
                        // moves on, because that sub column now also covers the next sheet column.
                        sheet.setColumnWidth(sheetColumnCursor, width);
                        subReportCounter++;
                        // the same sub column is added again in the next round, so take its width off beforehand
                        tempWidth = tempWidth - width - subWidth;
                        originColumnCursor++;
                        width = original.getColumnWidth(originColumnCursor);
                        sheetColumnCursor++;
                        originColumnsTransformMap.add(originColumnCursor, new Integer(sheetColumnCursor));
                    }
                }
                subColumnsTransformMap.add(subColumnCursor, new Integer(subReportCounter));
                // Original columns to the right of the merged span move right by the number of
                // columns that were added.
                while (originColumnCursor <= c2_) {
                    originColumnsTransformMap.add(originColumnCursor, new Integer(sheetColumnCursor));
                    originColumnCursor++;
                    sheetColumnCursor++;
                }
                originColumnsTransformMap.add(originColumnCursor, new Integer(sheetColumnCursor));

                // Rows go through the same steps as columns above, with r1..r2 as the host cell's
                // rows and r3..r4 as the sub-sheet's rows.
                r1 = cellElement.getRow();
                r2 = r1 + cellElement.getRowSpan() - 1;
                r3 = 0;
                r4 = subReport.getLastRow();

                for (int i = r1; i <= r2; i++) height1 += original.getRowHeight(i);
                for (int i = r3; i <= r4; i++) height2 += subReport.getRowHeight(i);
                // The heights are made equal just as the widths were: a filler row is added to the
                // sub-sheet, or a row is inserted after the host span.
                if (Math.abs(height1 - height2) >= 1E-6) {
                    if (height1 > height2) {
                        r4++;
                        subReport.setRowHeight(r4, height1 - height2);
                    } else {
                        r2++;
                        original.insertRow(r2);
                        original.setRowHeight(r2, height2 - height1);

                        sheet.insertRow(r2);
                        sheet.setRowHeight(r2, height2 - height1);
                    }
                }
                int r2_ = original.getLastRow();

                List originRowsTransformMap = new ArrayList(r2_ + 2);
                List subRowsTransformMap = new ArrayList(r4 + 2);
                for (int i = 0; i <= r1; i++) {
                    originRowsTransformMap.add(i, new Integer(i));
                }
                int originRowCursor = r1;
                int sheetRowCursor = r1;
                int subRowCursor = r3;
                int subReportRowCounter = r3;
                subRowsTransformMap.add(subRowCursor, new Integer(subReportRowCounter));
                double height = original.getRowHeight(r1);
                double tempHeight = 0.0;
                // The same three cases apply to rows: an exact match moves both cursors, a
                // shortfall splits the sheet row, and an overshoot closes the original row and
                // uses the sub row again.
                while (subRowCursor <= r4) {
                    double h = subReport.getRowHeight(subRowCursor);
                    tempHeight += h;
                    if (Math.abs(tempHeight - height) <= 1E-6) {
                        sheet.setRowHeight(sheetRowCursor, height);
                        tempHeight = 0.0;
                        originRowCursor++;
                        height = original.getRowHeight(originRowCursor);
                        sheetRowCursor++;
                        originRowsTransformMap.add(originRowCursor, new Integer(sheetRowCursor));
                        subRowCursor++;
                        subReportRowCounter++;
                        subRowsTransformMap.add(subRowCursor, new Integer(subReportRowCounter));
                    } else if (tempHeight < height) {
                        sheet.setRowHeight(sheetRowCursor, tempHeight);
                        sheetRowCursor++;
                        // The new row holds the remaining height of the original row that is being
                        // split.
                        sheet.rowHeightList_DEC.insert(sheetRowCursor);
                        height -= tempHeight;
                        tempHeight = 0.0;
                        subRowCursor++;
                        subReportRowCounter++;
                        subRowsTransformMap.add(subRowCursor, new Integer(subReportRowCounter));
                    } else {
                        sheet.setRowHeight(sheetRowCursor, height);
                        subReportRowCounter++;
                        // the same sub row is added again in the next round, so take its height off beforehand
                        tempHeight = tempHeight - height - h;
                        originRowCursor++;
                        height = original.getRowHeight(originRowCursor);
                        sheetRowCursor++;
                        originRowsTransformMap.add(originRowCursor, new Integer(sheetRowCursor));
                    }
                }
                subRowsTransformMap.add(subRowCursor, new Integer(subReportRowCounter));
                // Original rows below the merged span move down by the number of rows that were
                // added.
                while (originRowCursor <= r2_) {
                    originRowsTransformMap.add(originRowCursor, new Integer(sheetRowCursor));
                    originRowCursor++;
                    sheetRowCursor++;
                }
                originRowsTransformMap.add(originRowCursor, new Integer(sheetRowCursor));

                // Original cells are placed again at their mapped position and span. The host cell
                // is left out, because the sub-sheet's cells take its area.
                for (Iterator it2 = original.cellIterator(); it2.hasNext();) {
                    CellElement aCell = (CellElement) it2.next();
                    if (aCell == cellElement) continue;
                    int col = aCell.getColumn();
                    int colspan = aCell.getColumnSpan();
                    int row = aCell.getRow();
                    int rowspan = aCell.getRowSpan();

                    CellElement newCell = aCell.deriveCellElement(
                            ((Integer) originColumnsTransformMap.get(col)).intValue(),
                            ((Integer) originRowsTransformMap.get(row)).intValue(),
                            ((Integer) originColumnsTransformMap.get(col + colspan)).intValue() -
                                    ((Integer) originColumnsTransformMap.get(col)).intValue(),
                            ((Integer) originRowsTransformMap.get(row + rowspan)).intValue() -
                                    ((Integer) originRowsTransformMap.get(row)).intValue());
                    sheet.addCellElement(newCell, false);
                }

                // Sub-sheet cells are mapped through their own tables and then shifted to the host
                // cell's top-left corner, c1 and r1.
                for (Iterator it3 = subReport.cellIterator(); it3.hasNext();) {
                    CellElement aCell = (CellElement) it3.next();
                    int col = aCell.getColumn();
                    int row = aCell.getRow();
                    int colspan = aCell.getColumnSpan();
                    int rowspan = aCell.getRowSpan();

                    CellElement newCell = aCell.deriveCellElement(
                            ((Integer) subColumnsTransformMap.get(col)).intValue() + c1,
                            ((Integer) subRowsTransformMap.get(row)).intValue() + r1,
                            ((Integer) subColumnsTransformMap.get(col + colspan)).intValue() -
                                    ((Integer) subColumnsTransformMap.get(col)).intValue(),
                            ((Integer) subRowsTransformMap.get(row + rowspan)).intValue() -
                                    ((Integer) subRowsTransformMap.get(row)).intValue());

                    sheet.addCellElement(newCell, false);
                }
                // The merged sheet may hold more sub-sheets, including ones from inside this one,
                // so it is searched again.
                return removeSubReportToGenerate(sheet);
            }
        }
        return workSheet;
    }

    /**
     * A value counts as null if it is null, if it is Primitive.NULL, or if it is a formula whose
     * result is null by these same rules. A formula whose result was cleared by clearFormulaResult
     * therefore counts as null.
     */
    public static boolean isNull(Object value) {
        return value == null || value == Primitive.NULL ||
                (value instanceof Formula && isNull(((Formula) value).getResult()));
    }

    /**
     * For a WorkBook this calls itself on each sheet. For a single report it sets every formula
     * result to null, so the results are unset until recalculate or a paint step evaluates them
     * again.
     */
    public static void clearFormulaResult(Report report) {
        if (report instanceof WorkBook) {
            WorkBook wb = (WorkBook) report;
            for (int i = 0, len = wb.getReportCount(); i < len; i++) {
                clearFormulaResult(wb.getReport(i));
            }
        } else {
            for (Iterator cellIt = report.cellIterator(); cellIt.hasNext();) {
                CellElement cellElement = (CellElement) cellIt.next();
                Object v = cellElement.getValue();
                if (v instanceof Formula) {
                    ((Formula) v).setResult(null);
                }
            }
        }
    }
}

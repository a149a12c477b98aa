/*
 * Writes a report as a binary Excel workbook through Apache POI's HSSF model and sends it to the
 * exporter's output stream. exportReport resets the per-export caches. innerExportReport then cuts
 * each report into blocks of at most 256 columns by 65536 rows and creates one sheet per block.
 * iterateReport fills that sheet with print setup, column widths, row heights, cell values, merged
 * regions, floating shapes and pictures, and an optional freeze pane. Formula cells are only
 * collected during that pass; exportReport writes them after every sheet exists, falling back to
 * text. Cell styles, fonts, palette slots and the data format table are shared across one
 * workbook's sheets through instance fields, so these fields hold state for one export at a time.
 */
package com.fr.report.io;

import com.fr.base.BaseUtils;
import com.fr.base.FRFont;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.background.PatternBackground;
import com.fr.base.core.GraphHelper;
import com.fr.cell.core.DoubleDimension2D;
import com.fr.chart.Chart;
import com.fr.chart.core.ChartPainter;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.Margin;
import com.fr.report.PaperSize;
import com.fr.report.Report;
import com.fr.report.ReportHF;
import com.fr.report.ReportSettings;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.FloatElementExecuteHelper;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.headerfooter.DateHFElement;
import com.fr.report.core.headerfooter.HFElement;
import com.fr.report.core.headerfooter.NewLineHFElement;
import com.fr.report.core.headerfooter.NumberOfPageHFElement;
import com.fr.report.core.headerfooter.PageNumberHFElement;
import com.fr.report.core.headerfooter.TextHFElement;
import com.fr.report.core.headerfooter.TimeHFElement;
import com.fr.report.core.paint.PaintUtil;
import com.fr.report.painter.shape.LineShapePainter;
import com.fr.report.painter.shape.OvalShapePainter;
import com.fr.report.painter.shape.ShapePainter;
import com.fr.report.parameter.Parameter;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.Dimension2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingConstants;

import org.apache.poi.hssf.record.PaletteRecord;
import org.apache.poi.hssf.usermodel.EscherGraphics;
import org.apache.poi.hssf.usermodel.EscherGraphics2d;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFFooter;
import org.apache.poi.hssf.usermodel.HSSFHeader;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFPrintSetup;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFShapeGroup;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFTextbox;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.hssf.util.Region;

/**
 * Exports a report to a Microsoft Excel workbook. Each report of a WorkBook becomes its own sheet;
 * reports larger than an Excel sheet are split over several sheets.
 */

public class ExcelExporter extends AbstractExporter {

    /**
     * Shared style for cells whose Style is null; a Hashtable cannot hold a null key, so this case
     * needs its own field. It is created on first need by createHSSFCellStyle and cleared at the
     * start of each export.
     */
    private HSSFCellStyle defaultHSSFCellStyle = null;
    /**
     * Caches workbook fonts keyed by the report Font; createHSFFFont finds entries by equals, so
     * equal fonts share one HSSFFont.
     */
    private Hashtable hssfFontHash = new Hashtable();
    /**
     * Caches workbook cell styles keyed by the report Style, so cells with equal styles share one
     * HSSFCellStyle instead of adding a new one per cell.
     */
    private Hashtable hssfCellStyleHash = new Hashtable();
    /**
     * The workbook's data format table, fetched lazily by getHSSFDataFormat and reset for each
     * export.
     */
    private HSSFDataFormat format = null;

    private short colorIndex = 8;          //自定义颜色从index=9开始，0~7已经被框架占用。

    public ExcelExporter() {
        super();
    }

    /**
     * Opens the named file through the File constructor, so the file is created or truncated as
     * soon as the exporter is built; an IOException from opening it propagates.
     */
    public ExcelExporter(String excelFileName) throws IOException {
        this(new File(excelFileName));
    }

    public ExcelExporter(File excelFile) throws IOException {
        this(new FileOutputStream(excelFile));
    }

    /**
     * Everything is written to this stream; in exportReport only the single-report branch closes
     * it.
     */
    public ExcelExporter(OutputStream out) {
        super(out);
    }

    /**
     * Assembles the page iterator into one Report and runs exportReport(Report) on it, which picks
     * the branch by the returned type.
     */
    @Override
    public void exportReport(Iterator iterator) throws Exception {
        Report report = ReportUtils.createReportFromReportPages(iterator);
        exportReport(report);
    }

    /**
     * A WorkBook takes the multi-sheet branch of exportReport.
     */
    public void exportWorkBook(WorkBook wb) throws Exception {
        exportReport(wb);
    }

    public void exportReport(Report report) throws Exception {
        // Clears all per-export state, because cached styles, fonts, palette slots and the data
        // format belong to the previous HSSFWorkbook, and colorIndex must restart before the first
        // custom slot.
        defaultHSSFCellStyle = null;
        hssfFontHash.clear();
        hssfCellStyleHash.clear();
        format = null;
        colorIndex = 8;

        if (report instanceof WorkBook) {
            HSSFWorkbook wb = new HSSFWorkbook();
            // Collects cells whose formula is written only after every sheet exists. cells and
            // cellFormula are parallel lists: entry i of one matches entry i of the other.
            List cells = new ArrayList();
            List cellFormula = new ArrayList();
            WorkBook workBook = (WorkBook) report;
            for (int i = 0; i < workBook.getReportCount(); i++) {
                Report rpt = workBook.getReport(i);
                // Gives a report with no cells one blank cell at (0,0) before export; this changes
                // the report object passed in.
                if (!rpt.cellIterator().hasNext()) {
                    rpt.addCellElement(new CellElement(0, 0, ""));
                }

                // Sheet index i and the shared formula lists pass through to every block sheet of
                // this report.
                innerExportReport(rpt, workBook.getSheetName(i), wb, i, cells, cellFormula);
            }

            if (cells.size() > 0) {
                for (int i = 0; i < cells.size(); i++) {
                    HSSFCell cell = (HSSFCell) cells.get(i);
                    String formula = (String) cellFormula.get(i);
                    // Tries the text as a real formula. If POI's parsed form, read back, differs
                    // from the input ignoring case, and the input has no sheet-qualified reference
                    // such as Sheet2!B3 (non-digit word characters, then digits, after '!'), the
                    // cell reverts to a string showing '=' plus the formula. SUM(A1:A3) reads back
                    // the same and stays a formula.
                    try {
                        cell.setCellType(HSSFCell.CELL_TYPE_FORMULA);
                        cell.setCellFormula(formula);

                        if (!formula.equalsIgnoreCase(cell.getCellFormula())
                            && !formula.matches(".+![\\w&&[\\D]]+\\d+.*")) {
                            cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                            cell.setCellValue(new HSSFRichTextString("=" + formula));
                        }
                    } catch (Exception e) {
                        cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                        cell.setCellValue(new HSSFRichTextString("=" + formula));
                    }
                }
            }
            // The workbook is written once, after all sheets and formulas are complete.
            wb.write(getOutputStream());
        } else {
            List cells = new ArrayList();
            List cellFormula = new ArrayList();
            HSSFWorkbook wb = new HSSFWorkbook();
            // A non-workbook report is written under the base name "Sheet", so later blocks are
            // named Sheet[2], Sheet[3] and so on.
            innerExportReport(report, "Sheet", wb, 0, cells, cellFormula);
            if (cells != null && cells.size() > 0) {
                for (int i = 0; i < cells.size(); i++) {
                    HSSFCell cell = (HSSFCell) cells.get(i);
                    String formula = (String) cellFormula.get(i);
                    try {
                        // Same formula write and text fallback as the workbook branch.
                        cell.setCellType(HSSFCell.CELL_TYPE_FORMULA);
                        cell.setCellFormula(formula);

                        if (!formula.equalsIgnoreCase(cell.getCellFormula())
                            && !formula.matches(".+![\\w&&[\\D]]+\\d+.*")) {
                            cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                            cell.setCellValue(new HSSFRichTextString("=" + formula));
                        }
                    } catch (Exception e) {
                        cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                        cell.setCellValue(new HSSFRichTextString("=" + formula));
                    }
                }
            }
            wb.write(getOutputStream());
            // This branch also closes the output stream after writing.
            getOutputStream().close();
        }
    }

    /**
     * Walks the report in blocks, with column blocks outer and row blocks inner, and creates one
     * sheet per block. splitCount is not reset between column blocks, so names run on: a report of
     * 300 columns by 70000 rows gives S, S[2] (rows from 65536), S[3] (columns from 256) and S[4].
     * A report with zero rows or zero columns gets no sheet. fromPosition is one mutable Point
     * reused for every block, so iterateReport reads it but must not change it.
     */
    private void innerExportReport(Report report, String sheetName, HSSFWorkbook wb, int currentSheet, List cells,
                                   List cellFormula) throws Exception {
        Point fromPosition = new Point(0, 0);
        int columnCount = report.getColumnCount();
        int rowCount = report.getRowCount();

        int splitCount = 1;
        for (; fromPosition.x < columnCount; fromPosition.x += EXCELCOLS) {
            for (fromPosition.y = 0;
                 fromPosition.y < rowCount; splitCount++, fromPosition.y += EXCELROWS) {
                HSSFSheet sheet = wb.createSheet();
                // The sheet just created is the last one, so its index is getNumberOfSheets() - 1.
                wb.setSheetName(wb.getNumberOfSheets() - 1, splitCount != 1 ? (sheetName + "[" + splitCount + "]") : sheetName);
                iterateReport(report, sheet, wb, currentSheet, cells, cellFormula, fromPosition);
            }
        }
    }

    /**
     * Fills one sheet from the report block that starts at fromPosition; every sheet row and
     * column index is the report index minus that offset. The order matters: rows are created with
     * their heights before cells are filled, and merged regions, floating elements and the freeze
     * pane follow.
     */
    private void iterateReport(Report report, HSSFSheet sheet, HSSFWorkbook wb, int currentSheet, List cells,
                               List cellFormula, Point fromPosition) throws Exception {
        List listFloatHelpers;
        ReportSettings repoSettings = report.getReportSettings();

        // Columns beyond those sized further down keep this default width.
        sheet.setDefaultColumnWidth((short) 9);

        // Gathers the floating elements with their computed end cells; these are used for the
        // drawing anchors near the end of the method.
        listFloatHelpers = ReportHelper.calculateLastColRowAndFlowElementExecuteHelper(report);

        // 设置是否整页居中水平
        sheet.setHorizontallyCenter(repoSettings.isHorizontalCenterOnPage());
        // 设置是否整页垂直居中
        sheet.setVerticallyCenter(repoSettings.isVerticalCenterOnPage());

        // 在EXCEL中固定表头表尾
        if ((report instanceof WorkSheet)) {
            WorkSheet ws = (WorkSheet) report;
            int fromColHead = ws.getPageColumnHeaderFrom();
            int toColHead = ws.getPageColumnHeaderTo();
            int fromRowHead = ws.getPageRowHeaderFrom();
            int toRowHead = ws.getPageRowHeaderTo();

            // -1 means an unset bound. If only one bound of a pair is set, the other is raised to
            // 0, so a column header from -1 to 3 becomes 0 to 3. A pair with both bounds unset
            // stays -1 and is passed that way.
            if ((fromColHead > -1) || (toColHead > -1) || (fromRowHead > -1) || (toRowHead > -1)) {
                if (fromColHead > -1 || toColHead > -1) {
                    fromColHead = Math.max(0, fromColHead);
                    toColHead = Math.max(0, toColHead);
                }

                if (fromRowHead > -1 || toRowHead > -1) {
                    fromRowHead = Math.max(0, fromRowHead);
                    toRowHead = Math.max(0, toRowHead);
                }

                // Applied to the sheet created last, which is the one being filled now.
                wb.setRepeatingRowsAndColumns(wb.getNumberOfSheets() - 1, fromColHead, toColHead, fromRowHead, toRowHead);
            }
        }

        // 设置打印设置
        HSSFPrintSetup hssfPrintSetup = sheet.getPrintSetup();
        // 设置纸型
        PaperSize papersize = repoSettings.getPaperSize();
        // Known paper sizes map to HSSF paper codes, some given as raw shorts; any other size
        // falls back to A4.
        if (papersize.equals(PaperSize.PAPERSIZE_LETTER)) {
            hssfPrintSetup.setPaperSize(HSSFPrintSetup.LETTER_PAPERSIZE);
        } else if (papersize.equals(PaperSize.PAPERSIZE_HALFLETTER)) {
            hssfPrintSetup.setPaperSize((short) 2);
        } else if (papersize.equals(PaperSize.PAPERSIZE_TABLOID)) {
            hssfPrintSetup.setPaperSize((short) 3);
        } else if (papersize.equals(PaperSize.PAPERSIZE_LEDGER)) {
            hssfPrintSetup.setPaperSize((short) 4);
        } else if (papersize.equals(PaperSize.PAPERSIZE_LEGAL)) {
            hssfPrintSetup.setPaperSize(HSSFPrintSetup.LEGAL_PAPERSIZE);
        } else if (papersize.equals(PaperSize.PAPERSIZE_A3)) {
            hssfPrintSetup.setPaperSize((short) 8);
        } else if (papersize.equals(PaperSize.PAPERSIZE_A4)) {
            hssfPrintSetup.setPaperSize(HSSFPrintSetup.A4_PAPERSIZE);
        } else if (papersize.equals(PaperSize.PAPERSIZE_A5)) {
            hssfPrintSetup.setPaperSize(HSSFPrintSetup.A5_PAPERSIZE);
        } else if (papersize.equals(PaperSize.PAPERSIZE_A6)) {
            hssfPrintSetup.setPaperSize((short) 70);
        } else if (papersize.equals(PaperSize.PAPERSIZE_B4)) {
            hssfPrintSetup.setPaperSize((short) 12);
        } else if (papersize.equals(PaperSize.PAPERSIZE_B5)) {
            hssfPrintSetup.setPaperSize((short) 13);
        } else if (papersize.equals(PaperSize.PAPERSIZE_NOTE)) {
            hssfPrintSetup.setPaperSize((short) 18);
        } else {
            hssfPrintSetup.setPaperSize(HSSFPrintSetup.A4_PAPERSIZE);
        }

        // 设置打印方向
        if (repoSettings.getOrientation() == 1) {
            // An orientation value of 1 selects landscape; every other value prints portrait.
            hssfPrintSetup.setLandscape(true);
        } else {
            hssfPrintSetup.setLandscape(false);
        }

        // 设置打印顺序
        if (repoSettings.getPageOrder() == 1) {
            // A page order value of 1 sets left-to-right printing; any other value clears it.
            hssfPrintSetup.setLeftToRight(true);
        } else {
            hssfPrintSetup.setLeftToRight(false);
        }

        Margin margin = repoSettings.getMargin();

        // Header and footer heights are added to the top and bottom margins and are also used as
        // the header and footer margins, so the body starts below the header. A top margin of 0.5
        // with a header of 0.3 gives a sheet top margin of 0.8 and a header margin of 0.3.
        sheet.setMargin(HSSFSheet.TopMargin, margin.getTop() + repoSettings.getHeaderHeight());
        sheet.setMargin(HSSFSheet.LeftMargin, margin.getLeft());
        sheet.setMargin(HSSFSheet.BottomMargin, margin.getBottom() + repoSettings.getFooterHeight());
        sheet.setMargin(HSSFSheet.RightMargin, margin.getRight());
        hssfPrintSetup.setHeaderMargin(repoSettings.getHeaderHeight());
        hssfPrintSetup.setFooterMargin(repoSettings.getFooterHeight());

        // 设置页眉页脚
        applyReportHFHeader(report.getHeader(0), sheet.getHeader());
        // Only the header and footer at index 0 are exported.
        applyReportHFFooter(report.getFooter(0), sheet.getFooter());

        // Heights and widths for the whole report, indexed by report position, not sheet position.
        DynamicValueList rowHeightList = ReportHelper.getRowHeightList(report);
        DynamicValueList columnWidthList = ReportHelper.getColumnWidthList(report);

        // 设置列宽
        for (int col = fromPosition.x, colEnd = Math.min(report.getColumnCount() - 1, fromPosition.x + EXCELCOLS - 1);
             col <= colEnd; col++) {
            // colEnd is the lower of the last report column and the block's last column. A width
            // of zero or less hides the column. Otherwise the width is scaled by 34.6 and
            // truncated to a short, so 72 becomes 2491; the short cast wraps for widths above 947.
            if (columnWidthList.get(col) <= 0) {
                sheet.setColumnHidden((short) (col - fromPosition.x), true);
            } else {
                sheet.setColumnWidth((short) (col - fromPosition.x), (short) ((columnWidthList.get(col)) * 34.6));
            }
        }

        // 设置行高
        for (int row = fromPosition.y, rowEnd = Math.min(report.getRowCount() - 1, fromPosition.y + EXCELROWS - 1);
             row <= rowEnd; row++) {
            // Every row of the block is created here, so empty rows still carry their height. A
            // height of zero or less hides the row; other heights scale by 15.207675329298683, so
            // 20 becomes 304.
            HSSFRow hssfRow = sheet.createRow(row - fromPosition.y);
            if (rowHeightList.get(row) <= 0) {
                hssfRow.setZeroHeight(true);
            } else {
                hssfRow.setHeight((short) ((rowHeightList.get(row)) * 15.207675329298683));
            }
        }

        // Last row fetched in the cell loop, kept while consecutive cells fall on the same sheet
        // row.
        HSSFRow hssfRow = null;

        // 填充单元格
        HSSFPatriarch patriarch = sheet.createDrawingPatriarch();
        // Only cell elements intersecting this block are visited.
        for (Iterator it = report.intersect(fromPosition.x, fromPosition.y, EXCELCOLS, EXCELROWS); it.hasNext();) {
            CellElement ce = (CellElement) it.next();
            CellGUIAttr attr = ce.getCellGUIAttr();
            // A cell without GUI attributes is treated as having the defaults.
            if (attr == null) {
                attr = CellGUIAttr.DEFAULT_CELLGUIATTR;
            }
            // Invisible cells get no value, no style and no merged region.
            if (!(attr.isVisible())) {
                continue;
            }
            Style style = ce.getStyle();
            int col = ce.getColumn();
            int row = ce.getRow();
            int colSpan = ce.getColumnSpan();
            int rowSpan = ce.getRowSpan();

            // Every sheet cell covered by the element's span, clipped to this block, gets an
            // HSSFCell. Only the top-left report cell receives the value; the others get only a
            // style, so borders and fill cover the whole merged area. A span that starts at column
            // 250 and is 10 wide writes columns 250 to 255 in the first column block.
            int eCol = Math.max(col, fromPosition.x);
            int rightCol = Math.min(col + colSpan, fromPosition.x + EXCELCOLS);
            for (; eCol < rightCol; ++eCol) {
                int eRow = Math.max(row, fromPosition.y);
                int bottomRow = Math.min(row + rowSpan, fromPosition.y + EXCELROWS);
                for (; eRow < bottomRow; ++eRow) {
                    // The sheet's existing row is reused (createRow would replace it and drop
                    // the cells already written to it). The row height is written again for
                    // every cell.
                    if ((hssfRow == null) || (hssfRow.getRowNum() != (eRow - fromPosition.y))) {
                        hssfRow = sheet.getRow(eRow - fromPosition.y);
                        if (hssfRow == null) {
                            hssfRow = sheet.createRow(eRow - fromPosition.y);
                        }
                    }
                    hssfRow.setHeight((short) ((rowHeightList.get(eRow)) * 15.207675329298683));
                    HSSFCell c = hssfRow.createCell((short) (eCol - fromPosition.x));

                    // The value is written only when this sheet cell is the element's own top-left
                    // cell. A span continued from an earlier block gets only style and no value.
                    if ((eCol == col) && (eRow == row)) {
                        Object content = ce.getValue();
                        // A null value is treated as empty text, which writes no value but still
                        // applies the style.
                        if(content == null){
                            content = "";
                        }
                        if ((content instanceof Formula)) {
                            Formula formula = (Formula) content;
                            // When isReserveExecute is false and a result exists, the result
                            // replaces the formula and is written like any other value. Otherwise
                            // the formula text, minus one leading '=', is queued for exportReport,
                            // so =SUM(A1:A3) becomes SUM(A1:A3). content then stays a Formula and
                            // nothing is written to the cell yet; a null formula text leaves the
                            // cell blank.
                            if ((!formula.isReserveExecute()) && (formula.getResult() != null)) {
                                content = formula.getResult();
                            } else {
                                String internalFormula = formula.getContent();
                                if (internalFormula != null) {
                                    if (internalFormula.startsWith("=")) {
                                        internalFormula = internalFormula.substring(1);
                                        cells.add(c);
                                        cellFormula.add(internalFormula);
                                    } else {
                                        cells.add(c);
                                        cellFormula.add(internalFormula);
                                    }
                                }
                            }
                        }
                        // The same ce.getStyle() as style; its format decides below whether text
                        // is tried as a number.
                        Style cellStyle = ce.getStyle();
                        Format ft = cellStyle.getFormat();

                        if ((content instanceof Formula)) {
                            // 公式在所有单元格填充完后统一写入
                        } else if (content instanceof Number) {
                            c.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
                            c.setCellValue(((Number) content).doubleValue());
                        } else if (content instanceof Boolean) {
                            c.setCellType(HSSFCell.CELL_TYPE_BOOLEAN);
                            c.setCellValue(((Boolean) content).booleanValue());
                        } else if ((content instanceof String) || (content instanceof Date)) {
                            // Strings and dates are first rendered as the text the report shows
                            // with the cell's format. Text starting with '=' is queued as a
                            // formula, and empty text writes nothing. With a NumberFormat, text
                            // that parses as a double is stored as a number: 1234.5 becomes
                            // numeric, while 1,234.5 stays text.
                            String result = PaintUtil.valueToText(content, style.getFormat());
                            result = Utils.replaceNewLineChar(result);//把所有\r\n去掉
                            if (result != null) {
                                if (result.startsWith("=")) {
                                    String r = result.substring(1);
                                    cells.add(c);
                                    cellFormula.add(r);
                                } else if (result.length() > 0) {
                                    if (ft instanceof NumberFormat) {
                                        try {
                                            c.setCellValue(Double.parseDouble(result));
                                            c.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
                                        } catch (NumberFormatException nfe) {
                                            c.setCellType(HSSFCell.CELL_TYPE_STRING);
                                            c.setCellValue(result);
                                        }
                                    } else {
                                        c.setCellType(HSSFCell.CELL_TYPE_STRING);
                                        c.setCellValue(result);
                                    }
                                }
                            }
                        } else if ((content instanceof Painter)
                                   || ((content instanceof Image))) {

                            if (content instanceof ChartPainter) {
                                ((ChartPainter) content).setModel(1);
                            }

                            // Anchored with zero offsets from the element's top-left cell to the
                            // cell just past its span, so the picture ends at the left edge of the
                            // next column and the top of the next row.
                            HSSFClientAnchor anchor = new HSSFClientAnchor(0, 0, 0, 0, (short) (col - fromPosition.x), row - fromPosition.y,
                                                                           (short) (col + colSpan - fromPosition.x), row + rowSpan - fromPosition.y);

                            if (content != null) {
                                anchor.setAnchorType(2);
                                // The bitmap is the summed width and height of the spanned columns
                                // and rows plus one, so truncating the double size never makes it
                                // smaller than the painted area.
                                DoubleDimension2D dim
                                        = new DoubleDimension2D(
                                        columnWidthList.getRangeValue(col, col + colSpan),
                                        rowHeightList.getRangeValue(row, row + rowSpan));

                                BufferedImage image
                                        = new BufferedImage((int) dim.getWidth() + 1,
                                                            (int) dim.getHeight() + 1, BufferedImage.TYPE_INT_ARGB);

                                Graphics2D g = image.createGraphics();
                                // Barcode cells are painted by the cell element itself, ahead of
                                // the Painter and Image cases.
                                if (ce.getBarcodeAttr() != null) {
                                    ce.paintContent(g, dim.getWidth(),
                                                    dim.getHeight());
                                } else if (content instanceof Painter) {
                                    ((Painter) content).paint(g, dim.getWidth(), dim.getHeight(), ce.getStyle());
                                } else if (content instanceof Image) {
                                    GraphHelper.paintImage(g,
                                                           (int) dim.getWidth(), (int) dim.getHeight(),
                                                           (Image) content, ce.getStyle(),
                                                           ce.getStyle().getImageLayout(), -1, -1);
                                }

                                // The bitmap is encoded as PNG and embedded as a picture; the cell
                                // itself holds no value.
                                image.flush();
                                g.dispose();

                                patriarch.createPicture(anchor, loadPicture(image, wb));
                            }
                        } else if (content != null) {
                            // Any other value uses its toString text with the same '=' and number
                            // rules as strings, except that line breaks are replaced only after
                            // the '=' check.
                            String result = content.toString();

                            if (result != null) {
                                if (result.startsWith("=")) {
                                    String r = result.substring(1);
                                    cells.add(c);
                                    cellFormula.add(r);
                                } else if (result.length() > 0) {
                                    result = Utils.replaceNewLineChar(result);
                                    if (ft instanceof NumberFormat) {
                                        try {
                                            c.setCellValue(Double.parseDouble(result));
                                            c.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
                                        } catch (NumberFormatException nfe) {
                                            c.setCellType(HSSFCell.CELL_TYPE_STRING);
                                            c.setCellValue(result);
                                        }

                                    } else {
                                        c.setCellType(HSSFCell.CELL_TYPE_STRING);
                                        c.setCellValue(result);
                                    }
                                }
                            }
                        }

                        // Applied after the value and taken from the shared style cache, so equal
                        // Styles reuse one HSSFCellStyle.
                        c.setCellStyle(createHSSFCellStyle(wb, ce.getStyle()));
                    } else {
                        // Covered cells take the style of the report element found at their own
                        // position.
                        CellElement nce = report.getCellElement(eCol, eRow);
                        c.setCellStyle(createHSSFCellStyle(wb, nce.getStyle()));
                    }
                }
            }


            // Spans of more than one cell become a merged region clipped to the block. An element
            // at row 65530 spanning 10 rows merges sheet rows 65530 to 65535 in the first row
            // block; in the next block the bounds become max(0, -6) = 0 and 65539 - 65536 = 3.
            if ((rowSpan > 1) || (colSpan > 1)) {
                Region region = new Region(Math.max(0, row - fromPosition.y), (short) Math.max(0, col - fromPosition.x),
                                           Math.min(EXCELROWS - 1, (row + rowSpan - 1) - fromPosition.y),
                                           (short) Math.min(EXCELCOLS - 1, (col + colSpan - 1) - fromPosition.x));
                sheet.addMergedRegion(region);
            }
        }


        // 添加锚
        //这里处理的是浮动元素
        for (int i = 0; i < listFloatHelpers.size(); i++) {
            FloatElementExecuteHelper felp = (FloatElementExecuteHelper) listFloatHelpers.get(i);
            FloatElement fe = felp.getFloatElement();
            // A floating element lands only on the sheet whose block holds its top-left cell; on
            // other sheets it is skipped.
            if (fe.getColumn() < fromPosition.x || fe.getColumn() >= (fromPosition.x + EXCELCOLS) ||
                fe.getRow() < fromPosition.y || fe.getRow() >= (fromPosition.y + EXCELROWS)) {
                continue;
            }
            Object content = fe.getValue();
            // Anchor offsets scale the distance inside a cell by that cell's size: a left distance
            // of 36 in a column 72 wide gives 36 * 1022 / 72 = 511. The end cell is the one before
            // getEndColumn and getEndRow, and the end offsets are measured within that cell.
            HSSFClientAnchor anchor = new HSSFClientAnchor(
                    (int) (fe.getLeftDistance() * 1022.0 / columnWidthList.get(fe.getColumn())),
                    (int) (fe.getTopDistance() * 255.0 / rowHeightList.get(fe.getRow())),
                    (int) (felp.getEndLeftDistance() * 1022.0 / columnWidthList.get(felp.getEndColumn() - 1)),
                    (int) (felp.getEndTopDistance() * 255.0 / rowHeightList.get(felp.getEndRow() - 1)),
                    (short) (fe.getColumn() - fromPosition.x), fe.getRow() - fromPosition.y, (short) (felp.getEndColumn() - 1 - fromPosition.x),
                    (felp.getEndRow() - 1 - fromPosition.y));

            if (content instanceof ShapePainter) {
                ShapePainter shapePaint = (ShapePainter) content;
                Style elemStyle = fe.getStyle();
                if (elemStyle == null) {
                    elemStyle = Style.DEFAULT_STYLE;
                }

                // Shapes are drawn into a group covering the anchor. scale relates the anchor's
                // height in points to the group's coordinate height, so EscherGraphics can map
                // drawing units onto the sheet.
                HSSFShapeGroup group = patriarch.createGroup(anchor);
                float scale = anchor.getAnchorHeightInPoints(sheet) / Math.abs(group.getY2() - group.getY1());
                EscherGraphics graphics = new EscherGraphics(group, wb, Color.black, scale);
                EscherGraphics2d g2d = new EscherGraphics2d(graphics);
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                if (shapePaint instanceof LineShapePainter) {
                    LineShapePainter linePaint = (LineShapePainter) shapePaint;
                    g2d.setPaint(elemStyle.getFRFont().getForeground());
                    // A positive arrow runs from the group's bottom-left to its top-right; any
                    // other line runs from top-left to bottom-right. Lines use the style font's
                    // foreground color.
                    if (linePaint.isPositiveArrow()) {
                        g2d.drawLine(group.getX1(), group.getY2(), group.getX2(), group.getY1());
                    } else {
                        g2d.drawLine(group.getX1(), group.getY1(), group.getX2(), group.getY2());
                    }
                } else if (shapePaint instanceof OvalShapePainter) {
                    // Ovals, and every other shape in the next branch, are filled with the
                    // background paint first and then outlined in the font's foreground color, so
                    // the outline stays on top of the fill.
                    applyBackgroundToGraphic2d(g2d, elemStyle.getBackground());
                    g2d.fillOval(group.getX1(), group.getY1(), group.getX2() - group.getX1(), group.getY2() - group.getY1());
                    g2d.setPaint(elemStyle.getFRFont().getForeground());
                    g2d.drawOval(group.getX1(), group.getY1(), group.getX2() - group.getX1(), group.getY2() - group.getY1());
                } else {
                    applyBackgroundToGraphic2d(g2d, elemStyle.getBackground());
                    g2d.fillRect(group.getX1(), group.getY1(), group.getX2() - group.getX1(), group.getY2() - group.getY1());
                    g2d.setPaint(elemStyle.getFRFont().getForeground());
                    g2d.drawRect(group.getX1(), group.getY1(), group.getX2() - group.getX1(), group.getY2() - group.getY1());
                }
                g2d.dispose();
            } else if (content instanceof String) {
                String textContent = (String) content;//浮动文本
                Style elemStyle = fe.getStyle();
                if (elemStyle == null) {
                    elemStyle = Style.DEFAULT_STYLE;
                }
                // Floating text becomes a textbox rendered in the element's font. It is filled
                // with the color of a color background, or white for any other background or none.
                HSSFTextbox textbox = patriarch.createTextbox(anchor);
                Color bc = Color.white;
                Background bd = elemStyle.getBackground();
                if (bd != null && (bd instanceof ColorBackground)) {
                    bc = ((ColorBackground) bd).getColor();
                }
                textbox.setFillColor(bc.getRed(), bc.getGreen(), bc.getBlue());
                HSSFRichTextString hrts = new HSSFRichTextString(textContent);
                hrts.applyFont(createHSFFFont(wb, elemStyle.getFRFont()));
                textbox.setString(hrts);

            } else if (content instanceof Image) {
                // Images that are not BufferedImages are first redrawn into an ARGB bitmap, then
                // embedded as PNG.
                Image image = (Image) content;//浮动图片
                if (image != null) {
                    anchor.setAnchorType(2);
                    patriarch.createPicture(anchor, loadPicture(convertToBufferedImage(image), wb));
                }
            } else if (content instanceof Chart) {
                if (content instanceof ChartPainter) {
                    ((ChartPainter) content).setModel(1);
                }
                // Charts are painted into a bitmap one pixel larger each way than the element and
                // embedded as PNG.
                Painter painter = (Painter) content;//浮动图表
                if (painter != null) {
                    anchor.setAnchorType(2);
                    Dimension2D size = fe.getSize();//这里确定图表宽度，不用ce的size
                    BufferedImage image
                            = new BufferedImage((int) size.getWidth() + 1,
                                                (int) size.getHeight() + 1, BufferedImage.TYPE_INT_ARGB);
                    Graphics2D g = image.createGraphics();
                    painter.paint(g, size.getWidth(), size.getHeight(), fe.getStyle());
                    image.flush();
                    g.dispose();
                    patriarch.createPicture(anchor, loadPicture(image, wb));
                }
            }

        }
        // An optional report parameter named FreezeX_Y holds columns_rows, so 2_3 freezes two
        // columns and three rows. A later parameter of that name with exactly two parts replaces
        // earlier values. A value with any other number of parts, or with both parts 0, adds no
        // freeze pane. Any exception here, such as a non-numeric part, is swallowed, and the sheet
        // is still written without a freeze pane.
        try {
            Parameter[] ps = report.getParameters();
            int freezeRows = 0;
            int freezeCols = 0;
            for (Parameter p : ps) {
                if (p.getName().equals("FreezeX_Y")) {
                    String range = p.getValue().toString();
                    String[] splits = range.split("_");
                    if (splits != null && splits.length == 2) {
                        freezeCols = Integer.parseInt(splits[0]);
                        freezeRows = Integer.parseInt(splits[1]);
                    }
                }
            }

            if (freezeCols != 0 || freezeRows != 0) {
                sheet.createFreezePane(freezeCols, freezeRows);
            }
        } catch (Exception e) {

        }


    }

    /**
     * Returns a palette index for the color, using white for null. An exact match at or below the
     * last custom slot is reused. Otherwise the slot after colorIndex is overwritten with the
     * color, so every miss uses up one more slot; once the palette is full, the most similar
     * color is used.
     */
    public short getNearestColor(HSSFWorkbook wb, Color color) {
        if (color == null) {
            color = Color.WHITE;
        }

        HSSFPalette palette = wb.getCustomPalette();

        HSSFColor hssfcolor = palette.findColor((byte) color.getRed(), (byte) color.getGreen(),
                                                (byte) color.getBlue());

        // For example, a color not yet in the palette moves colorIndex from 8 to 9, is written to
        // slot 9 and returns 9. A second call finds it at 9, which is not above colorIndex, and
        // returns 9 again without using another slot.
        if ((hssfcolor == null || hssfcolor.getIndex() > colorIndex)) {
            if (colorIndex + 1 < PaletteRecord.FIRST_COLOR_INDEX + PaletteRecord.STANDARD_PALETTE_SIZE) {
                colorIndex += 1;
                palette.setColorAtIndex(colorIndex,
                                        (byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue());
                hssfcolor = palette.findColor((byte) color.getRed(), (byte) color.getGreen(),
                                              (byte) color.getBlue());
            } else {
                hssfcolor = palette.findSimilarColor((byte) color.getRed(), (byte) color.getGreen(),
                                                     (byte) color.getBlue());
            }
        }

        return hssfcolor.getIndex();
    }


    /**
     * Each of the three header sections is built from its element list, using POI's header codes
     * for date, time, page number and page count.
     */
    private void applyReportHFHeader(ReportHF rhf, HSSFHeader header) {
        header.setLeft(createHFString(rhf.getLeftList(), HSSFHeader.date(), HSSFHeader.time(), HSSFHeader.page(), HSSFHeader.numPages()));
        header.setCenter(createHFString(rhf.getCenterList(), HSSFHeader.date(), HSSFHeader.time(), HSSFHeader.page(), HSSFHeader.numPages()));
        header.setRight(createHFString(rhf.getRightList(), HSSFHeader.date(), HSSFHeader.time(), HSSFHeader.page(), HSSFHeader.numPages()));
    }

    /**
     * Footer sections are built the same way, using POI's footer codes.
     */
    private void applyReportHFFooter(ReportHF rhf, HSSFFooter footer) {
        footer.setLeft(createHFString(rhf.getLeftList(), HSSFFooter.date(), HSSFFooter.time(), HSSFFooter.page(), HSSFFooter.numPages()));
        footer.setCenter(createHFString(rhf.getCenterList(), HSSFFooter.date(), HSSFFooter.time(), HSSFFooter.page(), HSSFFooter.numPages()));
        footer.setRight(createHFString(rhf.getRightList(), HSSFFooter.date(), HSSFFooter.time(), HSSFFooter.page(), HSSFFooter.numPages()));
    }

    /**
     * Builds one Excel header or footer section string. Each TextHFElement adds a font code from
     * its name and style, a size code and a space, then content chosen by exact class: its text,
     * or the passed date, time, page or page-count code. A NewLineHFElement adds only that prefix,
     * and elements that are not TextHFElements add nothing. Font styles other than plain, bold,
     * italic and bold italic use an empty style name. The HSSFHeader font codes are used for
     * footers too.
     */
    private String createHFString(List hfList, String date, String time, String page, String pages) {
        StringBuffer BufHF = new StringBuffer();
        for (int i = 0; i < hfList.size(); i++) {
            HFElement hfe = (HFElement) hfList.get(i);

            if (hfe instanceof TextHFElement) {
                FRFont font = ((TextHFElement) hfe).getFRFont();
                String style = "";
                if (font.getStyle() == Font.PLAIN) {
                    style = "Plain";
                } else if (font.getStyle() == Font.BOLD) {
                    style = "Bold";
                } else if (font.getStyle() == Font.ITALIC) {
                    style = "Italic";
                } else if (font.getStyle() == Font.BOLD + Font.ITALIC) {
                    style = "Bold Italic";
                }
                BufHF.append(HSSFHeader.font(font.getName(), style));
                BufHF.append(HSSFHeader.fontSize((short) font.getSize()));
                BufHF.append(" ");
                if (hfe.getClass().equals(TextHFElement.class)) {
                    BufHF.append(((TextHFElement) hfe).getText());
                } else if (hfe.getClass().equals(DateHFElement.class)) {
                    BufHF.append(date);
                } else if (hfe.getClass().equals(TimeHFElement.class)) {
                    BufHF.append(time);
                } else if (hfe.getClass().equals(PageNumberHFElement.class)) {
                    BufHF.append(page);
                } else if (hfe.getClass().equals(NumberOfPageHFElement.class)) {
                    BufHF.append(pages);
                } else if (hfe.getClass().equals(NewLineHFElement.class)) {
                }
            }
        }
        return BufHF.toString();
    }

    /**
     * Returns one shared HSSFCellStyle per distinct Style for this export; a null Style gets a
     * lazily built default made from Style.DEFAULT_STYLE. The lookup scans every cached key with
     * equals, so an equal Style that is a different object still finds the cached entry. On a miss
     * the style is built with executeHSSFCellStyle and cached.
     */
    private HSSFCellStyle createHSSFCellStyle(HSSFWorkbook wb, Style style) {
        if (style == null) {
            if (defaultHSSFCellStyle == null) {
                defaultHSSFCellStyle = wb.createCellStyle();
                executeHSSFCellStyle(wb, defaultHSSFCellStyle, Style.DEFAULT_STYLE);
            }

            return defaultHSSFCellStyle;
        }

        HSSFCellStyle hssfStyle = null;

        for (Enumeration eles = hssfCellStyleHash.keys(); eles.hasMoreElements();) {
            Object key = eles.nextElement();
            if (style.equals(key)) {
                hssfStyle = (HSSFCellStyle) hssfCellStyleHash.get(key);
                break;
            }
        }
        if (hssfStyle == null) {
            hssfStyle = wb.createCellStyle();
            executeHSSFCellStyle(wb, hssfStyle, style);

            hssfCellStyleHash.put(style, hssfStyle);
        }

        return hssfStyle;
    }

    private void executeHSSFCellStyle(HSSFWorkbook wb, HSSFCellStyle hssfStyle, Style style) {
        // Only DecimalFormat and SimpleDateFormat patterns are carried over; they are registered
        // in the workbook's format table by their pattern text, such as #,##0.00. Any other Format
        // leaves the default format.
        Format format = style.getFormat();
        if (format != null) {
            if (format instanceof DecimalFormat) {
                String f = ((DecimalFormat) format).toPattern();
                hssfStyle.setDataFormat(getHSSFDataFormat(wb).getFormat(f));
            } else if (format instanceof SimpleDateFormat) {
                hssfStyle.setDataFormat(getHSSFDataFormat(wb).getFormat(((SimpleDateFormat) format).toPattern()));
            }

        }

        HSSFFont font = createHSFFFont(wb, style.getFRFont());
        if (font != null) {
            hssfStyle.setFont(font);
        }

        // Each border's line style maps through getMapHSSFBorder, and its color takes a palette
        // slot; getNearestColor turns a null border color into white.
        hssfStyle.setBorderTop(getMapHSSFBorder(style.getBorderTop()));
        hssfStyle.setTopBorderColor(getNearestColor(wb, style.getBorderTopColor()));

        hssfStyle.setBorderLeft(getMapHSSFBorder(style.getBorderLeft()));
        hssfStyle.setLeftBorderColor(getNearestColor(wb, style.getBorderLeftColor()));

        hssfStyle.setBorderBottom(getMapHSSFBorder(style.getBorderBottom()));
        hssfStyle.setBottomBorderColor(getNearestColor(wb, style.getBorderBottomColor()));

        hssfStyle.setBorderRight(getMapHSSFBorder(style.getBorderRight()));
        hssfStyle.setRightBorderColor(getNearestColor(wb, style.getBorderRightColor()));

        // A text style of 0 turns wrapping on; any other value turns it off.
        hssfStyle.setWrapText(style.getTextStyle() == 0);

        // The rotation value passes through unchanged, cast to short.
        hssfStyle.setRotation((short) (style.getRotation()));

        // Horizontal and vertical alignments other than the three handled in each chain leave the
        // POI default.
        if (style.getHorizontalAlignment() == SwingConstants.LEFT) {
            hssfStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);
        } else if (style.getHorizontalAlignment() == SwingConstants.CENTER) {
            hssfStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
        } else if (style.getHorizontalAlignment() == SwingConstants.RIGHT) {
            hssfStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
        }

        if (style.getVerticalAlignment() == SwingConstants.TOP) {
            hssfStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_TOP);
        } else if (style.getVerticalAlignment() == SwingConstants.CENTER) {
            hssfStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
        } else if (style.getVerticalAlignment() == SwingConstants.BOTTOM) {
            hssfStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_BOTTOM);
        }

        Background background = style.getBackground();

        // A color background fills solid with the same palette slot as both foreground and
        // background; the second getNearestColor call finds the slot the first one allocated. A
        // pattern background uses fill pattern 16 with its own two colors. Any other background
        // leaves the cell unfilled.
        if (background != null) {
            if (background instanceof ColorBackground) {
                ColorBackground colorBackground = (ColorBackground) background;
                hssfStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
                hssfStyle.setFillForegroundColor(getNearestColor(wb, colorBackground.getColor()));
                hssfStyle.setFillBackgroundColor(getNearestColor(wb, colorBackground.getColor()));
            } else if (background instanceof PatternBackground) {
                PatternBackground patternBackground = (PatternBackground) background;
                hssfStyle.setFillPattern((short) 16);
                hssfStyle.setFillBackgroundColor(getNearestColor(wb, patternBackground.getBackground()));
                hssfStyle.setFillForegroundColor(getNearestColor(wb, patternBackground.getForeground()));
            }
        }
    }

    /**
     * Returns a workbook font for the report font, or null for a null font. Fonts are cached by
     * equals like cell styles, but every call rewrites the cached font's properties. The height is
     * set in twentieths of a point after a 3/4 scale with integer arithmetic: size 12 gives 12 *
     * 20 * 3 / 4 = 180, and size 13 gives 195.
     */
    private HSSFFont createHSFFFont(HSSFWorkbook wb, Font font) {
        if (font == null) {
            return null;
        }
        HSSFFont hssfFont = null;

        for (Enumeration eles = hssfFontHash.keys(); eles.hasMoreElements();) {
            Object key = eles.nextElement();
            if (font.equals(key)) {
                hssfFont = (HSSFFont) hssfFontHash.get(key);
                break;
            }
        }

        if (hssfFont == null) {
            hssfFont = wb.createFont();
            hssfFontHash.put(font, hssfFont);
        }

        hssfFont.setFontHeight((short) ((font.getSize() * 20) * 3 / 4));
        hssfFont.setFontName(font.getName());

        if (font.isBold()) {
            hssfFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
        } else {
            hssfFont.setBoldweight(HSSFFont.BOLDWEIGHT_NORMAL);
        }

        if (font.isItalic()) {
            hssfFont.setItalic(true);
        } else {
            hssfFont.setItalic(false);
        }

        // Color, strikethrough and underline come only from an FRFont. Strikethrough is only ever
        // switched on here. Underline sizes 0, 1 and 2 map to none, single and double; any other
        // size leaves the font's underline as it was.
        if (font instanceof FRFont) {
            FRFont tmpFont = (FRFont) font;

            Color c = tmpFont.getForeground();
            hssfFont.setColor(getNearestColor(wb, c));

            if (tmpFont.isStrikethrough()) {
                hssfFont.setStrikeout(true);
            }

            int underlineType = GraphHelper.getLineStyleSize(tmpFont.getUnderline());
            if (underlineType == 0) {
                hssfFont.setUnderline(HSSFFont.U_NONE);
            } else if (underlineType == 1) {
                hssfFont.setUnderline(HSSFFont.U_SINGLE);
            } else if (underlineType == 2) {
                hssfFont.setUnderline(HSSFFont.U_DOUBLE);
            }
        }

        return hssfFont;
    }

    /**
     * Created on first use and reused for the rest of the export; exportReport clears it so that
     * each new workbook gets its own table.
     */
    private HSSFDataFormat getHSSFDataFormat(HSSFWorkbook wb) {
        if (format == null) {
            format = wb.createDataFormat();
        }
        return format;
    }

    // 线型编号与Excel边框编号一一对应，未知线型为无边框
    private short getMapHSSFBorder(int lineStyle) {
        if (lineStyle == 1) {
            return 1;
        } else if (lineStyle == 2) {
            return 2;
        } else if (lineStyle == 3) {
            return 3;
        } else if (lineStyle == 4) {
            return 4;
        } else if (lineStyle == 5) {
            return 5;
        } else if (lineStyle == 6) {
            return 6;
        } else if (lineStyle == 7) {
            return 7;
        } else if (lineStyle == 8) {
            return 8;
        } else if (lineStyle == 9) {
            return 9;
        } else if (lineStyle == 10) {
            return 10;
        } else if (lineStyle == 11) {
            return 11;
        } else if (lineStyle == 12) {
            return 12;
        } else if (lineStyle == 13) {
            return (short)13;
        } else {
            return 0;
        }
    }

    /**
     * Chooses the fill paint for shapes: a color background's color, white for any other
     * background, and null when there is none. The caller sets the outline paint afterwards.
     */
    private void applyBackgroundToGraphic2d(EscherGraphics2d g2d, Background bg) {
        if (bg == null) {
            g2d.setPaint(null);
        } else if (bg instanceof ColorBackground) {
            ColorBackground cbg = (ColorBackground) bg;
            g2d.setPaint(cbg.getColor());
        } else {
            g2d.setPaint(Color.white);
        }
    }

    // 载入图片
    private int loadPicture(BufferedImage image, HSSFWorkbook wb) throws IOException {
        // Encodes the image as PNG in memory and adds it to the workbook, returning the picture
        // index that HSSFPatriarch.createPicture takes.
        ByteArrayOutputStream bytArrOS = null;
        int index = -1;
        try {
            bytArrOS = new ByteArrayOutputStream();
            BaseUtils.writeImage(image, "png", bytArrOS);
            index = wb.addPicture(bytArrOS.toByteArray(), HSSFWorkbook.PICTURE_TYPE_PNG);
        } finally {
            if (bytArrOS != null) {
                bytArrOS.flush();
                bytArrOS.close();
            }
        }
        return index;
    }

    /**
     * Returns a BufferedImage as it is. Any other image goes through GraphHelper.waitForImage
     * first, because AWT's getWidth(null) and getHeight(null) return -1 while the size is still
     * unknown. It is then drawn once into a new ARGB bitmap of the same size.
     */
    private BufferedImage convertToBufferedImage(Image image) {
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }

        GraphHelper.waitForImage(image);

        int w = image.getWidth(null);
        int h = image.getHeight(null);
        BufferedImage bitmap = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);

        Graphics2D g = bitmap.createGraphics();
        g.drawImage(image, 0, 0, null);
        bitmap.flush();
        g.dispose();

        return bitmap;
    }

    /**
     * Block size for one sheet: innerExportReport cuts the report into blocks of at most these
     * many columns and rows, and every sheet index is a report index minus the block start.
     */
    private static int EXCELCOLS = 256;
    private static int EXCELROWS = 65536;
}

/*
 * Imports an Excel workbook built in memory with Apache POI and an RQ report read from the test
 * resource sales-rq.xml, then checks the cells, spans, styles, sizes and data bindings they
 * produce. The Excel workbook is written to bytes first, so the importer reads a real file. The RQ
 * report is also run into pages and flattened with ReportTestData.pageRows.
 */
package com.fr.report.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fr.report.CellElement;
import com.fr.report.ReportTestData;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.painter.core.DSColumn;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.Region;
import org.junit.Test;

/**
 * an Excel workbook made with POI, and an RQ report over the stand-in API, imported.
 */
public class ImportTest {

    @Test
    public void excelWorkbookImportsValuesSpansAndStyles() throws Exception {
        HSSFWorkbook book = new HSSFWorkbook();
        HSSFSheet sheet = book.createSheet("Data");
        HSSFFont bold = book.createFont();
        bold.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
        // POI font heights are in twentieths of a point: 300 is 15 points.
        bold.setFontHeight((short) 300);
        HSSFCellStyle titleStyle = book.createCellStyle();
        titleStyle.setFont(bold);
        titleStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
        HSSFRow row0 = sheet.createRow(0);
        row0.createCell((short) 0).setCellValue(new HSSFRichTextString("Report"));
        row0.getCell((short) 0).setCellStyle(titleStyle);
        // Row 0, columns 0 to 2: a three-column merge, read back as a column span of 3.
        sheet.addMergedRegion(new Region(0, (short) 0, 0, (short) 2));
        HSSFRow row1 = sheet.createRow(1);
        // Excel stores every number as a double; the import gives an Integer for the whole value 1
        // and a Double for 2.5, as the checks below expect.
        row1.createCell((short) 0).setCellValue(1);
        row1.createCell((short) 1).setCellValue(2.5);
        // POI takes the formula without a leading "=", and the imported Formula content carries
        // one.
        row1.createCell((short) 2).setCellFormula("SUM(A2:B2)");
        // This width in POI's column units is expected back as 100 pixels, give or take 1.
        sheet.setColumnWidth((short) 1, (short) (100 * 34.6));
        // A second sheet with one cell at row 3, column 1 (B4), read back through getCellValue(1,
        // 3), column first.
        book.createSheet("Second").createRow(3).createCell((short) 1).setCellValue(new HSSFRichTextString("b4"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        book.write(out);

        WorkBook read = new ExcelImporter(new ByteArrayInputStream(out.toByteArray())).generateWorkBook();
        assertEquals(2, read.getReportCount());
        assertEquals("Data", read.getSheetName(0));
        WorkSheet ws = (WorkSheet) read.getReport(0);
        CellElement title = ws.getCellElement(0, 0);
        assertEquals("Report", title.getValue());
        assertEquals(3, title.getColumnSpan());
        assertTrue(title.getStyle().getFRFont().isBold());
        // 15 points are 20 pixels at 96 dpi
        assertEquals(20, title.getStyle().getFRFont().getSize());
        assertEquals(javax.swing.SwingConstants.CENTER, title.getStyle().getHorizontalAlignment());
        // getCellValue takes column then row, so (0, 1) is A2.
        assertEquals(new Integer(1), ws.getCellValue(0, 1));
        assertEquals(new Double(2.5), ws.getCellValue(1, 1));
        assertEquals("=SUM(A2:B2)", ((Formula) ws.getCellValue(2, 1)).getContent());
        assertEquals(100, ws.getColumnWidth(1), 1);
        assertEquals("b4", ((WorkSheet) read.getReport(1)).getCellValue(1, 3));
    }

    @Test
    public void rqReportImportsAndRuns() throws Exception {
        // getResourceAsStream resolves the name against this class's package, com/fr/report/io.
        WorkSheet ws = (WorkSheet) new RQImporter(ImportTest.class.getResourceAsStream("sales-rq.xml")).generateReport();
        CellElement title = ws.getCellElement(0, 0);
        assertEquals("Sales", title.getValue());
        assertEquals(2, title.getColumnSpan());
        assertEquals(Font.BOLD, title.getStyle().getFRFont().getStyle());
        assertEquals(14, title.getStyle().getFRFont().getSize());
        assertEquals(Color.red, ws.getCellElement(1, 1).getStyle().getFRFont().getForeground());
        assertEquals(120, ws.getColumnWidth(0), 0);
        assertEquals(60, ws.getColumnWidth(1), 0);
        DSColumn region = (DSColumn) ws.getCellValue(0, 1);
        assertEquals("ds1", region.getDSName());
        assertEquals(DSColumn.GROUP, region.getType());
        // Direction 0 is the top-to-bottom expansion, as in ReportTestData.dataCell.
        assertEquals(0, ws.getCellElement(0, 1).getCellExpandAttr().getDirection());
        // The RQ report brings its own three data rows under the name ds1.
        assertEquals(3, ws.getTableData("ds1").getRowCount());

        List rows = ReportTestData.pageRows(ws.generateReportPageIterator());
        // The groups East and West each expand to two rows, the region shown only on a group's
        // first row.
        assertEquals(Arrays.asList(new List[]{Arrays.asList(new String[]{"Sales"}),
                Arrays.asList(new String[]{"East", "10"}), Arrays.asList(new String[]{null, "30"}),
                Arrays.asList(new String[]{"West", "5"}), Arrays.asList(new String[]{null, "45"})}), rows);
    }
}

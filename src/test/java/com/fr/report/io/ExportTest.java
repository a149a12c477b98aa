/*
 * Exports the sales fixture with each exporter and reads the output back with a matching reader:
 * string comparison for CSV and text, Apache POI for Excel, iText's PdfReader for PDF, a DOM
 * parser for SVG and text search for Word's RTF. export builds a fresh sheet on each call and
 * chooses between the run report and the template itself. Two further tests check CSV quoting with
 * empty rows, and an Excel export with many distinct background colours.
 */
package com.fr.report.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.report.CellElement;
import com.fr.report.ReportTestData;
import com.fr.report.WorkSheet;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.Region;
import org.junit.Test;
import org.w3c.dom.Document;

import com.lowagie.text.pdf.PdfReader;

/**
 * a run work sheet exported to each format, the output read back.
 */
public class ExportTest {

    /**
     * Each call builds its own sheet, so one export never starts from a sheet another export has
     * already run.
     */
    private static byte[] export(Exporter exporter, boolean run) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        exporter.setOutputStream(out);
        WorkSheet ws = ReportTestData.salesSheet();
        // as the designer's export actions: the table exporters take the run report
        exporter.exportReport(run ? ws.execute() : ws);
        return out.toByteArray();
    }

    @Test
    public void csvAndTextGiveTheRowsOfTheRunReport() throws Exception {
        // CSV lines end with CRLF and the last line has no line break; the merged title gives a
        // single field.
        assertEquals("Sales\r\nRegion,Amount\r\nWest,30\r\nNorth,8\r\nEast,40\r\nTotal,78",
                new String(export(new CSVExporter(), true), "UTF-8"));
        // Text output separates cells with tabs; CRLF is turned into LF so the comparison holds
        // whichever line ending the exporter writes.
        assertEquals("Sales\nRegion\tAmount\nWest\t30\nNorth\t8\nEast\t40\nTotal\t78",
                new String(export(new TextExporter(), true), "UTF-8").replaceAll("\r\n", "\n"));
    }

    @Test
    public void textKeepsEmptyRowsAndCsvQuotes() throws Exception {
        WorkSheet ws = new WorkSheet();
        ws.addCellElement(new com.fr.report.CellElement(1, 0, "a,\"b\""));
        ws.addCellElement(new com.fr.report.CellElement(0, 2, "c"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new TextExporter(out).exportReport(ws);
        // Column 0 of row 0 is empty, so the line starts with a tab, and the missing row 1 stays
        // as a blank line; the text value is written without quoting.
        assertEquals("\ta,\"b\"\n\nc", out.toString("UTF-8").replaceAll("\r\n", "\n"));
        out = new ByteArrayOutputStream();
        new CSVExporter(out).exportReport(ws);
        // Because the value holds a comma and quotes, CSV wraps it in quotes and doubles each
        // inner quote, as RFC 4180 does.
        assertEquals(",\"a,\"\"b\"\"\"\r\n\r\nc", out.toString("UTF-8"));
    }

    @Test
    public void excelReadsBackWithValuesMergesAndStyles() throws Exception {
        HSSFWorkbook book = new HSSFWorkbook(new ByteArrayInputStream(export(new ExcelExporter(), true)));
        HSSFSheet sheet = book.getSheetAt(0);
        HSSFRow title = sheet.getRow(0);
        assertEquals("Sales", title.getCell((short) 0).getRichStringCellValue().getString());
        HSSFFont font = book.getFontAt(title.getCell((short) 0).getCellStyle().getFontIndex());
        assertEquals(HSSFFont.BOLDWEIGHT_BOLD, font.getBoldweight());
        // font sizes are in pixels at 96 dpi: 14 is 10.5 points, in twentieths of a point
        assertEquals(14 * 20 * 3 / 4, font.getFontHeight());
        assertTrue(title.getCell((short) 0).getCellStyle().getBorderTop() != 0);
        // Only the title spans more than one cell, so exactly one merged region is expected.
        assertEquals(1, sheet.getNumMergedRegions());
        Region merged = sheet.getMergedRegionAt(0);
        assertEquals(0, merged.getRowFrom());
        assertEquals(0, merged.getRowTo());
        assertEquals(0, merged.getColumnFrom());
        assertEquals(1, merged.getColumnTo());
        assertEquals("West", sheet.getRow(2).getCell((short) 0).getRichStringCellValue().getString());
        HSSFCell sum = sheet.getRow(2).getCell((short) 1);
        // Sums are written as numeric cells, not as text, so Excel can compute with them.
        assertEquals(HSSFCell.CELL_TYPE_NUMERIC, sum.getCellType());
        assertEquals(30, sum.getNumericCellValue(), 0);
        // Row 5 is the total: title, header, three region rows, then the total.
        assertEquals(78, sheet.getRow(5).getCell((short) 1).getNumericCellValue(), 0);
    }

    @Test
    public void pdfHoldsThePageAndItsText() throws Exception {
        PdfReader reader = new PdfReader(export(new PDFExporter(), false));
        assertEquals(1, reader.getNumberOfPages());
        // A4 in points
        assertEquals(595, reader.getPageSize(1).getWidth(), 1);
        assertEquals(842, reader.getPageSize(1).getHeight(), 1);
        String content = new String(reader.getPageContent(1), "ISO-8859-1");
        // Tj is the PDF operator that shows a string, so each value must appear as its operand;
        // the content is passed as the failure message to show what was found.
        assertTrue(content, content.indexOf("(West)Tj") >= 0 && content.indexOf("(78)Tj") >= 0);
    }

    @Test
    public void svgParsesAsXmlAndWordHoldsTheText() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // Xerces would otherwise try to load the SVG DTD named in the doctype; turning that off
        // lets the bytes parse without fetching anything.
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document svg = factory.newDocumentBuilder().parse(new ByteArrayInputStream(export(new SVGExporter(), false)));
        assertEquals("svg", svg.getDocumentElement().getLocalName());
        // getTextContent joins the text of every descendant node, so the values are found wherever
        // the exporter places them.
        String svgText = svg.getDocumentElement().getTextContent();
        assertTrue(svgText, svgText.indexOf("West") >= 0 && svgText.indexOf("78") >= 0);

        String rtf = new String(export(new WordExporter(), false), "ISO-8859-1");
        // Every RTF document begins with the {\rtf1 header.
        assertTrue(rtf.startsWith("{\\rtf1"));
        // Greater than 0 rather than at least 0, because position 0 belongs to the RTF header.
        assertTrue(rtf.indexOf("West") > 0 && rtf.indexOf("78") > 0 && rtf.indexOf("Sales") > 0);
    }

    @Test
    public void excelExportTakesMoreColorsThanThePaletteHolds() throws Exception {
        // 80 cells, each with its own background colour: more than the palette's free slots
        WorkSheet ws = new WorkSheet();
        for (int i = 0; i < 80; i++) {
            CellElement ce = new CellElement(0, i, "c" + i);
            ce.setStyle(Style.DEFAULT_STYLE.deriveBackground(
                    ColorBackground.getInstance(new Color(3 * i, 255 - 3 * i, (7 * i) % 256))));
            ws.addCellElement(ce);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ExcelExporter(out).exportReport(ws);
        HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheetAt(0);
        // Only the last cell's text is read back: the test passes when the export completes and
        // writes all 80 rows.
        assertEquals("c79", sheet.getRow(79).getCell((short) 0).getRichStringCellValue().getString());
    }
}

/*
 * Writes worksheets and workbooks as template XML or as a zip template and reads them back,
 * checking that cells, styles, spans, sizes, table data, headers, parameters, write settings,
 * float elements and cell display settings survive. sampleSheet builds a sheet with a full style,
 * a number format, XML-special characters and a database query, and assertSameSheet compares a
 * read sheet with it value by value. The broadest test instead compares the XML written before and
 * after reading.
 */
package com.fr.report.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.fr.base.ColumnRow;
import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.JDBCDatabase;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.Report;
import com.fr.report.ReportHF;
import com.fr.report.ReportParameterAttr;
import com.fr.report.ReportTestData;
import com.fr.report.ReportWriteAttr;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.headerfooter.DateHFElement;
import com.fr.report.core.headerfooter.PageNumberHFElement;
import com.fr.report.core.headerfooter.TextHFElement;
import com.fr.report.parameter.DefaultParameter;
import com.fr.report.write.BuiltInSQLSubmiter;
import com.fr.report.write.ValueVerifier;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;

import org.junit.Test;

/**
 * a work sheet written as template XML (and as a zip template) and read back.
 */
public class TemplateIOTest {

    static WorkSheet sampleSheet() {
        WorkSheet ws = new WorkSheet();
        Style bold = Style.getInstance()
                .deriveFRFont(FRFont.getInstance("Serif", Font.BOLD, 14, Color.red))
                .deriveBackground(ColorBackground.getInstance(Color.yellow))
                .deriveHorizontalAlignment(javax.swing.SwingConstants.CENTER)
                .deriveBorder(1, Color.blue, 1, Color.blue,
                        1, Color.blue, 1, Color.blue);
        // The title holds <, &, > and double quotes, which XML has to escape, so reading it back
        // checks the escaping both ways.
        CellElement title = new CellElement(0, 0, 3, 1, "Title <&> \"x\"");
        title.setStyle(bold);
        ws.addCellElement(title);
        ws.addCellElement(new CellElement(0, 1, new Integer(12)));
        CellElement price = new CellElement(1, 1, new Double(2.5));
        // The decimal format is part of the style, so the style equality check below covers it.
        price.setStyle(Style.getInstance().deriveFormat(new DecimalFormat("#0.00")));
        ws.addCellElement(price);
        ws.addCellElement(new CellElement(2, 1, new Formula("=A2*B2")));
        ws.setColumnWidth(1, 120);
        ws.setRowHeight(0, 40);
        ws.putTableData("orders", new DBTableData(new JDBCDatabase("org.h2.Driver",
                "jdbc:h2:mem:orders", "sa", ""), 0, "SELECT * FROM ORDERS WHERE ID > ${id}"));
        return ws;
    }

    static void assertSameSheet(WorkSheet expected, WorkSheet actual) {
        CellElement title = actual.getCellElement(0, 0);
        assertNotNull(title);
        assertEquals("Title <&> \"x\"", title.getValue());
        assertEquals(3, title.getColumnSpan());
        assertEquals(1, title.getRowSpan());
        // Comparing whole styles covers font, background, alignment and border at once.
        assertEquals(expected.getCellElement(0, 0).getStyle(), title.getStyle());
        assertEquals(Color.red, title.getStyle().getFRFont().getForeground());
        assertEquals(new Integer(12), actual.getCellValue(0, 1));
        assertEquals(new Double(2.5), actual.getCellValue(1, 1));
        assertEquals(expected.getCellElement(1, 1).getStyle(), actual.getCellElement(1, 1).getStyle());
        assertEquals("=A2*B2", ((Formula) actual.getCellValue(2, 1)).getContent());
        // Sizes are doubles, so they are compared within 0.001.
        assertEquals(120, actual.getColumnWidth(1), 0.001);
        assertEquals(40, actual.getRowHeight(0), 0.001);

        DBTableData data = (DBTableData) actual.getTableData("orders");
        assertNotNull(data);
        assertEquals("SELECT * FROM ORDERS WHERE ID > ${id}", data.getQuery());
        assertEquals(expected.getTableData("orders").getClass(), data.getClass());
        // The database is compared with equals, covering driver, URL and user as given in
        // sampleSheet.
        assertEquals(((DBTableData) expected.getTableData("orders")).getDatabase(), data.getDatabase());
    }

    /**
     * Serialises a report to a UTF-8 string, used both as importer input and as the value compared
     * after the round trip.
     */
    private static String xml(Report report) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new TemplateExporter(out).exportReport(report);
        return out.toString("UTF-8");
    }

    @Test
    public void everyPartOfATemplateReadsBackAsWritten() throws Exception {
        WorkSheet ws = ReportTestData.salesSheet();
        ReportHF header = new ReportHF();
        header.getCenterList().add(new TextHFElement("Page ", FRFont.getInstance()));
        header.getCenterList().add(new PageNumberHFElement());
        header.getRightList().add(new DateHFElement());
        ws.setHeader(header);
        ws.getReportSettings().setHeaderHeight(0.5);
        ReportParameterAttr parameters = new ReportParameterAttr();
        parameters.addParameter(new DefaultParameter("min", "5"));
        ws.setReportParameterAttr(parameters);
        ReportWriteAttr writeAttr = new ReportWriteAttr();
        writeAttr.addValueVerifier(new ValueVerifier("B3 > 0", "bad"));
        BuiltInSQLSubmiter submiter = new BuiltInSQLSubmiter();
        submiter.setDSName("shop");
        submiter.setTableName("T");
        submiter.getUpdateInsertRow().addKeyColumnName("ID");
        // The key column ID takes its value from the cell at column 0, row 2, the template's
        // region cell.
        submiter.getUpdateInsertRow().putColumnNameValue("ID", new ColumnRow(0, 2));
        writeAttr.addSubmiter(submiter);
        ws.setReportWriteAttr(writeAttr);
        ws.addFloatElement(new FloatElement(3, 1, 5, 5, "floating text"));

        String written = xml(ws);
        Report read = new TemplateImporter(new ByteArrayInputStream(written.getBytes("UTF-8"))).generateReport();
        // The XML of the read report must equal what was written, so anything dropped or changed
        // on reading shows as a difference.
        assertEquals(written, xml(read));
    }

    @Test
    public void workBookTemplateKeepsSheetsAndNames() throws Exception {
        WorkBook book = new WorkBook();
        book.addReport("first", sampleSheet());
        WorkSheet second = new WorkSheet();
        second.addCellElement(new CellElement(1, 2, "second"));
        book.addReport("second sheet", second);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new TemplateExporter(out).exportWorkBook(book);
        // The template holds a workbook, so generateReport returns a WorkBook here.
        WorkBook read = (WorkBook) new TemplateImporter(new ByteArrayInputStream(out.toByteArray())).generateReport();
        assertEquals(2, read.getReportCount());
        assertEquals("second sheet", read.getSheetName(1));
        assertSameSheet((WorkSheet) book.getReport(0), (WorkSheet) read.getReport(0));
        assertEquals("second", ((WorkSheet) read.getReport(1)).getCellValue(1, 2));
    }

    @Test
    public void zipTemplateRoundTrip() throws Exception {
        WorkSheet ws = sampleSheet();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ZipTemplateExporter(out).exportReport(ws);
        // Zip files begin with the bytes "PK", so a first byte of 'P' shows the output is a zip
        // archive rather than plain XML.
        assertEquals('P', out.toByteArray()[0]);
        Report read = new ZipTemplateImporter(new ByteArrayInputStream(out.toByteArray())).generateReport();
        assertSameSheet(ws, (WorkSheet) read);
    }

    /** A cell's auto row height and preview background settings survive saving the template. */
    @Test
    public void cellDisplaySettingsReadBackAsSaved() throws Exception {
        WorkSheet ws = new WorkSheet();
        CellElement cell = new CellElement(0, 0, "x");
        CellGUIAttr attr = new CellGUIAttr();
        attr.setAutoAdjustHeightOfRow(false);
        attr.setPreviewBackground(false);
        cell.setCellGUIAttr(attr);
        ws.addCellElement(cell);
        // The sheet is written and read back through the same xml helper; only the two display
        // flags are checked.
        Report read = new TemplateImporter(new ByteArrayInputStream(xml(ws).getBytes("UTF-8"))).generateReport();
        CellGUIAttr readAttr = read.getCellElement(0, 0).getCellGUIAttr();
        assertFalse(readAttr.isAutoAdjustHeightOfRow());
        assertFalse(readAttr.isPreviewBackground());
    }
}

/*
 * Exports the open demo.cpt through each File > Export menu item into a temporary folder, then
 * reads every file back. PDFs are read with iText, Excel files with POI, and the other formats as
 * UTF-8 text with normalized line ends. export clicks the menu item, types a name into the file
 * chooser and returns the file it expects to be written. The embedded export builds a sheet on an
 * in-memory H2 query and checks that the exported template carries the query's rows while the
 * designer keeps the query. closeReports closes windows and clears the server configuration
 * manager after each test.
 */
package com.fr.design.actions.file.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fr.base.FRContext;
import com.fr.data.TableData;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.data.impl.JDBCDatabase;
import com.fr.design.DesignerTestFrame;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.WorkSheet;
import com.fr.report.io.TemplateImporter;
import com.fr.report.painter.core.DSColumn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;

import javax.swing.JOptionPane;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;

/**
 * File > Export of the open report to PDF, Excel, Word, SVG, CSV, text and a template with
 * its data embedded, each file read back.
 */
public class ExportActionTest {
    private File folder;

    @Before
    public void openDemo() throws Exception {
        // flush lets the opened report settle before any export menu item is clicked.
        DesignerTestFrame.frame().openReport(new File("WebReport/WEB-INF/reportlets/demo.cpt"));
        DesignerTestFrame.flush();
        // Made unique the same way as elsewhere: the temporary file name is freed and reused as a
        // directory.
        folder = File.createTempFile("export", "");
        folder.delete();
        folder.mkdirs();
    }

    @After
    public void closeReports() throws Exception {
        DesignerTestFrame.closeAll();
        // running a report here reads the server settings of the designer's WEB-INF; a report
        // server started later in this JVM reads those of its own
        FRContext.getFRContext().setServerConfigManager(null);
    }

    /** Exports under the name typed, and returns the file written, named as typed or with the extension of its kind added. */
    private File export(String item, String name, String written) throws Exception {
        DesignerTestFrame.click(DesignerTestFrame.menuItem(item));
        DesignerTestFrame.chooseFile(new File(folder, name));
        DesignerTestFrame.flush();
        return new File(folder, written);
    }

    /**
     * Used when the typed name already has the extension, so the file is written under exactly
     * that name.
     */
    private File export(String item, String name) throws Exception {
        return export(item, name, name);
    }

    @Test
    public void exportEveryFormat() throws Exception {
        PdfReader pdf = new PdfReader(export("M_File-Export-PDF...", "sales.pdf").getPath());
        assertEquals(1, pdf.getNumberOfPages());
        // The PDF page content holds the text as the literal "(Apples)"; ISO-8859-1 maps each byte
        // to one character, so the raw bytes can be searched.
        assertTrue(new String(pdf.getPageContent(1), "ISO-8859-1").indexOf("(Apples)") >= 0);

        InputStream in = new FileInputStream(export("M_File-Export-Excel...", "sales.xls"));
        HSSFSheet sheet = new HSSFWorkbook(in).getSheetAt(0);
        in.close();
        // Row 1 is the first data row under the header; column 3 is Amount, and 1.5 × 40 gives 60.
        assertEquals("Apples", sheet.getRow(1).getCell((short) 0).getRichStringCellValue().getString());
        assertEquals(60, sheet.getRow(1).getCell((short) 3).getNumericCellValue(), 0);

        String word = text(export("M_File-Export-Word...", "sales", "sales.doc"));
        // The Word export is written as RTF, so the file starts with {\rtf.
        assertTrue(word.startsWith("{\\rtf"));
        assertTrue(word.indexOf("Apples") >= 0);

        String svg = text(export("M_File-Export-SVG...", "sales.svg"));
        assertTrue(svg.indexOf("<svg") >= 0);
        assertTrue(svg.indexOf(">Apples<") >= 0);

        // One header line, three fruit rows and a Total line; 60 + 27 + 21 gives 108, and trim
        // drops the trailing newline.
        assertEquals("Product,Price,Quantity,Amount\nApples,1.5,40,60\nPears,2.25,12,27\nPlums,3,7,21\nTotal,,,108",
                text(export("M_File-Export-CSV...", "sales.csv")).trim());
        // The text export uses tabs where the CSV export uses commas.
        assertTrue(text(export("M_File-Export-Text...", "sales.txt")).startsWith("Product\tPrice\tQuantity\tAmount\nApples\t1.5\t40\t60\n"));
    }

    @Test
    public void embeddedExportKeepsTheRowsOfAQuery() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database for the life of the JVM, and the
        // keepAlive connection is also held open, so the data survives the connections that the
        // export opens and closes.
        String url = "jdbc:h2:mem:export;DB_CLOSE_DELAY=-1";
        Connection keepAlive = DriverManager.getConnection(url, "sa", "");
        try {
            keepAlive.createStatement().execute("CREATE TABLE FRUIT (NAME VARCHAR(10), QTY INT)");
            keepAlive.createStatement().execute("INSERT INTO FRUIT VALUES ('Fig', 4), ('Kiwi', 9)");
            WorkSheet sheet = new WorkSheet();
            sheet.putTableData("fruit", new DBTableData(new JDBCDatabase("org.h2.Driver", url, "sa", ""), 0,
                    "SELECT NAME, QTY FROM FRUIT ORDER BY NAME"));
            DSColumn column = new DSColumn();
            column.setDSName("fruit");
            column.setColumnName("NAME");
            // A1 holds a column bound to the NAME field of the "fruit" query.
            sheet.addCellElement(new CellElement(0, 0, column));
            // Opens the sheet in a new designer window, so the export below works on it and not on
            // the demo.
            DesignerTestFrame.frame().createReport(sheet, "fruit");

            // The typed name "fruit" has no extension; the embedded export writes fruit.cpt, which
            // is read back from disk.
            Report embedded = new TemplateImporter(export("M_File-Export-Embedded...", "fruit", "fruit.cpt")).generateReport();
            TableData data = embedded.getTableData("fruit");
            assertTrue(data instanceof EmbeddedTableData);
            // ORDER BY NAME gives Fig and then Kiwi, so row 1 is Kiwi with a quantity of 9.
            assertEquals(2, data.getRowCount());
            assertEquals("Kiwi", data.getValueAt(1, 0));
            assertEquals(9, ((Number) data.getValueAt(1, 1)).intValue());
            // the report in the designer keeps its query
            assertTrue(DesignerTestFrame.reportFrame().getReportPane().getReport().getTableData("fruit") instanceof DBTableData);
        } finally {
            // Drops everything in this named in-memory database before closing, so no tables
            // remain in it for the rest of the JVM run.
            keepAlive.createStatement().execute("DROP ALL OBJECTS");
            keepAlive.close();
        }
    }

    @Test
    public void exportOverAnExistingFileAsksFirst() throws Exception {
        File csv = export("M_File-Export-CSV...", "kept.csv");
        csv.setLastModified(0);
        DesignerTestFrame.click(DesignerTestFrame.menuItem("M_File-Export-CSV..."));
        DesignerTestFrame.chooseFile(csv);
        DesignerTestFrame.answer(new Integer(JOptionPane.NO_OPTION));
        assertEquals(0, csv.lastModified());
    }

    /**
     * Reads the whole file and decodes it as UTF-8, replacing CRLF with LF so comparisons work
     * with either kind of line end.
     */
    private static String text(File file) throws Exception {
        InputStream in = new FileInputStream(file);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), "UTF-8").replaceAll("\r\n", "\n");
    }
}

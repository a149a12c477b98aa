/*
 * Writes a source file into a new temporary folder and drives an import dialog through its Add,
 * file chooser and Convert steps. It then reads the converted template back with TemplateImporter
 * and checks its cells, spans and data. Each test then picks the converted file in the dialog's
 * list and closes the dialog. It checks that the designer's selected report window shows that
 * file.
 */
package com.fr.design.actions.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fr.design.DesignerTestFrame;
import com.fr.design.dialog.ExcelImportDialog;
import com.fr.design.dialog.RQImportDialog;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.cellElement.Formula;
import com.fr.report.io.TemplateImporter;
import com.fr.report.painter.core.DSColumn;

import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.List;

import javax.swing.JList;

import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * File > Import: an Excel work book made with POI, and an RQ report through its stand-in;
 * each is converted to a template beside it and opened from the dialog's list.
 */
public class ImportReportTest {
    /**
     * A new empty folder for each test, where the test looks for the converted .cpt file.
     */
    private File folder;

    @Before
    public void makeFolder() throws Exception {
        DesignerTestFrame.frame();
        // createTempFile gives a unique name; the file is deleted and the name reused as a
        // directory.
        folder = File.createTempFile("import", "");
        folder.delete();
        folder.mkdirs();
    }

    @After
    public void closeReports() throws Exception {
        DesignerTestFrame.closeAll();
    }

    @Test
    public void importExcelWorkBook() throws Exception {
        // Two sheets, so the import must yield two reports; the first sheet holds a string, a
        // number and a formula cell.
        HSSFWorkbook workbook = new HSSFWorkbook();
        HSSFSheet sheet = workbook.createSheet("Fruit");
        HSSFRow row = sheet.createRow(0);
        row.createCell((short) 0).setCellValue(new HSSFRichTextString("Apple"));
        row.createCell((short) 1).setCellValue(3);
        sheet.createRow(1).createCell((short) 1).setCellFormula("B1*2");
        workbook.createSheet("Second").createRow(0).createCell((short) 0).setCellValue(new HSSFRichTextString("two"));
        File xls = new File(folder, "fruit.xls");
        OutputStream out = new FileOutputStream(xls);
        workbook.write(out);
        // Closed before the import so the whole work book is written to disk.
        out.close();

        DesignerTestFrame.click(DesignerTestFrame.menuItem("M_File-Excel_Import"));
        Dialog dialog = DesignerTestFrame.waitForDialog(ExcelImportDialog.class);
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "Add"));
        DesignerTestFrame.chooseFile(xls);
        // Convert is clicked without waiting; flush lets the queued click and the events it queues
        // run before the file is read.
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "Convert"));
        DesignerTestFrame.flush();

        // Reading the .cpt back checks the conversion itself, apart from what the dialog shows.
        WorkBook converted = (WorkBook) new TemplateImporter(new File(folder, "fruit.cpt")).generateReport();
        assertEquals(2, converted.getReportCount());
        assertEquals("Apple", converted.getReport(0).getCellValue(0, 0));
        // getCellValue takes column then row, so the 3 written at POI row 0, cell 1 is read at (1,
        // 0). It is compared as an int because any Number type passes.
        assertEquals(3, ((Number) converted.getReport(0).getCellValue(1, 0)).intValue());
        // The B1*2 cell at row 1, cell 1 comes through as a Formula object, not a computed value.
        assertTrue(converted.getReport(0).getCellValue(1, 1) instanceof Formula);
        assertEquals("two", converted.getReport(1).getCellValue(0, 0));

        // selecting the line of the converted file opens it
        final JList saved = (JList) DesignerTestFrame.findAll(dialog, JList.class).get(1);
        // The second showing JList in layout order is the list of converted files.
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                saved.setSelectedIndex(0);
            }
        });
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "Close"));
        DesignerTestFrame.waitClosed(dialog);
        // reportFrame returns the selected report window, so a path equal to the .cpt shows that
        // the choice opened it.
        assertEquals(new File(folder, "fruit.cpt").getPath(), DesignerTestFrame.reportFrame().getReportPath());
    }

    @Test
    public void importRQReport() throws Exception {
        // A small report in text form: one built-in data set with two data lines, a bold heading
        // cell, a grouped column cell and a cell spanning two columns.
        File raq = new File(folder, "sales.raq");
        PrintWriter writer = new PrintWriter(new FileOutputStream(raq));
        writer.println("<report type=\"grid\">");
        writer.println("<dataset name=\"ds1\" type=\"builtin\"><sql>types=\"19\\t19\",data=\"North\\t10\\nSouth\\t20\",names=\"REGION\\tQTY\"</sql></dataset>");
        writer.println("<cell row=\"1\" col=\"1\" value=\"Region\" bold=\"true\"/>");
        // The source counts row and col from 1, so row 2, col 1 is read back at (0, 1).
        writer.println("<cell row=\"2\" col=\"1\" exp=\"ds1.group(REGION)\" expand=\"vertical\"/>");
        writer.println("<cell row=\"3\" col=\"1\" value=\"Title\" colSpan=\"2\"/>");
        writer.println("</report>");
        writer.close();

        DesignerTestFrame.click(DesignerTestFrame.menuItem("M_File-RQ_Import"));
        Dialog dialog = DesignerTestFrame.waitForDialog(RQImportDialog.class);
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "Add"));
        DesignerTestFrame.chooseFile(raq);
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "Convert"));
        DesignerTestFrame.flush();

        File cpt = new File(folder, "sales.cpt");
        // This template holds a single report, read directly as a Report.
        Report converted = new TemplateImporter(cpt).generateReport();
        assertEquals("Region", converted.getCellValue(0, 0));
        // The group expression becomes a DSColumn that names the data set and its column.
        DSColumn column = (DSColumn) converted.getCellValue(0, 1);
        assertEquals("ds1", column.getDSName());
        assertEquals("REGION", column.getColumnName());
        // colSpan 2 on source row 3 becomes a column span of 2 at (0, 2).
        assertEquals(2, converted.getCellElement(0, 2).getColumnSpan());
        // The two data lines of the built-in set become two rows of table data ds1.
        assertEquals(2, converted.getTableData("ds1").getRowCount());

        // a double click on the converted file opens it
        List lists = DesignerTestFrame.findAll(dialog, JList.class);
        // Here the last JList in layout order is the list of converted files.
        final JList saved = (JList) lists.get(lists.size() - 1);
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                saved.setSelectedIndex(0);
                Rectangle bounds = saved.getCellBounds(0, 0);
                // A MOUSE_CLICKED event with click count 2 at a point inside the first cell acts
                // as a double click, sent straight to the list on the event thread.
                saved.dispatchEvent(new MouseEvent(saved, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                        InputEvent.BUTTON1_DOWN_MASK, bounds.x + 5, bounds.y + 5, 2, false, MouseEvent.BUTTON1));
            }
        });
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "Close"));
        DesignerTestFrame.waitClosed(dialog);
        assertEquals(cpt.getPath(), DesignerTestFrame.reportFrame().getReportPath());
    }
}

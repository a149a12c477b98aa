/*
 * Runs worksheets into report pages and checks the result: grouping, filtering, sorting and
 * summing of the sales fixture, highlights on expanded cells, a parameterised JDBC query over an
 * in-memory H2 database, pagination of a long list, and a workbook parameter kept through a
 * recalculation. Most tests flatten the pages with ReportTestData.pageRows and compare them with
 * expected rows of cell text, where null marks an empty cell.
 */
package com.fr.report;

import static org.junit.Assert.assertEquals;

import com.fr.base.background.ColorBackground;
import com.fr.data.condition.ObjectCondition;
import com.fr.data.core.Compare;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.JDBCDatabase;
import com.fr.report.highlight.BackgroundHighlightAction;
import com.fr.report.highlight.DefaultHighlight;
import com.fr.report.highlight.HighlightGroup;
import com.fr.report.cellElement.Formula;
import com.fr.report.parameter.DefaultParameter;
import com.fr.report.parameter.Parameter;
import com.fr.report.painter.core.DSColumn;

import com.fr.report.io.TemplateExporter;
import com.fr.report.io.TemplateImporter;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * a work sheet whose data column cells are bound to table data runs into report pages.
 */
public class WorkSheetExecuteTest {

    /**
     * An expected two-cell row; null means an empty cell, matching the null padding of pageRows.
     */
    private static List row(String a, String b) {
        return Arrays.asList(new String[]{a, b});
    }

    @Test
    public void groupsFiltersSortsAndSumsIntoPages() throws Exception {
        List rows = ReportTestData.pageRows(ReportTestData.salesSheet().generateReportPageIterator());
        // The merged title is one cell element, so its row has a single entry; the rows are West
        // 5+25, North 8, East 10+30 (Cap 3 filtered out) and the total 78.
        assertEquals(Arrays.asList(new List[]{Arrays.asList(new String[]{"Sales"}), row("Region", "Amount"),
                row("West", "30"), row("North", "8"), row("East", "40"), row("Total", "78")}), rows);
    }

    @Test
    public void highlightMarksTheExpandedCellsThatMeetItsCondition() throws Exception {
        WorkSheet ws = ReportTestData.salesSheet();
        DefaultHighlight highlight = new DefaultHighlight();
        // The condition compares each cell's own value with 20.
        highlight.setCondition(new ObjectCondition(new Compare(Compare.GREATER_THAN, new Integer(20))));
        highlight.addHighlightAction(new BackgroundHighlightAction(ColorBackground.getInstance(Color.red), 0));
        HighlightGroup group = new HighlightGroup();
        group.addHighlight(highlight);
        // The highlight is set on the template amount cell at column 1, row 2, before it expands.
        ws.getCellElement(1, 2).setHighlightGroup(group);

        // After execution the amount cell has become rows 2 to 4, one per region, and each copy is
        // tested against its own sum: 30 and 40 pass, 8 does not.
        Report run = ws.execute();
        // West 30, North 8, East 40
        assertEquals(ColorBackground.getInstance(Color.red), run.getCellElement(1, 2).getStyle().getBackground());
        assertEquals(null, run.getCellElement(1, 3).getStyle().getBackground());
        assertEquals(ColorBackground.getInstance(Color.red), run.getCellElement(1, 4).getStyle().getBackground());
        // The region cell at the same row carries no highlight, so the background stays unset.
        assertEquals(null, run.getCellElement(0, 2).getStyle().getBackground());
    }

    @Test
    public void jdbcQueryRowsExpandUnderTheirGroup() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive while no connection is open,
        // so the report's own connection to the same URL finds the table.
        String url = "jdbc:h2:mem:sheet;DB_CLOSE_DELAY=-1";
        Connection conn = DriverManager.getConnection(url, "sa", "");
        try {
            Statement st = conn.createStatement();
            st.execute("CREATE TABLE SALES (REGION VARCHAR(10), PRODUCT VARCHAR(10), AMOUNT INT)");
            PreparedStatement insert = conn.prepareStatement("INSERT INTO SALES VALUES (?, ?, ?)");
            for (int i = 0; i < ReportTestData.SALES.length; i++) {
                for (int j = 0; j < 3; j++) {
                    insert.setObject(j + 1, ReportTestData.SALES[i][j]);
                }
                insert.execute();
            }
            WorkSheet ws = new WorkSheet();
            ws.putTableData("q", new DBTableData(new JDBCDatabase("org.h2.Driver", url, "sa", ""), 0,
                    "SELECT * FROM SALES WHERE AMOUNT >= [?min|5?]"));
            ws.addCellElement(ReportTestData.dataCell(0, 0, "q", "REGION", DSColumn.GROUP));
            CellElement product = ReportTestData.dataCell(1, 0, "q", "PRODUCT", DSColumn.SELECT);
            ((DSColumn) product.getValue()).setOrder(1);
            ws.addCellElement(product);

            // running fills the sheet in place: the template is kept first
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The template is written out before the run, so the importer below gets an unfilled
            // template it can run a second time with another parameter value.
            new TemplateExporter(out).exportReport(ws);
            List rows = ReportTestData.pageRows(ws.generateReportPageIterator());
            // Regions follow the order in which they first occur in the inserted rows, and each
            // region name appears only on the first row of its group.
            assertEquals(Arrays.asList(new List[]{row("East", "Ink"), row(null, "Pen"), row("West", "Ink"),
                    row(null, "Pen"), row("North", "Pen")}), rows);

            // the template read back with a value for the query's parameter
            Map parameters = new HashMap();
            parameters.put("min", "20");
            // With min 20 only East Ink 30 and West Pen 25 remain, one row per region.
            Report read = new TemplateImporter(new ByteArrayInputStream(out.toByteArray())).generateReport(parameters, null);
            assertEquals(Arrays.asList(new List[]{row("East", "Ink"), row("West", "Pen")}),
                    ReportTestData.pageRows(read.generateReportPageIterator()));
        } finally {
            // DROP ALL OBJECTS empties the named database, which outlives close because of
            // DB_CLOSE_DELAY, so a later run can create the table again.
            conn.createStatement().execute("DROP ALL OBJECTS");
            conn.close();
        }
    }

    @Test
    public void longListIsPaginated() throws Exception {
        WorkSheet ws = new WorkSheet();
        com.fr.data.impl.EmbeddedTableData data = new com.fr.data.impl.EmbeddedTableData();
        data.addColumn("N", Integer.class);
        for (int i = 0; i < 200; i++) {
            data.addRow(new java.util.ArrayList(Arrays.asList(new Object[]{new Integer(i)})));
        }
        ws.putTableData("numbers", data);
        ws.addCellElement(ReportTestData.dataCell(0, 0, "numbers", "N", DSColumn.SELECT));
        java.util.Iterator pages = ws.generateReportPageIterator();
        int count = 0;
        while (pages.hasNext()) {
            pages.next();
            count++;
        }
        // A4 with 1 inch margins holds 9.69 inches of 19 pixel rows at 96 dpi: 48 rows a page
        assertEquals(5, count);
        List rows = ReportTestData.pageRows(ws.generateReportPageIterator());
        // pageRows stitches the pages back together, so all 200 rows are there in order, the last
        // holding 199.
        assertEquals(200, rows.size());
        assertEquals("199", ((List) rows.get(199)).get(0));
    }

    @Test
    public void recalculateKeepsTheValueOfAWorkbookParameter() throws Exception {
        WorkBook wb = new WorkBook();
        WorkSheet ws = new WorkSheet();
        // The formula reads the workbook parameter p.
        ws.addCellElement(new CellElement(0, 0, new Formula("=$p")));
        wb.addReport(ws);
        wb.getReportParameterAttr().addParameter(new DefaultParameter("p"));
        // as the server runs a write report: the given value, a run on a clone, then a recalculation
        Parameter[] parameters = wb.getParameters();
        parameters[0].setValue("given");
        // The value is set on the original workbook's parameter, then a clone is executed and
        // recalculated; the assertion checks the given value still reaches the formula's result.
        WorkBook run = (WorkBook) ((Report) wb.clone()).execute();
        run.recalculate();
        assertEquals("given", ((Formula) run.getReport(0).getCellElement(0, 0).getValue()).getResult());
    }
}

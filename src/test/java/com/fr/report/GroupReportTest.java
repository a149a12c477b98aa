/*
 * Tests `GroupReport` runs on the sales data. `salesByRegion` groups by the first column, sums the
 * third per group and overall, and builds its cells. The tests check its page rows directly and
 * after a round trip through `TemplateExporter` and `TemplateImporter`. They also check page
 * numbering on a long single group, the error when no table data is set, and detail formulas when
 * blank padding rows are added.
 */
package com.fr.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fr.data.impl.EmbeddedTableData;
import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.SumFunction;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.PageUtils;
import com.fr.report.io.TemplateExporter;
import com.fr.report.io.TemplateImporter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/**
 * a group report bound to the sales data runs into grouped pages with sums.
 */
public class GroupReportTest {

    /**
     * All settings are made before `generateTagElements`, which is called last to build the report
     * from them.
     */
    static GroupReport salesByRegion() {
        GroupReport report = new GroupReport();
        report.setTableData(ReportTestData.sales());
        report.setGroupColumnIndexs(new int[]{0});
        report.setSortOrders(new int[]{1});
        report.setSummaryColumnIndexs(new int[]{2});
        report.setSubDataFunctions(new DataFunction[]{new SumFunction()});
        report.setGrandDataFunctions(new DataFunction[]{new SumFunction()});
        report.generateTagElements();
        return report;
    }

    private static List row(String a, String b, String c) {
        return Arrays.asList(new String[]{a, b, c});
    }

    /**
     * Each group is a header row, its detail rows and a subtotal row: East 10 + 30 + 3 = 43, North
     * 8, West 5 + 25 = 30. The last row is the grand total 43 + 8 + 30 = 81. Within a group,
     * detail rows keep the data's order, for example Pen, Ink, Cap in East.
     */
    static final List EXPECTED = Arrays.asList(new List[]{
            row("REGION", "PRODUCT", "AMOUNT"),
            row("East", "", ""), row("East", "Pen", "10"), row("East", "Ink", "30"), row("East", "Cap", "3"),
            row("", "", "43"),
            row("North", "", ""), row("North", "Pen", "8"), row("", "", "8"),
            row("West", "", ""), row("West", "Ink", "5"), row("West", "Pen", "25"), row("", "", "30"),
            row("", "", "81")});

    @Test
    public void groupReportRunsGroupedWithSums() throws Exception {
        assertEquals(EXPECTED, ReportTestData.pageRows(salesByRegion().generateReportPageIterator()));
    }

    @Test
    public void groupReportTemplateRunsAfterReadingBack() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writes to memory so the template can be read back without a file.
        new TemplateExporter(out).exportReport(salesByRegion());
        // The cast checks that reading the template back gives a `GroupReport` again; the same
        // expected rows show that the grouping and sums survived.
        GroupReport read = (GroupReport) new TemplateImporter(new ByteArrayInputStream(out.toByteArray())).generateReport();
        assertEquals(EXPECTED, ReportTestData.pageRows(read.generateReportPageIterator()));
    }

    /** 200 rows in one group, whose five pages are held back until generation ends. */
    private static GroupReport oneLongGroup() {
        EmbeddedTableData data = new EmbeddedTableData();
        data.addColumn("G", String.class);
        data.addColumn("N", Integer.class);
        for (int i = 0; i < 200; i++) {
            // Every row has group value "x", so all 200 rows fall in one group.
            data.addRow(new ArrayList(Arrays.asList(new Object[]{"x", new Integer(i)})));
        }
        GroupReport report = new GroupReport();
        report.setTableData(data);
        report.setGroupColumnIndexs(new int[]{0});
        report.generateTagElements();
        return report;
    }

    @Test
    public void pagesCarryTheirNumberAndTotal() throws Exception {
        List numbers = new ArrayList();
        for (Iterator it = oneLongGroup().generateReportPageIterator(); it.hasNext();) {
            ReportPage page = (ReportPage) it.next();
            // Collected as "number/total" strings so the order and the totals are checked
            // together.
            numbers.add(page.getPageNumber() + "/" + page.getNumberOfPage());
        }
        // one group: its pages are handed out once generation has finished, so the total is known
        assertEquals(Arrays.asList(new String[]{"1/5", "2/5", "3/5", "4/5", "5/5"}), numbers);
    }

    @Test
    public void withoutTableDataNoPagesAreMade() throws Exception {
        GroupReport report = new GroupReport();
        // Only cells are built; the missing table data is reported once pages are asked for.
        report.generateTagElements();
        try {
            report.generateReportPageIterator();
            fail();
        } catch (RuntimeException e) {
            assertEquals("TableData this GroupReport used is not found!", e.getMessage());
        }
    }

    /** Blank detail rows padding a group's page leave the detail cells of later groups filled. */
    @Test
    public void blankPaddingKeepsLaterDetailValues() throws Exception {
        GroupReport report = salesByRegion();
        // Groups break onto their own page, and each page is padded with blank detail rows after 4
        // detail repeats.
        report.setGroupPages(new int[]{PageUtils.PAGE});
        report.getGroupReportAttr().setMakeUpBlankDetail(true);
        report.getGroupReportAttr().setPageBreakAfterDetailRepeatTimes(4);
        // The last detail row's amount becomes twice the data value, so the check below can see it
        // came from the formula.
        report.setCellValue(2, report.getDetailRowLastIndex(), new Formula("=AMOUNT * 2"));
        List rows = ReportTestData.pageRows(report.generateReportPageIterator());
        // North Pen has amount 8 and shows 16; West Pen has 25 and shows 50. Both come after the
        // padded East page.
        assertTrue(rows.toString(), rows.contains(row("North", "Pen", "16")));
        assertTrue(rows.toString(), rows.contains(row("West", "Pen", "50")));
    }
}

/*
 * Creates reports through the File > New menu items and the toolbar's New split button, and checks
 * what kind of report each one opens. The work book test finds the toolbar part by its nested
 * class name, loaded through reflection. The group report test fills GroupReportDialog from a
 * prepared GroupReport on the event thread, moves Region into the groups and Amount into the
 * summaries with their + buttons, and checks the grouping, summing and formulas of the resulting
 * report. closeReports closes every window and clears the server configuration manager after each
 * test.
 */
package com.fr.design.actions.file.newReport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fr.base.FRContext;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.data.util.function.SumFunction;
import com.fr.design.DesignJWorkBook;
import com.fr.design.DesignerTestFrame;
import com.fr.design.JReportInternalFrame;
import com.fr.design.data.GroupReportDialog;
import com.fr.report.CellElement;
import com.fr.report.GroupReport;
import com.fr.report.Report;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

import org.junit.After;
import org.junit.Test;

/**
 * File > New > work book and group report, and the New button of the toolbar.
 */
public class NewReportTest {

    @After
    public void closeReports() throws Exception {
        DesignerTestFrame.closeAll();
        // running a report here reads the server settings of the designer's WEB-INF; a report
        // server started later in this JVM reads those of its own
        FRContext.getFRContext().setServerConfigManager(null);
    }

    @Test
    public void newWorkBookFromMenuAndToolbar() throws Exception {
        // Makes the designer frame available before its menu items are looked up.
        DesignerTestFrame.frame();
        DesignerTestFrame.click(DesignerTestFrame.menuItem("NewReport-WorkBook"));
        JReportInternalFrame reportFrame = DesignerTestFrame.reportFrame();
        DesignJWorkBook pane = (DesignJWorkBook) reportFrame.getReportPane();
        assertEquals(1, pane.getWorkBook().getReportCount());
        assertTrue(reportFrame.getReportPath().startsWith("WorkBook"));

        // the main part of the toolbar's split button makes a work book too
        JComponent newPane = null;
        // The toolbars are searched in turn until one of them contains the New split pane.
        List toolBars = DesignerTestFrame.findAll(DesignerTestFrame.frame().getContentPane(), JToolBar.class);
        for (int i = 0; i < toolBars.size() && newPane == null; i++) {
            newPane = (JComponent) DesignerTestFrame.find((JToolBar) toolBars.get(i), newReportPaneClass());
        }
        // The first JButton inside the split pane is its main part, not the drop-down arrow.
        DesignerTestFrame.click((JButton) DesignerTestFrame.findAll(newPane, JButton.class).get(0));
        // The window opened from the menu is still open, so the new work book makes a count of 2,
        // in a different window.
        assertEquals(2, DesignerTestFrame.reportCount());
        assertTrue(DesignerTestFrame.reportFrame().getReportPane() instanceof DesignJWorkBook);
        assertTrue(DesignerTestFrame.reportFrame() != reportFrame);
    }

    private static Class newReportPaneClass() throws Exception {
        // The nested class is named in its binary form with "$"; Class.forName throws
        // ClassNotFoundException if that name no longer exists.
        return Class.forName("com.fr.design.actions.file.NewReportAction$NewReportPane");
    }

    @Test
    public void newGroupReportSumsTheColumnAddedToTheSummary() throws Exception {
        DesignerTestFrame.frame();
        DesignerTestFrame.click(DesignerTestFrame.menuItem("NewReport-GroupReport"));
        final GroupReportDialog dialog = (GroupReportDialog) DesignerTestFrame.waitForDialog(GroupReportDialog.class);

        // the data the user enters on the data source tab
        final GroupReport data = new GroupReport();
        // Three rows with two Regions: North sums to 10 + 5 = 15 and South to 20.
        EmbeddedTableData tableData = new EmbeddedTableData();
        tableData.addColumn("Region", String.class);
        tableData.addColumn("Amount", Integer.class);
        tableData.addRow(Arrays.asList(new Object[] {"North", new Integer(10)}));
        tableData.addRow(Arrays.asList(new Object[] {"South", new Integer(20)}));
        tableData.addRow(Arrays.asList(new Object[] {"North", new Integer(5)}));
        data.setTableData(tableData);
        // populate and the switch to tab 1 run on the event thread; tab 1 is the one holding the
        // group and summary lists.
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                dialog.populate(data);
                ((JTabbedPane) DesignerTestFrame.find(dialog, JTabbedPane.class)).setSelectedIndex(1);
            }
        });
        DesignerTestFrame.flush();

        // Region to the groups, Amount to the summaries, each with its own + button
        final List lists = DesignerTestFrame.findAll(dialog, JList.class);
        final List plusButtons = new ArrayList();
        List buttons = DesignerTestFrame.findAll(dialog, AbstractButton.class);
        for (int i = 0; i < buttons.size(); i++) {
            if ("+".equals(((AbstractButton) buttons.get(i)).getText())) {
                plusButtons.add(buttons.get(i));
            }
        }
        // Selecting column 0 (Region) and pressing the first +, then column 1 (Amount) and
        // pressing the second +, moves Region into the groups and Amount into the summaries.
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                ((JList) lists.get(0)).setSelectedIndex(0);
                ((AbstractButton) plusButtons.get(0)).doClick(0);
                ((JList) lists.get(0)).setSelectedIndex(1);
                ((AbstractButton) plusButtons.get(1)).doClick(0);
            }
        });
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "OK"));
        DesignerTestFrame.waitClosed(dialog);

        GroupReport groupReport = (GroupReport) DesignerTestFrame.reportFrame().getReportPane().getReport();
        // Column index 0 is Region, the group, and index 1 is Amount, the summary.
        assertEquals(0, groupReport.getGroupColumnIndexs()[0]);
        assertEquals(1, groupReport.getSummaryColumnIndexs()[0]);
        // the function the box shows is the one the report sums with
        assertTrue(groupReport.getSubDataFunctions()[0] instanceof SumFunction);
        assertTrue(groupReport.getGrandDataFunctions()[0] instanceof SumFunction);
        // On failure, the message lists every formula found; the summary cell must read
        // =SumOfAmount(G:Region).
        assertTrue(formulas(groupReport).toString(), formulas(groupReport).contains("=SumOfAmount(G:Region)"));
        // At least one page must be produced when a clone of the report is run.
        assertTrue(((Report) groupReport.clone()).generateReportPageIterator().hasNext());
    }

    /**
     * Collects the text of every formula found in the report's cells, in iteration order; cells
     * with other values are skipped.
     */
    private static List formulas(Report report) {
        List list = new ArrayList();
        for (Iterator it = report.cellIterator(); it.hasNext();) {
            Object value = ((CellElement) it.next()).getValue();
            if (value instanceof com.fr.report.cellElement.Formula) {
                list.add(value.toString());
            }
        }
        return list;
    }
}

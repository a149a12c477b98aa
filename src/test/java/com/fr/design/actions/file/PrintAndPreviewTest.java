/*
 * Opens demo.cpt before each test, then checks the Page Setup dialog, printing, and the switch
 * between preview and design against that report window. The setup test fills the dialog from a
 * prepared WorkSheet and checks that the settings reach the open report. The print test reads the
 * message shown on a machine that has no printer. The preview test waits for pages to appear
 * before switching back to design. After each test, closeReports closes every window and clears
 * the server configuration manager.
 */
package com.fr.design.actions.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fr.base.FRContext;
import com.fr.design.DesignerTestFrame;
import com.fr.design.JReportInternalFrame;
import com.fr.dialog.PageSetupDialog;
import com.fr.report.Margin;
import com.fr.report.Report;
import com.fr.report.ReportSettings;
import com.fr.report.WorkSheet;
import com.fr.report.painter.core.DSColumn;
import com.fr.view.core.InnerPreviewPane;

import java.io.File;

import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * page setup, print, and the design and preview tabs of the open report.
 */
public class PrintAndPreviewTest {
    private JReportInternalFrame reportFrame;

    @Before
    public void openDemo() throws Exception {
        // Each test opens the demo from disk again, and reportFrame keeps that window for the
        // assertions.
        DesignerTestFrame.frame().openReport(new File("WebReport/WEB-INF/reportlets/demo.cpt"));
        reportFrame = DesignerTestFrame.reportFrame();
    }

    @After
    public void closeReports() throws Exception {
        DesignerTestFrame.closeAll();
        // running a report here reads the server settings of the designer's WEB-INF; a report
        // server started later in this JVM reads those of its own
        FRContext.getFRContext().setServerConfigManager(null);
    }

    @Test
    public void pageSetupLandsInTheReport() throws Exception {
        DesignerTestFrame.click(DesignerTestFrame.menuItem("M-Page_Setup..."));
        // The menu click opens the dialog, so the test waits for it before using it.
        final PageSetupDialog dialog = (PageSetupDialog) DesignerTestFrame.waitForDialog(PageSetupDialog.class);
        // the settings entered: landscape, 2 inch margins at the left
        final WorkSheet entered = new WorkSheet();
        ReportSettings settings = new ReportSettings();
        settings.setOrientation(1);
        settings.setMargin(new Margin(1, 2, 1, 0.75));
        entered.setReportSettings(settings);
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                // populate fills the dialog's fields from the prepared sheet on the event thread;
                // pressing OK then writes those fields into the open report.
                dialog.populate(entered);
            }
        });
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "OK"));
        DesignerTestFrame.waitClosed(dialog);

        ReportSettings result = reportFrame.getReportPane().getReport().getReportSettings();
        // Orientation 1 and a left margin of 2 must reach the report's own settings, and the
        // change must mark the report as changed.
        assertEquals(1, result.getOrientation());
        assertEquals(2, result.getMargin().getLeft(), 1e-6);
        assertTrue(reportFrame.isDataChanged());
    }

    @Test
    public void printReachesThePrinterAndLeavesTheTemplateAsDesigned() throws Exception {
        DesignerTestFrame.click(DesignerTestFrame.menuItem("M-Print_Report..."));
        // this machine has no print service, which the printer job says in a message
        String message = DesignerTestFrame.answer(new Integer(JOptionPane.OK_OPTION));
        assertTrue(message, message.indexOf("No print service") >= 0);
        // The open report is a WorkBook and sheet 0 holds the design; cell (0, 1) must still hold
        // a DSColumn and the sheet must still have 3 rows, so printing did not replace the design
        // with its results.
        Report sheet = ((com.fr.report.WorkBook) reportFrame.getReportPane().getReport()).getReport(0);
        assertTrue(sheet.getCellValue(0, 1) instanceof DSColumn);
        assertEquals(3, sheet.getRowCount());
    }

    @Test
    public void previewShowsPagesAndDesignComesBack() throws Exception {
        DesignerTestFrame.click(DesignerTestFrame.menuItem("M-Print_Preview"));
        DesignerTestFrame.flush();
        assertEquals(JReportInternalFrame.PREVIEW, reportFrame.getState());
        InnerPreviewPane pages = (InnerPreviewPane) DesignerTestFrame.find(reportFrame, InnerPreviewPane.class);
        long end = System.currentTimeMillis() + 20000;
        while ((pages.getReportPages() == null || pages.getReportPages().length == 0) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // The demo data fits on a single page.
        assertEquals(1, pages.getReportPages().length);

        DesignerTestFrame.click(DesignerTestFrame.menuItem("M-Design_Report"));
        DesignerTestFrame.flush();
        // Design Report switches the same window back to the DESIGN state.
        assertEquals(JReportInternalFrame.DESIGN, reportFrame.getState());
    }
}

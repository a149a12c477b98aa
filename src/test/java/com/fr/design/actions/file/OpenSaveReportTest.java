/*
 * Drives the designer's File menu through DesignerTestFrame to open, change, save, save as, close,
 * deploy and reopen a report template, then checks each result by reading cell A1 of the file on
 * disk. Before each test, makeTemplate puts a fresh copy of demo.cpt in a new temporary folder,
 * and closeReports closes every report window afterwards. change edits A1 in the open window on
 * the event thread and marks the report as changed, and cell reads a saved file back. row walks
 * the Server pane's tree, expanding folders on the way, until it reaches a given file.
 * Confirmation dialogs raised by a click are answered with DesignerTestFrame.answer right after
 * that click.
 */
package com.fr.design.actions.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fr.base.core.FRCoreContext;
import com.fr.cell.GridDriver;
import com.fr.design.DesignerFrame;
import com.fr.design.DesignerTestFrame;
import com.fr.design.JReportInternalFrame;
import com.fr.design.env.DesignerEnvManager;
import com.fr.design.server.ServerFileNode;
import com.fr.design.server.WebServerTree;
import com.fr.report.Report;
import com.fr.report.io.TemplateImporter;
import com.fr.web.WebTestServer;

import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * open a template, the recent files, close; save and save as; deploy to the server's
 * reportlets and open from the Server pane.
 */
public class OpenSaveReportTest {
    /**
     * Temporary directory that belongs to one test run and holds the template and every file the
     * test saves.
     */
    private File folder;
    private File template;

    @Before
    public void makeTemplate() throws Exception {
        // Called for its side effect of making the designer frame available before any menu item
        // is looked up.
        DesignerTestFrame.frame();
        // createTempFile reserves a unique name as a plain file; deleting it and calling mkdirs
        // reuses that name as a directory, so no two runs share saved files.
        folder = File.createTempFile("open-save", "");
        folder.delete();
        folder.mkdirs();
        // Tests edit, overwrite and even delete this file, so it is copied fresh from the demo
        // before every test and the demo itself is never touched.
        template = new File(folder, "sales.cpt");
        WebTestServer.copy(new File("WebReport/WEB-INF/reportlets/demo.cpt"), template);
    }

    @After
    public void closeReports() throws Exception {
        // Closing all windows after each test lets reportCount assertions in the next test start
        // from zero.
        DesignerTestFrame.closeAll();
    }

    @Test
    public void openChangeSaveAndSaveAs() throws Exception {
        DesignerTestFrame.click(DesignerTestFrame.menuItem("M-Open_Report"));
        DesignerTestFrame.chooseFile(template);
        JReportInternalFrame reportFrame = DesignerTestFrame.reportFrame();
        assertEquals(template.getAbsolutePath(), reportFrame.getReportPath());
        // The most recently opened file is expected at index 0 of the recent list.
        assertEquals(template.getPath(), DesignerEnvManager.getEnvManager().getResentOpenedFilePathList().get(0));

        // opening it again shows the window already open
        DesignerTestFrame.frame().openReport(template);
        // The second openReport reuses the window that is already open, so the count stays at 1
        // instead of 2.
        assertEquals(1, DesignerTestFrame.reportCount());

        change(reportFrame, "changed");
        assertTrue(reportFrame.isDataChanged());
        DesignerTestFrame.click(DesignerTestFrame.menuItem("M-Save"));
        DesignerTestFrame.flush();
        assertFalse(reportFrame.isDataChanged());
        assertEquals("changed", cell(template));

        // save as: a name without extension gets .cpt, and the window follows the new file
        DesignerTestFrame.click(DesignerTestFrame.menuItem("M-Save_As..."));
        DesignerTestFrame.chooseFile(new File(folder, "copy"));
        File copy = new File(folder, "copy.cpt");
        assertEquals("changed", cell(copy));
        // The window now points at copy.cpt, so later saves from it go to the copy and not to
        // sales.cpt.
        assertEquals(copy.getPath(), reportFrame.getReportPath());
    }

    @Test
    public void saveAsOverAnExistingFileAsksFirstAndCloseAsksToSave() throws Exception {
        File other = new File(folder, "other.cpt");
        // other.cpt starts as a copy of the unchanged template, so its A1 reads "Product" until
        // something overwrites it.
        WebTestServer.copy(template, other);
        DesignerTestFrame.frame().openReport(template);
        JReportInternalFrame reportFrame = DesignerTestFrame.reportFrame();
        change(reportFrame, "unsaved");

        DesignerTestFrame.click(DesignerTestFrame.menuItem("M-Save_As..."));
        DesignerTestFrame.chooseFile(other);
        // Answering NO to the overwrite question must leave other.cpt unchanged and keep the
        // window on its original path.
        DesignerTestFrame.answer(new Integer(JOptionPane.NO_OPTION));
        assertEquals("Product", cell(other));
        assertEquals(template.getAbsolutePath(), reportFrame.getReportPath());

        // closing the changed report: cancel keeps it open, no closes it unsaved
        DesignerTestFrame.click(DesignerTestFrame.menuItem("M-Close_Report"));
        // CANCEL on the save question aborts the close.
        DesignerTestFrame.answer(new Integer(JOptionPane.CANCEL_OPTION));
        assertEquals(1, DesignerTestFrame.reportCount());
        DesignerTestFrame.click(DesignerTestFrame.menuItem("M-Close_Report"));
        DesignerTestFrame.answer(new Integer(JOptionPane.NO_OPTION));
        assertEquals(0, DesignerTestFrame.reportCount());
        assertEquals("Product", cell(template));
    }

    @Test
    public void recentFileReopens() throws Exception {
        // the recent files of the designer's start list it
        String recent = new File(DesignerTestFrame.RECENT).getAbsolutePath();
        // Chooses the entry with this absolute path from the Open Recent submenu.
        GridDriver.clickMenu("M-Open_Recent", recent);
        assertEquals(recent, DesignerTestFrame.reportFrame().getReportPath());
    }

    @Test
    public void deployThenOpenFromTheServerPane() throws Exception {
        DesignerFrame frame = DesignerTestFrame.frame();
        // The current real path is kept so the finally block can restore it for later tests.
        String realPath = FRCoreContext.getFRCoreContext().getRealPath();
        File webInf = new File(folder, "WEB-INF");
        new File(webInf, "reportlets").mkdirs();
        // Points the server root at the temporary WEB-INF, so Deploy writes into the temporary
        // folder and not into the real webapp.
        FRCoreContext.getFRCoreContext().setRealPath(webInf.getPath());
        frame.getWebServerPane().setRootFile(webInf);
        try {
            frame.openReport(template);
            change(DesignerTestFrame.reportFrame(), "deployed");
            DesignerTestFrame.click(DesignerTestFrame.menuItem("M-Deploy..."));
            // Deploy's chooser must open in the reportlets folder of the current root; canonical
            // files let the paths match even if they are written differently.
            assertEquals(new File(webInf, "reportlets").getCanonicalFile(), DesignerTestFrame.chooserFolder().getCanonicalFile());
            DesignerTestFrame.chooseFile(new File(new File(webInf, "reportlets"), "deployed"));
            File deployed = new File(webInf, "reportlets/deployed.cpt");
            assertEquals("deployed", cell(deployed));
            DesignerTestFrame.closeAll();

            // a double click on the file in the Server pane opens it
            final WebServerTree tree = (WebServerTree) DesignerTestFrame.find(frame.getWebServerPane(), WebServerTree.class);
            // The root is set again after the deploy so that the tree is read with deployed.cpt in
            // it.
            frame.getWebServerPane().setRootFile(webInf);
            DesignerTestFrame.flush();
            final Rectangle bounds = tree.getRowBounds(row(tree, deployed));
            DesignerTestFrame.onEdt(new Runnable() {
                public void run() {
                    // A MOUSE_PRESSED event with a click count of 2, placed 5 pixels inside the
                    // row's bounds and sent on the event thread, acts as the double click.
                    tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                            InputEvent.BUTTON1_DOWN_MASK, bounds.x + 5, bounds.y + 5, 2, false, MouseEvent.BUTTON1));
                }
            });
            JReportInternalFrame opened = DesignerTestFrame.reportFrame();
            assertNotNull(opened);
            assertEquals(deployed.getAbsolutePath(), opened.getReportPath());
        } finally {
            FRCoreContext.getFRCoreContext().setRealPath(realPath);
            // A null real path maps to a null root, because new File(null) would throw a
            // NullPointerException.
            frame.getWebServerPane().setRootFile(realPath == null ? null : new File(realPath));
        }
    }

    /** The row of the file in the Server pane's tree, its folders opened as a user opens them. */
    private static int row(final WebServerTree tree, File file) throws Exception {
        // getRowCount is read again on every pass, so rows that appear when a folder is expanded
        // are visited in the same loop.
        for (int i = 0; i < tree.getRowCount(); i++) {
            Object node = ((DefaultMutableTreeNode) tree.getPathForRow(i).getLastPathComponent()).getUserObject();
            if (node instanceof ServerFileNode) {
                File rowFile = ((ServerFileNode) node).getFile();
                if (rowFile.equals(file)) {
                    return i;
                }
                // A folder is expanded only when the file's path begins with the folder's path;
                // for example, WEB-INF is opened first, then reportlets, and then the deployed.cpt
                // row appears below them.
                if (rowFile.isDirectory() && !tree.isExpanded(i) && file.getPath().startsWith(rowFile.getPath())) {
                    final int row = i;
                    DesignerTestFrame.onEdt(new Runnable() {
                        public void run() {
                            tree.expandRow(row);
                        }
                    });
                    DesignerTestFrame.flush();
                }
            }
        }
        // Reached only when no row matched, even after every matching folder was expanded.
        throw new AssertionError("no row for " + file);
    }

    /** Types the text into A1 of the open report, as the grid's editor does. */
    private static void change(final JReportInternalFrame reportFrame, final String text) throws Exception {
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                // Cell (0, 0) is A1; firing the data change is what makes isDataChanged report
                // true.
                reportFrame.getReportPane().getReport().setCellValue(0, 0, text);
                reportFrame.getReportPane().fireReportDataChanged();
            }
        });
        DesignerTestFrame.flush();
        // The edit must not have moved the selection to another report window.
        assertSame(reportFrame, DesignerTestFrame.reportFrame());
    }

    /** A1 of the first sheet of the template file. */
    private static String cell(File file) throws Exception {
        // The file is read again from disk, so the check sees what was saved and not the report
        // held in memory.
        Report report = new TemplateImporter(file).generateReport();
        // String.valueOf turns an empty A1 into "null" instead of throwing.
        return String.valueOf(report.getCellValue(0, 0));
    }

    @Test
    public void closeWithSaveThatIsCancelledKeepsTheChangedReportOpen() throws Exception {
        DesignerTestFrame.frame().openReport(template);
        JReportInternalFrame reportFrame = DesignerTestFrame.reportFrame();
        change(reportFrame, "unsaved");
        // its file is gone, so saving asks for a file name
        assertTrue(template.delete());

        DesignerTestFrame.click(DesignerTestFrame.menuItem("M-Close_Report"));
        // YES asks for a save, and because the file is gone a file chooser opens instead of the
        // file being written.
        DesignerTestFrame.answer(new Integer(JOptionPane.YES_OPTION));
        Dialog dialog = DesignerTestFrame.waitForDialogWith(JFileChooser.class);
        final JFileChooser chooser = (JFileChooser) DesignerTestFrame.find(dialog, JFileChooser.class);
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                // Cancelled on the event thread, as if the user had pressed Cancel in the chooser.
                chooser.cancelSelection();
            }
        });
        DesignerTestFrame.waitClosed(dialog);

        // nothing was saved, so the report stays open with its edits
        assertEquals(1, DesignerTestFrame.reportCount());
        // The cancelled save must leave the report marked as changed, and its window open, instead
        // of closing it unsaved.
        assertTrue(reportFrame.isDataChanged());
        assertEquals("unsaved", String.valueOf(reportFrame.getReportPane().getReport().getCellValue(0, 0)));
    }
}

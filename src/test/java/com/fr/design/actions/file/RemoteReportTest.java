package com.fr.design.actions.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fr.base.FRContext;
import com.fr.cell.GridDriver;
import com.fr.design.DesignerTestFrame;
import com.fr.design.JReportInternalFrame;
import com.fr.design.filetree.NameNode;
import com.fr.design.filetree.RemoteFileTree;
import com.fr.design.filetree.RemoteOpenFileDialog;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.io.TemplateImporter;
import com.fr.web.WebTestServer;

import java.awt.Dialog;
import java.io.File;
import java.net.URL;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * open a template of a running report server from its file tree, change it and save it back
 * there, over the server's fr_file_* operations at the address of the setting remote.web.
 */
public class RemoteReportTest {
    private File template;

    @Before
    public void startServer() throws Exception {
        DesignerTestFrame.frame();
        // the server reads its settings from its own WEB-INF, not from those the designer read
        FRContext.getFRContext().setServerConfigManager(null);
        WebTestServer.start();
        // a template in a folder of the server's reportlets
        template = new File(WebTestServer.webapp(), "WEB-INF/reportlets/designer/remote.cpt");
        template.getParentFile().mkdirs();
        WebTestServer.copy(new File("WebReport/WEB-INF/reportlets/demo.cpt"), template);
        System.setProperty("remote.web", "http://localhost:8079/WebReport");
    }

    @After
    public void closeReports() throws Exception {
        System.getProperties().remove("remote.web");
        DesignerTestFrame.closeAll();
        template.delete();
        template.getParentFile().delete();
    }

    @Test
    public void openChangeAndSaveBackOnTheServer() throws Exception {
        GridDriver.clickMenu("M-Open_Remote_Report...");
        pick("designer", "remote.cpt");
        JReportInternalFrame reportFrame = DesignerTestFrame.reportFrame();
        Report opened = reportFrame.getReportPane().getReport();
        assertTrue(opened instanceof WorkBook);
        assertEquals("Product", opened.getCellValue(0, 0));

        opened.setCellValue(0, 0, "Remote");
        GridDriver.clickMenu("M-Save_Remote_Report...");
        pick("designer", "remote.cpt");

        // the server holds the whole work book, its table data too, as its own reader reads it
        Report saved = new TemplateImporter(new URL(
                "http://localhost:8079/WebReport/ReportServer?op=fr_file_open&path=WEB-INF/reportlets/designer/remote.cpt").openStream()).generateReport();
        assertEquals("Remote", saved.getCellValue(0, 0));
        assertTrue(((WorkBook) saved).getTableData("products") != null);
    }

    /** Opens the folder and selects the file in it, in the server's file tree that shows next, and confirms it. */
    private static void pick(String folder, String name) throws Exception {
        final Dialog dialog = DesignerTestFrame.waitForDialog(RemoteOpenFileDialog.class);
        final RemoteFileTree tree = (RemoteFileTree) DesignerTestFrame.find(dialog, RemoteFileTree.class);
        final int folderRow = row(tree, folder);
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                tree.expandRow(folderRow);
            }
        });
        final int fileRow = row(tree, name);
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                tree.setSelectionRow(fileRow);
            }
        });
        assertEquals("WEB-INF/reportlets/" + folder + "/" + name, tree.getSelectedPath());
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "OK"));
        DesignerTestFrame.waitClosed(dialog);
    }

    private static int row(RemoteFileTree tree, String name) {
        for (int i = 0; i < tree.getRowCount(); i++) {
            Object node = ((DefaultMutableTreeNode) tree.getPathForRow(i).getLastPathComponent()).getUserObject();
            if (node instanceof NameNode && name.equals(((NameNode) node).getName())) {
                return i;
            }
        }
        throw new AssertionError("no " + name + " on the server");
    }
}

/*
 * Tests the designer's Server pane against a temporary WEB-INF folder. `@Before` makes the folder,
 * points the pane at it and finds its tree; `@After` closes reports and points the pane back at
 * the core context's real path. `select` walks the tree rows, expanding each ancestor folder of a
 * file until the file's row is selected. `act` clicks a toolbar button by index and types a name
 * into the dialog that opens. The tests create a folder and a report, rename the report, and check
 * that a taken name is refused. Each toolbar action needs a `select` before it, so the action
 * works on that row.
 */
package com.fr.design.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fr.base.core.FRCoreContext;
import com.fr.design.DesignerTestFrame;
import com.fr.report.io.TemplateImporter;

import java.awt.Dialog;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * the docked Server pane browses the WEB-INF folder; it makes folders and reports there,
 * opens them and renames them.
 */
public class WebServerPaneTest {
    /**
     * Root folder the pane browses; a new one is made in a fresh temporary location for each test.
     */
    private File webInf;
    private WebServerPane pane;
    private WebServerTree tree;

    @Before
    public void webInf() throws Exception {
        // `createTempFile` reserves a unique name and `delete` frees it, so the name can be reused
        // as a directory.
        File folder = File.createTempFile("d17", "");
        folder.delete();
        webInf = new File(folder, "WEB-INF");
        // `mkdirs` also creates the unique folder and WEB-INF above reportlets.
        new File(webInf, "reportlets").mkdirs();
        pane = DesignerTestFrame.frame().getWebServerPane();
        pane.setRootFile(webInf);
        tree = (WebServerTree) DesignerTestFrame.find(pane, WebServerTree.class);
    }

    @After
    public void restore() throws Exception {
        DesignerTestFrame.closeAll();
        String realPath = FRCoreContext.getFRCoreContext().getRealPath();
        // When the core context has no real path, the pane's root is set to null.
        pane.setRootFile(realPath == null ? null : new File(realPath));
    }

    /** Selects the row of the file, opening the folders above it as a user does. */
    private void select(File file) throws Exception {
        // `getRowCount` is read again on each pass, so rows that appear after an expansion are
        // visited in the same loop.
        for (int i = 0; i < tree.getRowCount(); i++) {
            Object node = ((DefaultMutableTreeNode) tree.getPathForRow(i).getLastPathComponent()).getUserObject();
            if (node instanceof ServerFileNode) {
                File rowFile = ((ServerFileNode) node).getFile();
                // Adding the separator makes a folder match only its own children. For example,
                // `sales` does not match `sales2/a.cpt`.
                if (rowFile.equals(file) || file.getPath().startsWith(rowFile.getPath() + File.separator)) {
                    final int row = i;
                    // A matching row that is not the file itself is an ancestor, so it is expanded
                    // rather than ended on. For `reportlets/sales/north.cpt` the loop expands
                    // reportlets, then sales, then selects north.cpt.
                    final boolean open = !rowFile.equals(file);
                    DesignerTestFrame.onEdt(new Runnable() {
                        public void run() {
                            tree.setSelectionRow(row);
                            if (open) {
                                tree.expandRow(row);
                            }
                        }
                    });
                    DesignerTestFrame.flush();
                    if (!open) {
                        return;
                    }
                }
            }
        }
        // Fails when the loop never selected the file, for example because no row showed it after
        // expanding.
        if (!file.equals(tree.getSelectedFile())) {
            throw new AssertionError("no row of " + file);
        }
    }

    /** Clicks the toolbar button and answers the name it asks for. */
    private void act(int button, final String name) throws Exception {
        // The button is picked by its position among the toolbar's components.
        JToolBar toolBar = (JToolBar) DesignerTestFrame.find(pane, JToolBar.class);
        DesignerTestFrame.click((AbstractButton) toolBar.getComponent(button));
        Dialog dialog = DesignerTestFrame.waitForDialogWith(JOptionPane.class);
        final JTextField field = (JTextField) DesignerTestFrame.find(dialog, JTextField.class);
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                field.setText(name);
            }
        });
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "OK"));
        // Waiting until the dialog closes makes sure the action has finished before the test
        // checks the disk.
        DesignerTestFrame.waitClosed(dialog);
    }

    @Test
    public void newFolderNewReportAndRename() throws Exception {
        File reportlets = new File(webInf, "reportlets");
        select(reportlets);
        // Button 3 makes a folder under the selected reportlets row.
        act(3, "sales");
        File sales = new File(reportlets, "sales");
        assertTrue(sales.isDirectory());

        // a new report in the folder is written and opened
        select(sales);
        // Button 0 makes a report; the name is given without an extension.
        act(0, "north");
        // The report file gets `.cpt` added to the name `north`.
        File north = new File(sales, "north.cpt");
        assertTrue(north.isFile());
        assertTrue(new TemplateImporter(north).generateReport() != null);
        // The new report is also opened in the designer at that path.
        assertEquals(north.getAbsolutePath(), DesignerTestFrame.reportFrame().getReportPath());

        select(north);
        // Button 4 renames; here the new name already ends in `.cpt`.
        act(4, "south.cpt");
        assertFalse(north.exists());
        assertTrue(new File(sales, "south.cpt").isFile());
        // `select` throws if the tree has no row for the renamed file.
        select(new File(sales, "south.cpt"));

        // a name that is taken is refused
        select(sales);
        // The name `south` collides with the existing south.cpt.
        act(0, "south");
        // Answers the refusal message with OK and checks that its text carries the key
        // `has_been_existed`.
        assertTrue(DesignerTestFrame.answer(new Integer(JOptionPane.OK_OPTION)).indexOf("has_been_existed") >= 0);
    }

    @Test
    public void selectFileOpensTheFoldersAboveTheFile() throws Exception {
        final File north = new File(webInf, "reportlets/sales/north.cpt");
        north.getParentFile().mkdirs();
        new FileOutputStream(north).close();
        final File web = new File(webInf, "web.xml");
        new FileOutputStream(web).close();
        // The files are made after the root was set, so flushing gives the tree a chance to show
        // them.
        DesignerTestFrame.flush();
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                // `selectFile` has to expand reportlets and sales to reach the file.
                tree.selectFile(north);
            }
        });
        assertEquals(north, tree.getSelectedFile());
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                // web.xml lies directly under the root, next to reportlets, so it is reached
                // without that folder.
                tree.selectFile(web);
            }
        });
        assertEquals(web, tree.getSelectedFile());
    }
}

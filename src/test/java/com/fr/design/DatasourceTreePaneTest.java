/*
 * Builds a work book holding one embedded data set of two string columns and two rows, and opens
 * it in the shared designer window. It then polls the Datasource tree until the data set's node is
 * followed by its column nodes. Next it selects that node, presses the toolbar's preview button
 * and checks the preview dialog's table before cancelling it.
 */
package com.fr.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fr.base.core.NameObject;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.design.data.PreviewTableDataDialog;
import com.fr.report.WorkBook;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Test;

/**
 * the docked Datasource pane lists the data sets of the open report with their columns, and
 * previews the rows of the one selected.
 */
public class DatasourceTreePaneTest {

    /**
     * Runs after each test, pass or fail, so report windows opened here are gone before the next
     * test reuses the same designer window.
     */
    @After
    public void closeReports() throws Exception {
        DesignerTestFrame.closeAll();
    }

    @Test
    public void listsTheDataSetWithItsColumnsAndPreviewsItsRows() throws Exception {
        EmbeddedTableData colors = new EmbeddedTableData();
        colors.addColumn("color", String.class);
        colors.addColumn("code", String.class);
        addRow(colors, "red", "R");
        addRow(colors, "blue", "B");
        WorkBook book = new WorkBook();
        book.putTableData("colors", colors);
        final DesignerFrame frame = DesignerTestFrame.frame();
        final WorkBook report = book;
        // createReport works on Swing components, so it runs on the event thread, and the test
        // waits for it before reading the tree.
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                frame.createReport(report, "colors");
            }
        });
        DesignerTestFrame.flush();

        final DatasourceTree tree = frame.getDataTreePane().getDatasourceTree();
        // row stays -1 until the colors node is found; the loop condition below reads row and
        // names together.
        int row = -1;
        List names = new ArrayList();
        // the columns are read when the data set opens; the rows are looked at until they show
        for (int attempt = 0; attempt < 50 && (row < 0 || row + 1 >= names.size() || !"color".equals(names.get(row + 1))); attempt++) {
            DesignerTestFrame.onEdt(new Runnable() {
                public void run() {
                    for (int i = 0; i < tree.getRowCount(); i++) {
                        // getRowCount is read again on each pass, so rows inserted by expanding an
                        // earlier row are also reached and expanded.
                        tree.expandRow(i);
                    }
                }
            });
            DesignerTestFrame.flush();
            // Both are rebuilt from scratch each round, so a listing from an earlier round cannot
            // end the loop.
            row = -1;
            names.clear();
            for (int i = 0; i < tree.getRowCount(); i++) {
                Object node = ((DefaultMutableTreeNode) tree.getPathForRow(i).getLastPathComponent()).getUserObject();
                // User objects that are not NameObject are listed by String.valueOf, so the
                // comparison with color works for either kind of node.
                names.add(node instanceof NameObject ? ((NameObject) node).getName() : String.valueOf(node));
                if (node instanceof NameObject && "colors".equals(((NameObject) node).getName())) {
                    row = i;
                }
            }
            Thread.sleep(100);
        }
        // The message prints the listed names, so a failure shows what the tree held; the next two
        // checks expect the columns in the order addColumn added them.
        assertTrue(names.toString(), row >= 0);
        assertEquals("color", names.get(row + 1));
        assertEquals("code", names.get(row + 2));

        // Copied to a final local because the anonymous Runnable can read only final locals.
        final int selected = row;
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                tree.setSelectionRow(selected);
            }
        });
        JToolBar toolBar = (JToolBar) DesignerTestFrame.find(frame.getDataTreePane(), JToolBar.class);
        // the preview button follows the two data source buttons, a separator and convert
        AbstractButton preview = (AbstractButton) toolBar.getComponent(4);
        assertTrue(preview.isEnabled());
        DesignerTestFrame.click(preview);
        // The click is queued on the event thread without waiting, so the dialog is polled for
        // rather than expected at once.
        Dialog dialog = DesignerTestFrame.waitForDialog(PreviewTableDataDialog.class);
        JTable table = (JTable) DesignerTestFrame.find(dialog, JTable.class);
        assertEquals(2, table.getRowCount());
        // Row 1, column 0 holds the second added row's first value, so the preview keeps insertion
        // order.
        assertEquals("blue", table.getValueAt(1, 0));
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "Cancel"));
        // Waiting until it closes keeps a later dialog search from finding this one still showing.
        DesignerTestFrame.waitClosed(dialog);
    }

    /**
     * Each row is a list of values in column order, matching the two addColumn calls.
     */
    private static void addRow(EmbeddedTableData data, String a, String b) {
        List row = new ArrayList();
        row.add(a);
        row.add(b);
        data.addRow(row);
    }
}

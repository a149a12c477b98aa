/*
 * Drives the designer's Report menu through DesignerTestFrame on a new workbook or group report,
 * then checks the report model, not the screen, for the result of each dialog. A class-level setup
 * creates an H2 in-memory table SALES with three rows. It then swaps the context's datasource
 * manager for one holding a single database named h2 that reaches that table; the old manager
 * comes back after all tests. Each test starts from newWorkBook, and the @After step disposes
 * leftover dialogs and closes the open reports, so no test sees another's state.
 */
package com.fr.design.actions.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fr.base.FRContext;
import com.fr.cell.GridDriver;
import com.fr.cell.ReportPane;
import com.fr.data.DatasourceManager;
import com.fr.data.TableData;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.JDBCDatabase;
import com.fr.design.DesignerActivationDialog;
import com.fr.design.DesignerTestFrame;
import com.fr.design.data.GroupReportDialog;
import com.fr.design.data.TableDataListDialog;
import com.fr.design.data.source.HighlightTextPane;
import com.fr.design.data.source.selectwizard.DiagramEntity;
import com.fr.design.data.source.selectwizard.QueryBuilderDialog;
import com.fr.design.dialog.ReportColumnsDialog;
import com.fr.design.dialog.ReportParameterDialog;
import com.fr.report.GroupReport;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.WorkSheetAttr;
import com.fr.report.core.headerfooter.TextHFElement;
import com.fr.dialog.core.headerfooter.EditHeaderDialog;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * the Report menu on the open report: its data sets, parameters, header, columns and the
 * group report's data binding.
 */
public class ReportMenuTest {
    /**
     * Held open for the whole class so the named in-memory database and its SALES rows stay
     * reachable; DB_CLOSE_DELAY=-1 in the URL keeps an H2 in-memory database alive until the JVM
     * ends, even between connections.
     */
    private static Connection keep;
    /**
     * The context's datasource manager from before the tests; restore puts it back.
     */
    private static DatasourceManager saved;

    @BeforeClass
    public static void database() throws Exception {
        keep = DriverManager.getConnection("jdbc:h2:mem:d12;DB_CLOSE_DELAY=-1", "sa", "");
        Statement st = keep.createStatement();
        st.execute("CREATE TABLE SALES (REGION VARCHAR(20), QTY INT)");
        // Three rows, two of them North: the private data set's WHERE REGION = 'North' yields 2
        // rows, and the group report's unfiltered query yields 3.
        st.execute("INSERT INTO SALES VALUES ('North', 10), ('South', 7), ('North', 5)");
        st.close();
        DesignerTestFrame.frame();
        saved = FRContext.getFRContext().getDatasourceManager();
        // A fresh manager with only the database h2, so every data set the tests build resolves h2
        // to this table; its URL lacks DB_CLOSE_DELAY but names the same in-memory database, which
        // keep holds open.
        DatasourceManager manager = new DatasourceManager();
        JDBCDatabase database = new JDBCDatabase("org.h2.Driver", "jdbc:h2:mem:d12", "sa", "");
        database.setName("h2");
        manager.addDatabase(database);
        FRContext.getFRContext().setDatasourceManager(manager);
    }

    @AfterClass
    public static void restore() throws Exception {
        // The saved manager goes back before the class's connection is closed.
        FRContext.getFRContext().setDatasourceManager(saved);
        keep.close();
    }

    @After
    public void closeReports() throws Exception {
        // dialogs a failed test left open are closed, so that the next test starts clean; the activation
        // dialog stays up, as a dialog disposed while the designer shows it again can leave none showing
        for (int n = 0; n < 5; n++) {
            // Each pass takes a new snapshot of the windows, so a dialog that shows up after one
            // pass is disposed by a later one; at most five passes run.
            final Window[] windows = Window.getWindows();
            DesignerTestFrame.onEdt(new Runnable() {
                public void run() {
                    // Walks the snapshot from last to first and disposes only dialogs that are
                    // showing; frames are never touched.
                    for (int i = windows.length - 1; i >= 0; i--) {
                        if (windows[i] instanceof Dialog && windows[i].isShowing()
                                && !(windows[i] instanceof DesignerActivationDialog)) {
                            windows[i].dispose();
                        }
                    }
                }
            });
        }
        // Reports are closed only after the dialog sweep has run.
        DesignerTestFrame.closeAll();
    }

    /**
     * Opens a new workbook from the menu, lets pending work finish with flush, and returns the
     * pane of the report frame that is current afterwards; tests cast its report to WorkBook.
     */
    private static ReportPane newWorkBook() throws Exception {
        DesignerTestFrame.click(DesignerTestFrame.menuItem("NewReport-WorkBook"));
        DesignerTestFrame.flush();
        return DesignerTestFrame.reportFrame().getReportPane();
    }

    /** Types the text into the dialog's first text field and presses its OK button. */
    private static void typeAndOk(Dialog dialog, final String text) throws Exception {
        // The field and text must be final for the anonymous Runnable to read them; the OK click
        // is followed by waitClosed(dialog) before the method returns, so callers read the model
        // after the prompt is gone.
        final JTextField field = (JTextField) DesignerTestFrame.find(dialog, JTextField.class);
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                field.setText(text);
            }
        });
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "OK"));
        DesignerTestFrame.waitClosed(dialog);
    }

    @Test
    public void privateDataSetQueriesTheDatabase() throws Exception {
        // Opens the private data set list, adds a Database data set named ds1, types its SQL and
        // confirms; the report must then hold ds1 bound to the h2 database with the two North
        // rows.
        ReportPane pane = newWorkBook();
        DesignerTestFrame.click(DesignerTestFrame.menuItem("M_Report-Private_Datasource"));
        final Dialog dialog = DesignerTestFrame.waitForDialog(TableDataListDialog.class);
        // the add button above the list asks for a name; Database is the type chosen first
        JButton add = (JButton) DesignerTestFrame.findAll(dialog, JButton.class).get(0);
        DesignerTestFrame.click(add);
        typeAndOk(DesignerTestFrame.waitForDialogWith(JOptionPane.class), "ds1");
        // The SQL editor is looked up in the list dialog, since the name prompt has closed by now.
        final HighlightTextPane sql = (HighlightTextPane) DesignerTestFrame.find(dialog, HighlightTextPane.class);
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                sql.setText("SELECT REGION, QTY FROM SALES WHERE REGION = 'North'");
            }
        });
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "OK"));
        DesignerTestFrame.waitClosed(dialog);

        TableData tableData = pane.getReport().getTableData("ds1");
        assertTrue(tableData instanceof DBTableData);
        // h2 is the name the class setup gave its only database.
        assertEquals("h2", ((DBTableData) tableData).getDatabase().getName());
        // WHERE REGION = 'North' keeps (North, 10) and (North, 5), so 2 rows; both carry North in
        // column 0, so row index 1 gives North.
        assertEquals(2, tableData.getRowCount());
        assertEquals("North", tableData.getValueAt(1, 0));
        // the Datasource pane lists the new data set under the private ones
        assertTrue(treeText().indexOf("ds1") >= 0);
    }

    @Test
    public void wizardGivesATableAddedAgainAnAliasNotInUse() throws Exception {
        // Same start as the private data set test, but the SQL comes from the query wizard's table
        // diagram.
        newWorkBook();
        DesignerTestFrame.click(DesignerTestFrame.menuItem("M_Report-Private_Datasource"));
        Dialog dialog = DesignerTestFrame.waitForDialog(TableDataListDialog.class);
        DesignerTestFrame.click((JButton) DesignerTestFrame.findAll(dialog, JButton.class).get(0));
        typeAndOk(DesignerTestFrame.waitForDialogWith(JOptionPane.class), "ds1");
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "Wizard"));
        Dialog wizard = DesignerTestFrame.waitForDialog(QueryBuilderDialog.class);
        final JList tables = (JList) DesignerTestFrame.find(wizard, JList.class);
        // SALES added twice, the first copy taken off, then SALES added once more
        doubleClickSales(tables);
        doubleClickSales(tables);
        DesignerTestFrame.click(DesignerTestFrame.button(wizard, "x"));
        doubleClickSales(tables);
        // Three additions, one removal: 2 entities remain, and their query tokens must differ as
        // strings, so the table added last does not take the alias of the copy still on the
        // diagram.
        List entities = DesignerTestFrame.findAll(wizard, DiagramEntity.class);
        assertEquals(2, entities.size());
        assertFalse(((DiagramEntity) entities.get(0)).getQueryToken().toString().equals(
                ((DiagramEntity) entities.get(1)).getQueryToken().toString()));
    }

    /**
     * Selects PUBLIC.SALES without scrolling, then sends the list a MOUSE_CLICKED at (5, 5) with
     * modifiers 0 and a click count of 2, which is how the wizard is made to add the table.
     */
    private static void doubleClickSales(final JList tables) throws Exception {
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                tables.setSelectedValue("PUBLIC.SALES", false);
                tables.dispatchEvent(new MouseEvent(tables, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
            }
        });
    }

    /**
     * Builds one line per visible row of the Datasource tree: the name of a NameObject user
     * object, else its String.valueOf. JTree.getRowCount counts only shown rows, so names under
     * collapsed branches are not matched.
     */
    private static String treeText() throws Exception {
        javax.swing.JTree tree = DesignerTestFrame.frame().getDataTreePane().getDatasourceTree();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < tree.getRowCount(); i++) {
            Object node = ((javax.swing.tree.DefaultMutableTreeNode) tree.getPathForRow(i).getLastPathComponent()).getUserObject();
            sb.append(node instanceof com.fr.base.core.NameObject ? ((com.fr.base.core.NameObject) node).getName() : String.valueOf(node)).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void parametersChangeOnlyOnOk() throws Exception {
        // Cancel first, then OK: the count goes 0 then 1, so Cancel leaves the report's parameters
        // untouched and OK adds region.
        ReportPane pane = newWorkBook();
        addParameter("Cancel");
        assertEquals(0, pane.getReport().getReportParameterAttr().getParameterCount());
        addParameter("OK");
        assertEquals(1, pane.getReport().getReportParameterAttr().getParameterCount());
        assertEquals("region", pane.getReport().getReportParameterAttr().getParameter(0).getName());
    }

    /** Adds the parameter region in the Report Parameter dialog and closes it with the button. */
    private static void addParameter(String close) throws Exception {
        DesignerTestFrame.click(DesignerTestFrame.menuItem("M_Report-Report_Parameter"));
        Dialog dialog = DesignerTestFrame.waitForDialog(ReportParameterDialog.class);
        // The dialog's first button opens the name prompt; close is a button caption, OK or
        // Cancel.
        DesignerTestFrame.click((JButton) DesignerTestFrame.findAll(dialog, JButton.class).get(0));
        typeAndOk(DesignerTestFrame.waitForDialogWith(JOptionPane.class), "region");
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, close));
        DesignerTestFrame.waitClosed(dialog);
    }

    @Test
    public void headerEditsTheSelectedSheetOfAWorkBook() throws Exception {
        ReportPane pane = newWorkBook();
        // The header is read back from the workbook's selected sheet.
        WorkBook book = (WorkBook) pane.getReport();
        DesignerTestFrame.click(DesignerTestFrame.menuItem("M_Report-Report_Header..."));
        Dialog dialog = DesignerTestFrame.waitForDialog(EditHeaderDialog.class);
        // HF-Insert_Text opens a second dialog with a text area, which has to be closed before the
        // header dialog's OK.
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "HF-Insert_Text"));
        Dialog text = DesignerTestFrame.waitForDialogWith(javax.swing.JTextArea.class);
        final javax.swing.JTextArea area = (javax.swing.JTextArea) DesignerTestFrame.find(text, javax.swing.JTextArea.class);
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                area.setText("Sales");
            }
        });
        DesignerTestFrame.click(DesignerTestFrame.button(text, "OK"));
        DesignerTestFrame.waitClosed(text);
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "OK"));
        DesignerTestFrame.waitClosed(dialog);

        // header 0 is the one of every page; the text goes into the middle part, chosen first
        List center = book.getSelectedReport().getHeader(0).getCenterList();
        // One element: the inserted text Sales.
        assertEquals(1, center.size());
        assertEquals("Sales", ((TextHFElement) center.get(0)).getText());
    }

    @Test
    public void columnsAreStoredFromTheOneBasedRows() throws Exception {
        ReportPane pane = newWorkBook();
        DesignerTestFrame.click(DesignerTestFrame.menuItem("M_Report-Report_Columns..."));
        Dialog dialog = DesignerTestFrame.waitForDialog(ReportColumnsDialog.class);
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "ReportColumns-Columns_to"));
        // Index 0 is passed over; 1 is the column count, 2 the first row and 3 the last row, typed
        // one-based.
        List spinners = DesignerTestFrame.findAll(dialog, JSpinner.class);
        // the shown spinners: columns to, then the first and last row
        setValue((JSpinner) spinners.get(1), 3);
        setValue((JSpinner) spinners.get(2), 2);
        setValue((JSpinner) spinners.get(3), 2);
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "OK"));
        DesignerTestFrame.waitClosed(dialog);

        // The column settings live in the selected sheet's WorkSheetAttr.
        WorkSheetAttr attr = ((WorkSheet) ((WorkBook) pane.getReport()).getSelectedReport()).getWorkSheetAttr();
        assertEquals(3, attr.getCount());
        // The first row typed as 2 is stored as index 1, one-based to zero-based.
        assertEquals(1, attr.getStartRowIndex());
        // an end row that is not after the start row is left out
        assertEquals(-1, attr.getEndRowIndex());
    }

    /**
     * The value is boxed into an Integer, since JSpinner.setValue takes an Object.
     */
    private static void setValue(final JSpinner spinner, final int value) throws Exception {
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                spinner.setValue(new Integer(value));
            }
        });
    }

    @Test
    public void bindDataIsOfferedForGroupReportsOnly() throws Exception {
        newWorkBook();
        // A plain workbook leaves the Bind Data item disabled.
        assertFalse(GridDriver.isEnabled("M_Report-Bind_Data"));

        DesignerTestFrame.click(DesignerTestFrame.menuItem("NewReport-GroupReport"));
        // A new group report asks for its query before it opens.
        Dialog dialog = DesignerTestFrame.waitForDialog(GroupReportDialog.class);
        final HighlightTextPane sql = (HighlightTextPane) DesignerTestFrame.find(dialog, HighlightTextPane.class);
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                sql.setText("SELECT REGION, QTY FROM SALES");
            }
        });
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "OK"));
        DesignerTestFrame.waitClosed(dialog);
        // Read from the report frame current after the dialog, which holds the new group report.
        GroupReport report = (GroupReport) DesignerTestFrame.reportFrame().getReportPane().getReport();
        // The unfiltered query returns all 3 SALES rows.
        assertEquals(3, report.getTableData().getRowCount());
        assertTrue(GridDriver.isEnabled("M_Report-Bind_Data"));
    }
}

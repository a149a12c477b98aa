/*
 * Drives the designer's Server menu dialogs against a throwaway WEB-INF folder and checks the XML
 * files they write under its resources folder by reading them back with new manager objects.
 * Before each test a temp folder with reportlets and resources is made, and the current WEB-INF
 * location, real path, privilege manager and servlet context are saved. The servlet context is
 * then cleared, and use points the designer and the core context at the new folder. After each
 * test leftover dialogs and reports are closed and every saved value is put back. A class-level H2
 * in-memory table PEOPLE with two names backs the connection and query tests.
 */
package com.fr.design.actions.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fr.base.FRContext;
import com.fr.base.core.util.ListMap;
import com.fr.base.core.FRCoreContext;
import com.fr.data.DatasourceManager;
import com.fr.data.TableData;
import com.fr.data.impl.CustomMap;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.JDBCDatabase;
import com.fr.design.DesignerActivationDialog;
import com.fr.design.DesignerFrame;
import com.fr.design.DesignerTestFrame;
import com.fr.design.core.checkboxtree.CheckBoxTree;
import com.fr.design.core.gui.MultiOptionsInputDialog;
import com.fr.design.data.source.DatabasePane;
import com.fr.design.data.source.EditDBTableDataPane;
import com.fr.design.data.source.HighlightTextPane;
import com.fr.design.data.source.PublicDatasourceManagerDialog;
import com.fr.design.dialog.FormulaParameterDialog;
import com.fr.design.dialog.MergerDataSourceFilesDialog;
import com.fr.design.dialog.WebInfDirectoryDialog;
import com.fr.design.env.DesignerEnvManager;
import com.fr.design.filetree.JFileTree;
import com.fr.design.privilege.PrivilegeManagerDialog;
import com.fr.design.privilege.RoleManagerPane;
import com.fr.design.server.WebServerTree;
import com.fr.design.web.EditPrinterInfoDialog;
import com.fr.web.config.ServerConfigManager;
import com.fr.web.privilege.PrivilegeManager;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletContext;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * the Server menu: each dialog edits the server's settings of the WEB-INF directory and
 * saves them in its resources folder, where the server reads them back.
 */
public class ServerMenuTest {
    /**
     * Kept open so the named in-memory database and its PEOPLE rows stay reachable for the
     * designer's own connections while the class runs.
     */
    private static Connection keep;

    /**
     * The WEB-INF folder made fresh for each test; its parent also holds the test's other folders
     * and files.
     */
    private File webInf;
    /**
     * The settings in effect before the test, saved in webInf() and put back in restore().
     */
    private String savedLocation;
    private String savedRealPath;
    private PrivilegeManager savedPrivileges;
    private ServletContext savedContext;

    @BeforeClass
    public static void database() throws Exception {
        keep = DriverManager.getConnection("jdbc:h2:mem:d13;DB_CLOSE_DELAY=-1", "sa", "");
        Statement st = keep.createStatement();
        st.execute("CREATE TABLE PEOPLE (NAME VARCHAR(20))");
        // Two rows; ordered by NAME they come as Ann, then Bob.
        st.execute("INSERT INTO PEOPLE VALUES ('Ann'), ('Bob')");
        st.close();
    }

    @AfterClass
    public static void closeDatabase() throws Exception {
        keep.close();
    }

    @Before
    public void webInf() throws Exception {
        DesignerTestFrame.frame();
        // createTempFile makes an empty file with a unique name; deleting it frees that path, so
        // the mkdirs calls below create it as a folder together with WEB-INF and its two
        // subfolders.
        File folder = File.createTempFile("d13", "");
        folder.delete();
        webInf = new File(folder, "WEB-INF");
        new File(webInf, "reportlets").mkdirs();
        new File(webInf, "resources").mkdirs();
        DesignerEnvManager env = DesignerEnvManager.getEnvManager();
        // Read before use changes them, so restore can put back the exact values.
        savedLocation = env.getWebinfLocation();
        savedRealPath = FRCoreContext.getFRCoreContext().getRealPath();
        savedPrivileges = FRContext.getFRContext().getPrivilegeManager();
        // a report server of this JVM would have the settings read from its own web application
        savedContext = FRContext.getFRContext().getServletContext();
        FRContext.getFRContext().setServletContext(null);
        use(webInf.getPath());
    }

    @After
    public void restore() throws Exception {
        // Undone in order: dialogs, reports, servlet context, location and real path, privileges,
        // and last the Server pane is pointed back at the saved real path, since a test may have
        // moved it.
        closeDialogs();
        DesignerTestFrame.closeAll();
        FRContext.getFRContext().setServletContext(savedContext);
        use(savedLocation);
        FRCoreContext.getFRCoreContext().setRealPath(savedRealPath);
        FRContext.getFRContext().setPrivilegeManager(savedPrivileges);
        DesignerTestFrame.frame().getWebServerPane().setRootFile(new File(savedRealPath));
    }

    /** Closes the dialogs a failed test left open, so that the next test starts clean. */
    static void closeDialogs() throws Exception {
        // Up to five passes, each over a fresh window snapshot and followed by flush, so a dialog
        // that shows while another is disposed is caught in a later pass; frames and the
        // activation dialog are left alone.
        for (int n = 0; n < 5; n++) {
            final Window[] windows = Window.getWindows();
            DesignerTestFrame.onEdt(new Runnable() {
                public void run() {
                    for (int i = windows.length - 1; i >= 0; i--) {
                        if (windows[i] instanceof Dialog && windows[i].isShowing()
                                && !(windows[i] instanceof DesignerActivationDialog)) {
                            windows[i].dispose();
                        }
                    }
                }
            });
            DesignerTestFrame.flush();
        }
    }

    /**
     * Sets the designer's WEB-INF setting and the core context's real path to the same string, so
     * both point at one folder; restore calls it with the saved location.
     */
    private static void use(String location) {
        DesignerEnvManager.getEnvManager().setWebinfLocation(location);
        FRCoreContext.getFRCoreContext().setRealPath(location);
    }

    private static void setText(final JTextField field, final String text) throws Exception {
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                field.setText(text);
            }
        });
    }

    /** Types the text into the dialog's first text field and presses its OK button. */
    private static void typeAndOk(Dialog dialog, String text) throws Exception {
        setText((JTextField) DesignerTestFrame.find(dialog, JTextField.class), text);
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "OK"));
        DesignerTestFrame.waitClosed(dialog);
    }

    @Test
    public void publicDataSourceIsTestedSavedAndReadBack() throws Exception {
        // Adds a connection h2 and a query people in the public datasource dialog, tests the
        // connection, saves with OK, then reads the saved file and the server's manager back.
        DesignerTestFrame.click(DesignerTestFrame.menuItem("M_Server-Public_Datasource_Manager..."));
        Dialog dialog = DesignerTestFrame.waitForDialog(PublicDatasourceManagerDialog.class);
        // The tool bar is looked up inside the EditDBTableDataPane; its component 0 adds a
        // connection, named h2 in the prompt.
        JToolBar toolBar = (JToolBar) DesignerTestFrame.find(
                (EditDBTableDataPane) DesignerTestFrame.find(dialog, EditDBTableDataPane.class), JToolBar.class);
        DesignerTestFrame.click((javax.swing.AbstractButton) toolBar.getComponent(0));
        typeAndOk(DesignerTestFrame.waitForDialogWith(JOptionPane.class), "h2");

        // the connection: driver (the editable combo), URL, user and password
        DatabasePane databasePane = (DatabasePane) DesignerTestFrame.find(dialog, DatabasePane.class);
        // The driver combo is editable, so the class name goes in through its editor rather than
        // as a selected item.
        final JComboBox driver = (JComboBox) DesignerTestFrame.find(databasePane, JComboBox.class);
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                driver.getEditor().setItem("org.h2.Driver");
            }
        });
        // Text fields 1 and 2 take URL and user; the password is left empty, matching the empty
        // password the class setup used for sa.
        List fields = DesignerTestFrame.findAll(databasePane, JTextField.class);
        setText((JTextField) fields.get(1), "jdbc:h2:mem:d13");
        setText((JTextField) fields.get(2), "sa");
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "Datasource-Test_Connection"));
        // The value DesignerTestFrame.answer returns, after replying with OK_OPTION, must be the
        // success key.
        assertEquals("Datasource-Connection_successfully!", DesignerTestFrame.answer(new Integer(JOptionPane.OK_OPTION)));

        // a query of that database
        DesignerTestFrame.click((javax.swing.AbstractButton) toolBar.getComponent(1));
        typeAndOk(DesignerTestFrame.waitForDialog(MultiOptionsInputDialog.class), "people");
        final HighlightTextPane sql = (HighlightTextPane) DesignerTestFrame.find(dialog, HighlightTextPane.class);
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                sql.setText("SELECT NAME FROM PEOPLE ORDER BY NAME");
            }
        });
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "OK"));
        DesignerTestFrame.waitClosed(dialog);

        // OK wrote the connections into resources/datasource.xml of the test folder.
        File file = new File(webInf, "resources/datasource.xml");
        assertTrue(file.isFile());
        // A new manager reads the file, so the checks see what was written, not the dialog's own
        // objects.
        DatasourceManager read = new DatasourceManager();
        read.readXMLFile(file);
        JDBCDatabase database = (JDBCDatabase) read.getDatabase("h2");
        assertEquals("jdbc:h2:mem:d13", database.getURL());
        // the server reads the file again; the query runs on the database found by its name
        FRContext.getFRContext().setDatasourceManager(null);
        TableData people = FRContext.getFRContext().getDatasourceManager().getTableData("people");
        assertTrue(people instanceof DBTableData);
        // ORDER BY NAME gives 2 rows, Ann then Bob, so row index 1, column 0 is Bob.
        assertEquals(2, people.getRowCount());
        assertEquals("Bob", people.getValueAt(1, 0));
    }

    @Test
    public void aWrongPasswordFailsTheConnectionTest() throws Exception {
        DesignerTestFrame.click(DesignerTestFrame.menuItem("M_Server-Public_Datasource_Manager..."));
        Dialog dialog = DesignerTestFrame.waitForDialog(PublicDatasourceManagerDialog.class);
        // Here the first tool bar found anywhere in the dialog is used.
        JToolBar toolBar = (JToolBar) DesignerTestFrame.find(dialog, JToolBar.class);
        DesignerTestFrame.click((javax.swing.AbstractButton) toolBar.getComponent(0));
        typeAndOk(DesignerTestFrame.waitForDialogWith(JOptionPane.class), "h2");
        DatabasePane databasePane = (DatabasePane) DesignerTestFrame.find(dialog, DatabasePane.class);
        final JComboBox driver = (JComboBox) DesignerTestFrame.find(databasePane, JComboBox.class);
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                driver.getEditor().setItem("org.h2.Driver");
            }
        });
        List fields = DesignerTestFrame.findAll(databasePane, JTextField.class);
        setText((JTextField) fields.get(1), "jdbc:h2:mem:d13");
        setText((JTextField) fields.get(2), "sa");
        // Field 3 is the password; wrong differs from the empty password of sa, so the connection
        // test fails.
        setText((JTextField) fields.get(3), "wrong");
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "Datasource-Test_Connection"));
        assertEquals("Datasource-Connection_failed!", DesignerTestFrame.answer(new Integer(JOptionPane.OK_OPTION)));
        // Cancel after the failure must write nothing, so datasource.xml is still absent.
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "Cancel"));
        DesignerTestFrame.waitClosed(dialog);
        assertTrue(!new File(webInf, "resources/datasource.xml").exists());
    }

    @Test
    public void webInfDirectoryMovesTheServerPane() throws Exception {
        DesignerFrame frame = DesignerTestFrame.frame();
        // A second WEB-INF with a reportlets folder beside the first, and a folder named plain
        // that is not WEB-INF.
        File other = new File(webInf.getParentFile(), "other/WEB-INF");
        new File(other, "reportlets").mkdirs();
        File notWebInf = new File(webInf.getParentFile(), "plain");
        notWebInf.mkdirs();

        // a folder not named WEB-INF is refused and the dialog stays
        DesignerTestFrame.click(DesignerTestFrame.menuItem("M_Server-WEB-INF_Directory..."));
        Dialog dialog = DesignerTestFrame.waitForDialog(WebInfDirectoryDialog.class);
        select(dialog, notWebInf);
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "OK"));
        // The refusal message is closed with OK.
        DesignerTestFrame.answer(new Integer(JOptionPane.OK_OPTION));
        assertTrue(dialog.isShowing());
        select(dialog, other);
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "OK"));
        DesignerTestFrame.waitClosed(dialog);
        // the action keeps the folder in the settings file: it is written back as it was
        String chosen = DesignerEnvManager.getEnvManager().getWebinfLocation();
        DesignerEnvManager.getEnvManager().setWebinfLocation(savedLocation);
        DesignerEnvManager.getEnvManager().saveXMLFile();
        assertEquals(other.getPath(), chosen);

        // The real path is the chosen folder with a separator added at the end, so
        // .../other/WEB-INF becomes .../other/WEB-INF/ where the separator is /.
        assertEquals(other.getPath() + File.separator, FRCoreContext.getFRCoreContext().getRealPath());
        WebServerTree tree = (WebServerTree) DesignerTestFrame.find(frame.getWebServerPane(), WebServerTree.class);
        // flush lets the Server pane catch up before its first row is read.
        DesignerTestFrame.flush();
        // the Server pane browses the new folder
        assertTrue(String.valueOf(tree.getPathForRow(0).getLastPathComponent()).startsWith(other.getPath()));
    }

    /**
     * Selects the given file or folder in the dialog's file tree; the privilege test also passes
     * it a reportlet file.
     */
    private static void select(Dialog dialog, final File folder) throws Exception {
        final JFileTree tree = (JFileTree) DesignerTestFrame.find(dialog, JFileTree.class);
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                tree.selectFile(folder);
            }
        });
    }

    @Test
    public void privilegesOfAReportletAreSaved() throws Exception {
        // A fresh PrivilegeManager, so no roles or rights from outside the test end up in the
        // saved file.
        FRContext.getFRContext().setPrivilegeManager(new PrivilegeManager());
        File report = new File(webInf, "reportlets/sales.cpt");
        // An empty sales.cpt under reportlets gives the file tree a reportlet to select.
        new FileOutputStream(report).close();

        DesignerTestFrame.click(DesignerTestFrame.menuItem("M_Server-Privilege_Manager..."));
        Dialog dialog = DesignerTestFrame.waitForDialog(PrivilegeManagerDialog.class);
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "PM-Use_Custom_Privilege"));
        final CheckBoxTree roles = (CheckBoxTree) DesignerTestFrame.find(dialog, CheckBoxTree.class);
        RoleManagerPane rolePane = (RoleManagerPane) DesignerTestFrame.find(dialog, RoleManagerPane.class);
        // The first button of the role pane opens the prompt that names the new role manager.
        DesignerTestFrame.click((javax.swing.AbstractButton) DesignerTestFrame.findAll(rolePane, javax.swing.JButton.class).get(0));
        typeAndOk(DesignerTestFrame.waitForDialogWith(JOptionPane.class), "manager");

        select(dialog, report);
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                // Row 0 of the role tree holds manager, the only role added, and is checked for
                // the selected reportlet.
                TreePath role = roles.getPathForRow(0);
                roles.getCheckBoxTreeSelectionModel().addSelectionPath(role);
            }
        });
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "OK"));
        DesignerTestFrame.waitClosed(dialog);

        PrivilegeManager read = new PrivilegeManager();
        // The saved privilege.xml is read into a new manager.
        read.readXMLFile(new File(webInf, "resources/privilege.xml"));
        assertTrue(read.useCustomPrivilege());
        assertNotNull(read.getRoleMap().get("manager"));
        // The reportlet's key is its path under reportlets, /sales.cpt, mapped to the one role.
        assertEquals("[manager]", String.valueOf(read.getReportletRolesMap().get("/sales.cpt")));
    }

    @Test
    public void globalParametersKeepTheOtherServerSettings() throws Exception {
        // A config.xml with a mail host and a printer alias is written first, so the test can tell
        // whether saving the global parameters keeps them.
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(
                new FileOutputStream(new File(webInf, "resources/config.xml")), "UTF-8"));
        writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        writer.println("<ReportServerParameter><ReportWebAttr>");
        writer.println("<EmailManager mailHost=\"smtp.example.org\" password=\"\" user=\"\" fromEmailAddress=\"\" />");
        // &amp; is the XML escape for &, so the alias reads back as Office & Lab.
        writer.println("</ReportWebAttr><PrinterAlias><Printer alias=\"Office &amp; Lab\" orgName=\"HP\"/></PrinterAlias>");
        writer.println("</ReportServerParameter>");
        writer.close();
        // Cleared before the dialog opens; the assertions below expect the settings written above
        // to come back from the file along with the new parameter.
        FRContext.getFRContext().setServerConfigManager(null);

        DesignerTestFrame.click(DesignerTestFrame.menuItem("M_Server-Global_Parameters..."));
        Dialog dialog = DesignerTestFrame.waitForDialog(FormulaParameterDialog.class);
        // The first button opens the prompt that names a new parameter company.
        DesignerTestFrame.click((javax.swing.AbstractButton) DesignerTestFrame.findAll(dialog, javax.swing.JButton.class).get(0));
        typeAndOk(DesignerTestFrame.waitForDialogWith(JOptionPane.class), "company");
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "OK"));
        DesignerTestFrame.waitClosed(dialog);

        ServerConfigManager read = new ServerConfigManager();
        read.readXMLFile(new File(webInf, "resources/config.xml"));
        // One global parameter, with the mail host and printer alias written earlier still
        // present.
        assertEquals(1, read.getGlobeParameters().size());
        assertEquals("smtp.example.org", read.getReportWebAttr().getMailHost());
        assertEquals("HP", read.getPrinterAliasListMap().get("Office & Lab"));
    }

    @Test
    public void mergeAsksBeforeItCoversTheDataSourceFile() throws Exception {
        // Two datasource files: current in resources holding a map named current, and other beside
        // WEB-INF holding a map named other.
        File current = new File(webInf, "resources/datasource.xml");
        DatasourceManager manager = new DatasourceManager();
        manager.putMap("current", new CustomMap());
        manager.writeXMLFile(current);
        File other = new File(webInf.getParentFile(), "other.xml");
        manager = new DatasourceManager();
        manager.putMap("other", new CustomMap());
        manager.writeXMLFile(other);

        DesignerTestFrame.click(DesignerTestFrame.menuItem("M_File-Merge_DataSource_Files"));
        Dialog dialog = DesignerTestFrame.waitForDialog(MergerDataSourceFilesDialog.class);
        // the current file taken off the list, the other one added
        final JList files = (JList) DesignerTestFrame.find(dialog, JList.class);
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                files.setSelectedIndex(0);
            }
        });
        // Index 0 is the current file, taken off before the other file is added.
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "Delete"));
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "Add"));
        DesignerTestFrame.chooseFile(other);

        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "Merge"));
        // No leaves the current file as it was, still holding current.
        DesignerTestFrame.answer("No");
        manager = new DatasourceManager();
        manager.readXMLFile(current);
        assertNotNull(manager.getMap("current"));
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "Merge"));
        // Yes writes the merge of the list, now only the other file, over the current file: other
        // is present and current gone.
        DesignerTestFrame.answer("Yes");
        manager = new DatasourceManager();
        manager.readXMLFile(current);
        assertNotNull(manager.getMap("other"));
        assertEquals(null, manager.getMap("current"));
    }

    @Test
    public void aDeletedPrinterGroupLeavesTheServerGroups() throws Exception {
        // A config with groups front and back, both in the group map and in the printer groups the
        // web attributes offer.
        ServerConfigManager config = new ServerConfigManager();
        ListMap groups = new ListMap();
        groups.put("front", new ArrayList());
        groups.put("back", new ArrayList());
        config.setPrinterGroupListMap(groups);
        config.getReportWebAttr().setPrinterGroups(new String[]{"front", "back"});
        File file = new File(webInf, "resources/config.xml");
        config.writeXMLFile(file);

        DesignerTestFrame.click(DesignerTestFrame.menuItem("M_Server-Printer_Group..."));
        Dialog dialog = DesignerTestFrame.waitForDialog(EditPrinterInfoDialog.class);
        // the first group is selected; the second button of its tool bar deletes it
        JToolBar toolBar = (JToolBar) DesignerTestFrame.find(dialog, JToolBar.class);
        DesignerTestFrame.click((javax.swing.AbstractButton) toolBar.getComponent(1));
        // The delete confirmation is answered with OK.
        DesignerTestFrame.answer(new Integer(JOptionPane.OK_OPTION));
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "OK"));
        DesignerTestFrame.waitClosed(dialog);

        ServerConfigManager read = new ServerConfigManager();
        read.readXMLFile(file);
        // Only back is left in the group map.
        assertEquals("[back]", String.valueOf(read.getPrinterGroupListMap().keySet()));
        // nor does the server offer the deleted group any more
        assertEquals("[back]", Arrays.asList(read.getReportWebAttr().getPrinterGroups()).toString());
    }

    @Test
    public void aFileTakenOffTheListIsNotMergedAgain() throws Exception {
        // Same two datasource files as the merge test above.
        File current = new File(webInf, "resources/datasource.xml");
        DatasourceManager manager = new DatasourceManager();
        manager.putMap("current", new CustomMap());
        manager.writeXMLFile(current);
        File other = new File(webInf.getParentFile(), "other.xml");
        manager = new DatasourceManager();
        manager.putMap("other", new CustomMap());
        manager.writeXMLFile(other);

        DesignerTestFrame.click(DesignerTestFrame.menuItem("M_File-Merge_DataSource_Files"));
        Dialog dialog = DesignerTestFrame.waitForDialog(MergerDataSourceFilesDialog.class);
        // Without a Delete the list holds the current file at index 0 and the other at index 1.
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "Add"));
        DesignerTestFrame.chooseFile(other);
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "Merge"));
        // the prompt to cover the current file closed without an answer
        final Dialog prompt = DesignerTestFrame.waitForDialogWith(JOptionPane.class);
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                // A WINDOW_CLOSING event closes the prompt as its close button would, giving
                // neither Yes nor No.
                prompt.dispatchEvent(new WindowEvent(prompt, WindowEvent.WINDOW_CLOSING));
            }
        });
        DesignerTestFrame.waitClosed(prompt);
        manager = new DatasourceManager();
        manager.readXMLFile(current);
        // The closed prompt counts as no merge: the current file still lacks other.
        assertEquals(null, manager.getMap("other"));
        // the other file taken off the list again before the merge that is kept
        final JList files = (JList) DesignerTestFrame.find(dialog, JList.class);
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                // Index 1 is the other file added above.
                files.setSelectedIndex(1);
            }
        });
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "Delete"));
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "Merge"));
        // With only the current file left, Yes merges it by itself: current stays and other never
        // appears.
        DesignerTestFrame.answer("Yes");
        manager = new DatasourceManager();
        manager.readXMLFile(current);
        assertNotNull(manager.getMap("current"));
        assertEquals(null, manager.getMap("other"));
    }
}

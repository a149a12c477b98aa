/*
 * Checks the designer window that DesignerTestFrame starts once: its start state, its activation
 * dialog, and a second designer process started from the command line. The first test counts the
 * menus, the toolbars above the work area and the titles of the docked panes. The second types a
 * bad key and answers the error message. The third launches com.fr.start.Designer in a separate
 * JVM with the current class path, and waits for the running window to open the template passed to
 * it.
 */
package com.fr.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fr.design.docking.impl.FRDockingViewWindow;
import com.fr.design.docking.impl.FRDockingViewWindowManager;
import com.fr.web.WebTestServer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.junit.After;
import org.junit.Test;

/**
 * the designer's start: its main window with the menus, toolbars and docked panes, its
 * activation dialog, and a second start that hands its file to the running designer over port 8097.
 */
public class DesignerFrameTest {

    /**
     * Runs after each test so the shared window starts the next test with no report windows.
     */
    @After
    public void closeReports() throws Exception {
        DesignerTestFrame.closeAll();
    }

    @Test
    public void startShowsMenusToolbarsAndDockedPanes() throws Exception {
        DesignerFrame frame = DesignerTestFrame.frame();
        // Closes any report windows first, so the menu checks below see a window with no report
        // open.
        DesignerTestFrame.closeAll();
        assertTrue(frame.isShowing());
        assertTrue(frame.getTitle().startsWith("Quillstone"));

        JMenuBar menuBar = frame.getJMenuBar();
        int menus = 0;
        // JMenuBar.getMenu returns null for a child that is not a JMenu, so only real menus count
        // toward the eight.
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            if (menuBar.getMenu(i) != null) {
                menus++;
            }
        }
        assertEquals(8, menus);
        assertEquals("M-File", menuBar.getMenu(0).getText());
        assertEquals("M-Help", menuBar.getMenu(7).getText());
        // the File menu enables only the actions that need no open report
        assertTrue(DesignerTestFrame.menuItem("M-Open_Report").isEnabled());
        assertTrue(!DesignerTestFrame.menuItem("M-Save_As...").isEnabled());

        // the toolbars above the work area
        Container north = (Container) ((BorderLayout) frame.getContentPane().getLayout()).getLayoutComponent(BorderLayout.NORTH);
        // getLayoutComponent gives the component placed in NORTH, and findAll searches it
        // recursively, so toolbars nested in panels count too, provided they are showing.
        assertEquals(2, DesignerTestFrame.findAll(north, JToolBar.class).size());

        FRDockingViewWindowManager manager = (FRDockingViewWindowManager)
                DesignerTestFrame.find(frame.getContentPane(), FRDockingViewWindowManager.class);
        FRDockingViewWindow[] windows = manager.getViewWindows();
        List titles = new ArrayList();
        // Panes are matched by title, not position, so their order in the manager does not affect
        // the test.
        for (int i = 0; i < windows.length; i++) {
            titles.add(windows[i].getTitle());
        }
        assertTrue(titles.toString(), titles.contains("Datasource"));
        assertTrue(titles.toString(), titles.contains("Server"));
        assertTrue(titles.toString(), titles.contains("Properties"));
        assertNotNull(frame.getDesktopPane());
    }

    @Test
    public void activationDialogStaysUpAndRefusesAWrongKey() throws Exception {
        DesignerTestFrame.frame();
        // This finds the activation dialog left up by the start; frame() waits for that same
        // dialog before returning.
        final Dialog dialog = DesignerTestFrame.waitForDialog(DesignerActivationDialog.class);
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                ((JTextField) DesignerTestFrame.find(dialog, JTextField.class)).setText("not-a-key");
            }
        });
        // The click is queued, so answer polls for the option pane it opens, presses OK and
        // returns the pane's message text.
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "Utils-Activate_Designer"));
        String message = DesignerTestFrame.answer(new Integer(JOptionPane.OK_OPTION));
        assertEquals("Activation-The_Activation_Key_is_invalid.", message);
        // and it asks again
        assertTrue(DesignerTestFrame.waitForDialog(DesignerActivationDialog.class) != dialog);
    }

    @Test
    public void secondStartHandsItsFileToTheRunningDesigner() throws Exception {
        DesignerFrame frame = DesignerTestFrame.frame();
        DesignerTestFrame.closeAll();

        // A fresh temporary path lets the final check tell this file apart from any other
        // template.
        File template = File.createTempFile("second-start", ".cpt");
        template.deleteOnExit();
        WebTestServer.copy(new File("WebReport/WEB-INF/reportlets/demo.cpt"), template);

        // a second start without a file only wakes the running designer, and exits
        secondStart(new String[0]);
        Thread.sleep(500);
        // After the wait, zero report windows shows that the start without a file opened nothing.
        assertEquals(0, DesignerTestFrame.reportCount());

        // the second start, run as a user runs it: it hands the path over and exits
        secondStart(new String[] {template.getAbsolutePath()});

        // Polls for up to 20 seconds until the running designer has opened a window.
        long end = System.currentTimeMillis() + 20000;
        while (DesignerTestFrame.reportCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        // the running designer opens it on its listening thread; let it finish
        Thread.sleep(500);
        DesignerTestFrame.flush();
        // Index 0 relies on the handed file being the only report window, which closeAll at the
        // start of the test arranged.
        JReportInternalFrame opened = (JReportInternalFrame) frame.getDesktopPane().getAllFrames()[0];
        assertEquals(template.getAbsolutePath(), opened.getReportPath());
    }

    /**
     * Starts the designer's main class in a new JVM, using this JVM's java binary and class path
     * so it runs the same code, with its output going to the test's console.
     */
    private static void secondStart(String[] args) throws Exception {
        List command = new ArrayList();
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add("com.fr.start.Designer");
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).inheritIO().start();
        try {
            // waitFor returns false if the process is still running after 60 seconds, so a second
            // start that stays up fails here; exit value 0 shows it ended normally.
            assertTrue(process.waitFor(60, TimeUnit.SECONDS));
            assertEquals(0, process.exitValue());
        } finally {
            // In finally, so a process still running after a failed assert does not outlive the
            // test.
            process.destroy();
        }
    }
}

/*
 * Exercises the Help menu items against a temporary designer home folder. home points
 * DesignConstants.HOME at a fresh empty directory before each test, and restore puts the old value
 * back and disposes any browser windows left open. What the browser shows is read through page,
 * which polls the showing WebBrowserFrame windows until their text contains an expected string.
 * The web demo test stops the help demo before and after its run and restarts the shared
 * WebTestServer if it was up before, so later tests find it as they left it.
 */
package com.fr.design.actions.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fr.design.DesignConstants;
import com.fr.design.DesignerTestFrame;
import com.fr.design.browser.WebBrowserFrame;
import com.fr.design.core.WelcomeDialog;
import com.fr.start.StopHelpDemo;
import com.fr.web.WebTestServer;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * the Help menu: the demo server with its page in the designer's browser window (over the
 * JDIC stand-in), the help contents, the welcome dialog and the about box.
 */
public class HelpMenuTest {
    /**
     * HOME as it was before the test, put back in restore.
     */
    private String home;
    /**
     * Empty temporary directory used as HOME while each test runs.
     */
    private File folder;

    @Before
    public void home() throws Exception {
        DesignerTestFrame.frame();
        home = DesignConstants.HOME;
        // createTempFile reserves a unique name as a file. Deleting that file and making a
        // directory of the same name yields a fresh empty folder.
        folder = File.createTempFile("d15", "");
        folder.delete();
        folder.mkdirs();
        // HOME is a static field, so everything run after this sees the temporary folder until
        // restore resets it.
        DesignConstants.HOME = folder.getPath();
    }

    @After
    public void restore() throws Exception {
        DesignConstants.HOME = home;
        // Browser windows are disposed, so page in a later test cannot read text from a frame left
        // over here.
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            if (windows[i] instanceof WebBrowserFrame) {
                windows[i].dispose();
            }
        }
    }

    /** The text of the page the browser window shows, waited for. */
    private static String page(String expected) throws Exception {
        // Polls for up to 20 seconds, every 100 ms, walking the window list from its end. The
        // document text is read on the event thread into a one-element array, and any error while
        // reading counts as an empty page. If the text never appears, the last text read is
        // returned, or "" when no browser showed, and callers use it as their failure message.
        long end = System.currentTimeMillis() + 20000;
        String text = "";
        while (System.currentTimeMillis() < end) {
            Window[] windows = Window.getWindows();
            for (int i = windows.length - 1; i >= 0; i--) {
                if (windows[i].isShowing() && windows[i] instanceof WebBrowserFrame) {
                    final JEditorPane pane = (JEditorPane) DesignerTestFrame.find(windows[i], JEditorPane.class);
                    final String[] read = new String[1];
                    DesignerTestFrame.onEdt(new Runnable() {
                        public void run() {
                            try {
                                read[0] = pane.getDocument().getText(0, pane.getDocument().getLength());
                            } catch (Exception e) {
                                read[0] = "";
                            }
                        }
                    });
                    text = read[0];
                    if (text.indexOf(expected) >= 0) {
                        return text;
                    }
                }
            }
            Thread.sleep(100);
        }
        return text;
    }

    @Test
    public void webDemoStartsTheServerAndShowsItsPage() throws Exception {
        // Remembers whether the shared server was up, so the finally block can restore that state.
        // The demo is stopped once before the click and once afterwards.
        boolean running = WebTestServer.running();
        StopHelpDemo.main(new String[0]);
        // Puts a copy of the WebReport folder from the working directory into the temporary HOME.
        WebTestServer.copy(new File("WebReport"), new File(folder, "WebReport"));
        // The server starts on a thread the event thread makes, and Jetty loads the web
        // application below that thread's context class loader. When a report server of an
        // earlier test started the event thread, that is the stopped server's web application
        // loader; in the designer it is the application's own.
        DesignerTestFrame.onEdt(new Runnable() {
            public void run() {
                Thread.currentThread().setContextClassLoader(HelpMenuTest.class.getClassLoader());
            }
        });
        try {
            DesignerTestFrame.click(DesignerTestFrame.menuItem("M_Help-Web_Demo"));
            // Waits for the demo page's title text, then checks the body for the example template
            // text, with the whole page as the failure message.
            String text = page("Report server demo");
            assertTrue(text, text.indexOf("The example template") >= 0);
            assertTrue(WebTestServer.running());
        } finally {
            StopHelpDemo.main(new String[0]);
            if (running) {
                WebTestServer.start();
            }
        }
    }

    @Test
    public void contentsShowTheHelpPageOrSayItIsMissing() throws Exception {
        // With HOME empty, there is no help/index.html, so Help Contents shows an option dialog.
        // answer presses OK and returns its message, which must name the missing path.
        DesignerTestFrame.click(DesignerTestFrame.menuItem("M_Help-Content"));
        String message = DesignerTestFrame.answer(new Integer(JOptionPane.OK_OPTION));
        assertTrue(message, message.indexOf("help" + File.separator + "index.html") >= 0);

        // Writing help/index.html under HOME makes the same menu item open that page in the
        // browser window instead.
        new File(folder, "help").mkdirs();
        OutputStream out = new FileOutputStream(new File(folder, "help/index.html"));
        out.write("<html><body>Designer help</body></html>".getBytes("UTF-8"));
        out.close();
        DesignerTestFrame.click(DesignerTestFrame.menuItem("M_Help-Content"));
        assertTrue(page("Designer help").indexOf("Designer help") >= 0);
    }

    @Test
    public void welcomeListsTheExamplesAndOpensOne() throws Exception {
        // the designer runs from the folder that holds the demo web application
        DesignConstants.HOME = home;
        // The expected example is demo.cpt under the real HOME's WebReport/WEB-INF/reportlets. The
        // welcome list must preselect it, and Open Example must open that exact path.
        File example = new File(home, "WebReport" + File.separator + "WEB-INF" + File.separator + "reportlets"
                + File.separator + "demo.cpt");
        // Starting with no report open makes the frame read afterwards the one the example opened
        // in.
        DesignerTestFrame.closeAll();
        DesignerTestFrame.click(DesignerTestFrame.menuItem("M_Help-Welcome..."));
        Dialog dialog = DesignerTestFrame.waitForDialog(WelcomeDialog.class);
        assertEquals(example, ((JList) DesignerTestFrame.find(dialog, JList.class)).getSelectedValue());
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "Open_Example"));
        DesignerTestFrame.waitClosed(dialog);
        assertEquals(example.getPath(), DesignerTestFrame.reportFrame().getReportPath());
        DesignerTestFrame.closeAll();
    }

    @Test
    public void aboutNamesTheProduct() throws Exception {
        DesignerTestFrame.click(DesignerTestFrame.menuItem("M_Help-About..."));
        Dialog dialog = DesignerTestFrame.waitForDialog(AboutAction.AboutDialog.class);
        // The about box's title must end with the product name; it is then closed with OK.
        assertTrue(dialog.getTitle(), dialog.getTitle().endsWith("Quillstone"));
        DesignerTestFrame.click(DesignerTestFrame.button(dialog, "OK"));
        DesignerTestFrame.waitClosed(dialog);
    }
}

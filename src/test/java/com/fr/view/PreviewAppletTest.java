package com.fr.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fr.base.FRContext;
import com.fr.report.io.TemplateImporter;
import com.fr.view.core.InnerPreviewPane;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * V2: the preview applet in a web page. This test is the example host that does a browser's part:
 * it makes the applet with the page's parameters, starts it in a window, and the page's script hands
 * it the report that the parameter names.
 */
public class PreviewAppletTest {

    @Test
    public void hostShowsTheReportOfThePage() throws Exception {
        // the page: <applet code="com.fr.view.PreviewApplet"><param name="report" value="WEB-INF/reportlets/demo.cpt"></applet>
        final URL documentBase = new File("WebReport/").toURI().toURL();
        final Map parameters = new HashMap();
        parameters.put("report", "WEB-INF/reportlets/demo.cpt");

        final PreviewApplet applet = new PreviewApplet();
        final JFrame window = new JFrame("WebReport");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                applet.setStub(new AppletStub() {
                    public boolean isActive() {
                        return true;
                    }

                    public URL getDocumentBase() {
                        return documentBase;
                    }

                    public URL getCodeBase() {
                        return documentBase;
                    }

                    public String getParameter(String name) {
                        return (String) parameters.get(name);
                    }

                    public AppletContext getAppletContext() {
                        return null;
                    }

                    public void appletResize(int width, int height) {
                        window.setSize(width, height);
                    }
                });
                window.getContentPane().add(applet);
                window.setSize(800, 600);
                applet.init();
                window.setVisible(true);
                applet.start();
            }
        });
        try {
            // the page's script hands the applet the report of its parameter
            final URL template = new URL(applet.getDocumentBase(), applet.getParameter("report"));
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        applet.print(new TemplateImporter(template.openStream()).generateReport());
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            });
            InnerPreviewPane pages = (InnerPreviewPane) PreviewPaneTest.find(applet.getContentPane(), InnerPreviewPane.class, null);
            assertTrue(pages.isShowing());
            assertEquals(1, pages.getReportPages().length);
            assertTrue(pages.getReportPages()[0].getWidth() > 700);
        } finally {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    applet.stop();
                    applet.destroy();
                    window.dispose();
                }
            });
            // running a report here reads the server settings of this folder's WEB-INF; a report
            // server started later in this JVM reads those of its own
            FRContext.getFRContext().setServerConfigManager(null);
        }
    }
}

package com.fr.view;

import com.fr.report.io.TemplateImporter;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * An example host for the preview applet, doing a browser's part for a page that holds
 *   <applet code="com.fr.view.PreviewApplet"><param name="report" value="TEMPLATE"></applet>
 * in the current folder: it makes the applet, shows it in a window, and hands it the report that
 * the parameter names, as the page's script does. Run it against the built classes:
 *   java -cp "target/classes:target/lib/*" examples/com/fr/view/PreviewAppletHost.java WebReport/WEB-INF/reportlets/demo.cpt
 */
public class PreviewAppletHost implements AppletStub {
    final PreviewApplet applet = new PreviewApplet();
    final JFrame window = new JFrame("PreviewApplet");
    private final Map parameters = new HashMap();

    public static void main(String[] args) throws Exception {
        open(args[0]).window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    /** Shows the applet of the page whose parameter "report" is the template's path. */
    public static PreviewAppletHost open(String report) throws Exception {
        final PreviewAppletHost host = new PreviewAppletHost();
        host.parameters.put("report", report);
        final URL template = new URL(host.getDocumentBase(), host.getParameter("report"));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                host.applet.setStub(host);
                host.window.getContentPane().add(host.applet);
                host.window.setSize(800, 600);
                host.applet.init();
                host.window.setVisible(true);
                host.applet.start();
                try {
                    host.applet.print(new TemplateImporter(template.openStream()).generateReport());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        return host;
    }

    /** Leaves the page. */
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                applet.stop();
                applet.destroy();
                window.dispose();
            }
        });
    }

    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        try {
            return new File("").getAbsoluteFile().toURI().toURL();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public URL getCodeBase() {
        return getDocumentBase();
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
}

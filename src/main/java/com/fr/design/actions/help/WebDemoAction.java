package com.fr.design.actions.help;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.design.DesignConstants;
import com.fr.design.actions.UpdateAction;
import com.fr.design.browser.WebBrowserFrame;
import com.fr.start.StartHelpDemo;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.SwingUtilities;

import org.mortbay.http.HttpServer;

/**
 * 帮助 Web演示: starts the demo report server (port 8079, the WebReport application of the
 * directory the designer runs from) in this JVM and shows its page in the designer's browser
 * window. When a demo server already runs here, only the page is shown.
 */
public class WebDemoAction extends UpdateAction {
    // the page StartHelpDemo opens
    private static final String DEMO_URL = "http://localhost:8079/WebReport/demonstration/index.html";

    // true while a server start runs on its thread; read and written on the event thread only
    private static boolean starting = false;

    public WebDemoAction() {
        this.setName(Inter.getLocText("M_Help-Web_Demo"));
        this.setMnemonic('D');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_help/demo.png"));
    }

    public void actionPerformed(ActionEvent evt) {
        if (starting) {
            return;
        }
        if (isServerStarted()) {
            showDemoPage();
            return;
        }
        String home = DesignConstants.HOME == null ? System.getProperty("user.dir") : DesignConstants.HOME;
        final String webapp = home + File.separator + "WebReport";
        // Starting the server takes a while, so it is not done on the event thread.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    StartHelpDemo.start(webapp, null);
                } finally {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            starting = false;
                        }
                    });
                }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        showDemoPage();
                    }
                });
            }
        });
        starting = true;
        thread.start();
    }

    /**
     * Opens the demo page in a browser window of the designer.
     */
    private void showDemoPage() {
        WebBrowserFrame browserFrame = new WebBrowserFrame();
        browserFrame.setTitle(getName());
        browserFrame.loadURL(DEMO_URL);
        browserFrame.setVisible(true);
    }

    /**
     * Whether a Jetty server of this JVM is running, as StopHelpDemo finds them.
     */
    private static boolean isServerStarted() {
        List servers = HttpServer.getHttpServerList();
        if (servers == null) {
            return false;
        }
        for (int i = 0; i < servers.size(); i++) {
            if (((HttpServer) servers.get(i)).isStarted()) {
                return true;
            }
        }
        return false;
    }
}

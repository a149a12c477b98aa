package com.fr.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fr.web.WebTestServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.URL;

import org.junit.After;
import org.junit.Test;

/**
 * StartHelpDemo serves the demo web application on port 8079 (WebTestServer starts it with
 * StartHelpDemo.main), and StopHelpDemo.main stops it in the same JVM. Without arguments it serves
 * the WebReport folder where it is run.
 */
public class StartHelpDemoTest {

    @After
    public void restart() throws Exception {
        WebTestServer.start();
    }

    @Test
    public void demoServerStartsAndStops() throws Exception {
        WebTestServer.start();
        String index = read("http://localhost:8079/WebReport/demonstration/index.html");
        assertTrue(index.indexOf("ReportServer?reportlet=demo.cpt") >= 0);
        String page = WebTestServer.get("reportlet=demo.cpt");
        assertTrue(page.indexOf("FR.sessionID") >= 0);

        StopHelpDemo.main(new String[0]);
        assertFalse(WebTestServer.running());
        try {
            read("http://localhost:8079/WebReport/ReportServer?op=test");
            fail("the server still answers");
        } catch (ConnectException e) {
            // stopped
        }

        // with no arguments it serves the WebReport folder of the directory it is run from
        StartHelpDemo.main(new String[0]);
        try {
            index = read("http://localhost:8079/WebReport/demonstration/index.html");
            assertTrue(index.indexOf("ReportServer?reportlet=demo.cpt") >= 0);
        } finally {
            StopHelpDemo.main(new String[0]);
        }
    }

    private static String read(String url) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = new URL(url).openStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}

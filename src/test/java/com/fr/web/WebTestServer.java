package com.fr.web;

import com.fr.report.ReportWebAttr;
import com.fr.start.StartHelpDemo;
import com.fr.web.config.ServerConfigManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mortbay.http.HttpServer;

/**
 * The demo server that the web tests drive: a copy of the demo web application WebReport in a
 * temporary folder, with the test templates and data source of src/test/resources/com/fr/web/webapp
 * and the settings written below, started on port 8079 by StartHelpDemo as a user starts it.
 */
public class WebTestServer {

    public static final String SERVLET = "http://localhost:8079/WebReport/ReportServer";

    private static File root;

    /** The loopback listener that the server's mail setting names; a test accepts on it. */
    static ServerSocket smtp;

    /** When the hourly task of schedule.xml is due; its output goes to scheduled/. */
    public static long scheduleDue;

    private WebTestServer() {
    }

    /** The web application folder, made on the first call. */
    public static synchronized File webapp() throws Exception {
        if (root == null) {
            make();
        }
        return new File(root, "WebReport");
    }

    public static File scheduledDirectory() throws Exception {
        webapp();
        return new File(root, "scheduled");
    }

    public static boolean running() {
        List servers = HttpServer.getHttpServerList();
        return servers != null && !servers.isEmpty();
    }

    /** Starts the server unless it runs. */
    public static synchronized void start() throws Exception {
        if (!running()) {
            StartHelpDemo.main(new String[] {webapp().getPath()});
        }
    }

    private static void make() throws Exception {
        root = File.createTempFile("webreport-test", "");
        root.delete();
        File webapp = new File(root, "WebReport");
        copy(new File("WebReport"), webapp);
        copy(new File(WebTestServer.class.getResource("webapp").toURI()), webapp);
        File resources = new File(webapp, "WEB-INF/resources");

        // the mail setting, as the designer's server settings write it
        smtp = new ServerSocket(0, 5, InetAddress.getByName("localhost"));
        ServerConfigManager config = new ServerConfigManager();
        ReportWebAttr web = config.getReportWebAttr();
        web.setMailHost("localhost:" + smtp.getLocalPort());
        web.setUser("");
        web.setPassword("");
        web.setFromEmailAddress("server@localhost");
        config.writeXMLFile(new File(resources, "config.xml"));

        // an hourly task due a few seconds after the start, and a task to run once whose time has passed
        scheduleDue = System.currentTimeMillis() + 6000;
        PrintWriter writer = new PrintWriter(new FileOutputStream(new File(resources, "schedule.xml")));
        writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        writer.println("<ScheduleManager>");
        writeTask(writer, "hourly", 2, scheduleDue, "sales");
        writeTask(writer, "past", 1, scheduleDue - 3600000L, "past");
        // a yearly task first set four years ago, due on the same day and time
        Calendar yearly = Calendar.getInstance();
        yearly.setTimeInMillis(scheduleDue);
        yearly.add(Calendar.YEAR, -4);
        writeTask(writer, "yearly", 6, yearly.getTimeInMillis(), "yearly");
        writer.println("<Attributes savedDirectoryPath=\"" + new File(root, "scheduled").getPath() + "\"/>");
        writer.println("</ScheduleManager>");
        writer.close();
    }

    private static void writeTask(PrintWriter writer, String name, int type, long time, String action) {
        writer.println("<ScheduleTask name=\"" + name + "\" type=\"" + type + "\" timeInMillis=\"" + time + "\">");
        writer.println("<ScheduleAction class=\"com.fr.web.schedule.ReportletScheduleAction\">");
        writer.println("<Action name=\"" + action + "\" saveExcel=\"true\" />");
        writer.println("<ReportletInfo reporletPath=\"demo.cpt\"><Parameters></Parameters></ReportletInfo>");
        writer.println("</ScheduleAction>");
        writer.println("</ScheduleTask>");
    }

    public static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            String[] names = from.list();
            for (int i = 0; i < names.length; i++) {
                copy(new File(from, names[i]), new File(to, names[i]));
            }
        } else {
            InputStream in = new FileInputStream(from);
            OutputStream out = new FileOutputStream(to);
            copy(in, out);
            out.close();
        }
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
    }

    // ------------------------------------------------------------ requests

    /** A request to the servlet (the server is started first); a form, if given, is posted. */
    public static HttpURLConnection request(String query, String form) throws Exception {
        start();
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVLET + "?" + query).openConnection();
        connection.setReadTimeout(60000);
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
        }
        return connection;
    }

    public static byte[] bytes(HttpURLConnection connection) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(connection.getInputStream(), out);
        return out.toByteArray();
    }

    public static String get(String query) throws Exception {
        return new String(bytes(request(query, null)), "UTF-8");
    }

    public static String post(String query, String form) throws Exception {
        return new String(bytes(request(query, form)), "UTF-8");
    }

    /** The session of a report page (FR.sessionID = '...'). */
    public static String session(String page) {
        Matcher m = Pattern.compile("FR.sessionID = '(\\d+)'").matcher(page);
        if (!m.find()) {
            throw new AssertionError("no session in " + page);
        }
        return m.group(1);
    }

    /** Opens a reportlet as a browser does: the page, then its loading script. */
    public static String open(String query) throws Exception {
        String session = session(get(query));
        String loading = get("sessionID=" + session + "&frload=fr-content");
        if (!loading.startsWith("FR.load(")) {
            throw new AssertionError(loading);
        }
        return session;
    }

    /** The texts of the cells of a page, in order. */
    public static List cellTexts(String html) {
        List texts = new ArrayList();
        Matcher m = Pattern.compile(">([^<>]+)</td>").matcher(html);
        while (m.find()) {
            texts.add(m.group(1));
        }
        return texts;
    }
}

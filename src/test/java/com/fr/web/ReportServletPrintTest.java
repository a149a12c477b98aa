/*
 * Exercises PDF print, the print and page setup dialogs, and mail against the demo server that
 * WebTestServer starts. Each test first opens demo.cpt with open(), so every later request names a
 * live sessionID. The PDF test follows the object tag's query to the PDF bytes, then resubmits the
 * page setup form and reads the resulting size and table position through layout(). The mail test
 * starts an Smtp thread that accepts one connection on WebTestServer.smtp and records every client
 * line, then joins it before reading that record.
 */
package com.fr.web;

import static com.fr.web.WebTestServer.bytes;
import static com.fr.web.WebTestServer.get;
import static com.fr.web.WebTestServer.open;
import static com.fr.web.WebTestServer.post;
import static com.fr.web.WebTestServer.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * PDF print, the server print and page setup dialogs, and the report sent by mail to the SMTP
 * listener that the server's mail setting names.
 */
public class ReportServletPrintTest {

    @Test
    public void pdfPrintAndPrintDialogs() throws Exception {
        String session = open("reportlet=demo.cpt");

        // the PDF object asks for the export; the check waits until it has been read
        String object = get("op=fr_pdfprint&sessionID=" + session);
        // The answer starts with the session id directly followed by the object tag, so the prefix
        // check ties the markup to this session.
        assertTrue(object, object.startsWith(session + "<OBJECT ID='PDFReader'"));
        // The captured group is the query after "?", which request() appends to the servlet URL
        // again.
        Matcher src = Pattern.compile("value='/WebReport/ReportServer\\?([^']*)'").matcher(object);
        assertTrue(src.find());
        // ISO-8859-1 maps each byte to one char, so the first four bytes of the body compare
        // directly with "%PDF".
        assertTrue(new String(bytes(request(src.group(1), null)), "ISO-8859-1").startsWith("%PDF"));
        assertEquals("ok", get("op=fr_pdfprint&sessionID=" + session + "&isCheck=true"));

        String print = get("op=dialog_readPrintServerDialog&sessionID=" + session);
        assertTrue(print, print.indexOf("op=dialog_submitPrintServerDialog&sessionID=" + session) >= 0);
        assertTrue(print, print.indexOf("<select name='serverPrinter'") >= 0);

        // A4 upright; submitted as shown (in inches in this locale) the page stays as it was, and
        // an inch more on the left moves the table by 96 pixels
        String setup = get("op=dialog_readPageSetupDialog&sessionID=" + session);
        assertTrue(setup, setup.indexOf("value=\"A4\" selected") >= 0);
        // Captures each margin input's name prefix and value; top, bottom and right go back into
        // the form as shown, while left is held back as a number so it can be raised.
        Matcher margin = Pattern.compile("name=\"(top|bottom|right|left)margin\" value=\"([^\"]*)\"").matcher(setup);
        String form = "pagesize=0&predefinedPaperSize=A4";
        double left = 0;
        while (margin.find()) {
            if (margin.group(1).equals("left")) {
                // For example, a shown "0.75" becomes 0.75 and is appended back as "0.75", or
                // raised by one as "1.75".
                left = Double.parseDouble(margin.group(2));
            } else {
                form += "&" + margin.group(1) + "margin=" + margin.group(2);
            }
        }
        // Before any submit the layout is A4 at 96 pixels per inch, 793 by 1122 pixels, with the
        // table 72 pixels from the left and 96 from the top.
        assertEquals("793x1122 72,96", layout(session));
        String submit = "op=dialog_submitPageSetupDialog&sessionID=" + session;
        // Resubmitting the unchanged values with orientation=0 must leave the layout identical,
        // which shows the form round-trips its own units.
        assertEquals("ok", post(submit, "orientation=0&" + form + "&leftmargin=" + left));
        assertEquals("793x1122 72,96", layout(session));
        // orientation=1 swaps width and height to 1122x793, and the left margin one inch larger
        // moves the table from 72 to 72+96=168, while the top stays 96.
        assertEquals("ok", post(submit, "orientation=1&" + form + "&leftmargin=" + (left + 1)));
        assertEquals("1122x793 168,96", layout(session));
    }

    /** The size of the first page and the position of its table, in pixels. */
    private static String layout(String session) throws Exception {
        // Matches the page's sized box directly followed by its table style, capturing width,
        // height, left and top in that order.
        Matcher m = Pattern.compile("width:(\\d+)px;height:(\\d+)px;\"><table style=\"left:(\\d+)px;top:(\\d+)px")
                .matcher(get("op=page_content&sessionID=" + session + "&pn=0"));
        assertTrue(m.find());
        // Joins the four numbers into one string such as "793x1122 72,96", so a single equality
        // checks them all.
        return m.group(1) + "x" + m.group(2) + " " + m.group(3) + "," + m.group(4);
    }

    @Test
    public void emailSendsTheReportToTheMailServer() throws Exception {
        String session = open("reportlet=demo.cpt");
        Smtp smtp = new Smtp();
        smtp.start();
        // The answer reports whether the send succeeded, so the SMTP exchange takes place during
        // this post and needs the thread already replying.
        String answer = post("op=email&sessionID=" + session,
                "format=PDF&to=boss@example.com&subject=Sales&message=Attached&from=server@localhost");
        // The ten-second limit keeps a stalled exchange from hanging the test; after the join the
        // transcript is read whole.
        smtp.join(10000);
        assertTrue(answer, answer.indexOf("Send successfully") >= 0);
        String mail = smtp.transcript.toString();
        // Every client line is recorded, so the envelope commands and the DATA body with its
        // headers and base64 attachment can all be searched as one text.
        assertTrue(mail, mail.indexOf("RCPT TO:<boss@example.com>") >= 0);
        assertTrue(mail, mail.indexOf("Subject: Sales") >= 0);
        assertTrue(mail, mail.indexOf("report.pdf") >= 0);
        assertTrue(mail, mail.indexOf("JVBERi") >= 0); // "%PDF" in base64

        // the mail dialog of the page
        smtp = new Smtp();
        smtp.start();
        answer = post("op=dialog_submitEmailDialog&sessionID=" + session,
                "format=Excel&to=boss@example.com&subject=Sales&message=Attached&from=server@localhost");
        smtp.join(10000);
        // This dialog op answers with plain "true", unlike the message text that op=email returns.
        assertEquals("true", answer);
        assertTrue(smtp.transcript.toString().indexOf("report.xls") >= 0);
    }

    /** A tiny SMTP server for one mail, on the listener that the mail setting names. */
    private static class Smtp extends Thread {
        final StringBuffer transcript = new StringBuffer();

        public void run() {
            try {
                // Without this timeout, accept would wait forever if the server never connected;
                // with it the thread ends and the timeout exception lands in the transcript.
                WebTestServer.smtp.setSoTimeout(15000);
                Socket socket = WebTestServer.smtp.accept();
                // Keeps readLine from blocking forever on a client that stops talking.
                socket.setSoTimeout(10000);
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
                OutputStream out = socket.getOutputStream();
                // An SMTP client sends nothing until it has read the 220 greeting.
                reply(out, "220 localhost");
                String line;
                boolean data = false;
                while ((line = in.readLine()) != null) {
                    transcript.append(line).append('\n');
                    // Inside DATA the lines are only recorded, not answered, until a lone "." ends
                    // the message and gets 250.
                    if (data) {
                        if (line.equals(".")) {
                            data = false;
                            reply(out, "250 OK");
                        }
                    } else if (line.startsWith("DATA")) {
                        data = true;
                        reply(out, "354 End with .");
                    } else if (line.startsWith("QUIT")) {
                        reply(out, "221 Bye");
                        break;
                    } else {
                        // Every other command, such as HELO, MAIL FROM or RCPT TO, is accepted
                        // with 250 unchecked.
                        reply(out, "250 OK");
                    }
                }
                socket.close();
            } catch (Exception e) {
                // Recording the failure puts it into the assertion message instead of losing it
                // with the thread.
                transcript.append(e);
            }
        }

        private static void reply(OutputStream out, String line) throws Exception {
            // SMTP lines end in CRLF, and the flush makes each reply visible before the client
            // reads.
            out.write((line + "\r\n").getBytes("ISO-8859-1"));
            out.flush();
        }
    }
}

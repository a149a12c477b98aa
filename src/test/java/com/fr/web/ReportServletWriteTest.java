/*
 * Drives write.cpt and demo.cpt in write mode through the servlet and checks what the submits
 * leave in an in-memory H2 database named webtest. Tests that touch the table ORDERS create it
 * themselves and drop it at the end. Each test opens its own write session with op=write and reads
 * the form with write_readContent. It then posts cell edits as a reportXML field, to
 * dialog_writeContent to save or to verify to check. edits() builds that field with one C element
 * per cell, addressed by zero-based column c and row r.
 */
package com.fr.web;

import static com.fr.web.WebTestServer.bytes;
import static com.fr.web.WebTestServer.get;
import static com.fr.web.WebTestServer.post;
import static com.fr.web.WebTestServer.request;
import static com.fr.web.WebTestServer.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * the write report write.cpt filled in and submitted into the table ORDERS of the data source
 * "h2" (WEB-INF/resources/datasource.xml), its value check, and a file uploaded into a cell.
 */
public class ReportServletWriteTest {

    /** The edited cells as the page sends them (FR.takeReportXML in load.js). */
    private static String edits(String name, String quantity, String colour) throws Exception {
        // c="1" is column B and r 0, 1 and 2 are rows 1 to 3, so name lands in B1, quantity in B2
        // (sent with t="D") and colour in B3. These match the ids B1-0 and B3-0 checked in the
        // form and the B2>0 rule of verify.
        String xml = "<?xml version=\"1.0\" encoding=\"GBK\"?><WorkBook>"
                + "<Report class=\"com.fr.report.WorkSheet\" name=\"0\"><CellElementList>"
                + "<C c=\"1\" r=\"0\"><O>" + name + "</O></C>"
                + "<C c=\"1\" r=\"1\"><O t=\"D\">" + quantity + "</O></C>"
                + "<C c=\"1\" r=\"2\"><O>" + colour + "</O></C>"
                + "</CellElementList></Report></WorkBook>";
        // Encoded as UTF-8 because request() posts the form bytes in UTF-8 as
        // application/x-www-form-urlencoded.
        return "reportXML=" + URLEncoder.encode(xml, "UTF-8");
    }

    @Test
    public void filledFormIsSubmittedIntoTheTable() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive between connections, which
        // the assertions rely on to see the rows the submit wrote.
        Connection db = DriverManager.getConnection("jdbc:h2:mem:webtest;DB_CLOSE_DELAY=-1", "sa", "");
        Statement st = db.createStatement();
        st.execute("CREATE TABLE ORDERS (NAME VARCHAR(40), QTY INT, COLOUR VARCHAR(8))");

        String session = session(get("reportlet=write.cpt&op=write"));
        String form = post("op=write_readContent&sessionID=" + session, "reportIndex=0");
        // B1 gets a text editor and B3 a combo box bound to list m0, whose choices are served
        // separately by op=text.
        assertTrue(form, form.indexOf("id=\"B1-0\" editor=\"text\"") >= 0);
        assertTrue(form, form.indexOf("id=\"B3-0\" editor=\"comboBox\" map=\"m0\"") >= 0);
        // the choices of the list (op=text)
        assertEquals("FR.m0=[[\"R\",\"Red\"],[\"G\",\"Green\"]];", get("op=text&sessionID=" + session));

        String answer = post("op=dialog_writeContent&sessionID=" + session, edits("Ann", "3", "R"));
        // This fixed text is the whole answer of a successful save; anything else, such as an
        // error page, fails here.
        assertEquals("HTML-Write_Content_Save_Successfully!", answer);
        // The row must hold Ann, 3 and R: the stored colour is the list key R, not its label Red.
        ResultSet rs = st.executeQuery("SELECT NAME, QTY, COLOUR FROM ORDERS");
        assertTrue(rs.next());
        assertEquals("Ann", rs.getString(1));
        assertEquals(3, rs.getInt(2));
        assertEquals("R", rs.getString(3));
        // Exactly one row, so the single submit inserted once.
        assertFalse(rs.next());
        // Dropping the table lets another test create ORDERS with its own column types, as the
        // upload test does with a BLOB NAME.
        st.execute("DROP TABLE ORDERS");
        db.close();
    }

    @Test
    public void submittedValueIsRecalculatedOverTheExpandedRows() throws Exception {
        // demo.cpt: D2 =B2*C2 expands with the three products, D3 =SUM(D2) becomes their total in D5;
        // the form sends Pears' quantity C3 as 20
        String session = session(get("reportlet=demo.cpt&op=write"));
        // c="2" r="2" is cell C3, Pears' quantity, sent as the integer 20.
        String xml = "<?xml version=\"1.0\" encoding=\"GBK\"?><WorkBook>"
                + "<Report class=\"com.fr.report.WorkSheet\" name=\"0\"><CellElementList>"
                + "<C c=\"2\" r=\"2\"><O t=\"I\">20</O></C></CellElementList></Report></WorkBook>";
        assertEquals("HTML-Write_Content_Save_Successfully!",
                post("op=dialog_writeContent&sessionID=" + session, "reportXML=" + URLEncoder.encode(xml, "UTF-8")));
        String form = post("op=write_readContent&sessionID=" + session, "reportIndex=0");
        // Collects the shown text of D3, D4 and D5 in page order; Apples' D2 is left out. Traced:
        // Pears 2.25*20=45, Plums 3*7=21, and the total 60+45+21=126 with Apples' 1.5*40=60.
        Matcher amount = Pattern.compile("id=\"D[345]-0\"[^>]*>([^<]*)</td>").matcher(form);
        List amounts = new ArrayList();
        while (amount.find()) {
            amounts.add(amount.group(1));
        }
        // each row's own B*C, and the total over the expanded column
        assertEquals(Arrays.asList(new String[]{"45", "21", "126"}), amounts);
    }

    @Test
    public void verifyRefusesABadValue() throws Exception {
        String session = session(get("reportlet=write.cpt&op=write"));
        // Quantity -3 fails B2>0. The verify post only stores the result, which the next get reads
        // from the same session, so the post must come first.
        post("op=verify&sessionID=" + session, edits("Bob", "-3", "G"));
        assertEquals("[{type:'error',exp:'B2>0',msg:'The quantity must be positive'}]",
                get("op=dialog_verify_result&sessionID=" + session));
        String dialog = get("op=dialog_verify&sessionID=" + session);
        assertTrue(dialog, dialog.indexOf("The quantity must be positive") >= 0);

        post("op=verify&sessionID=" + session, edits("Bob", "4", "G"));
        // The error list from before is gone, so each verify replaces the earlier result rather
        // than adding to it.
        assertEquals("[]", get("op=dialog_verify_result&sessionID=" + session));
    }

    @Test
    public void imageUploadedIntoACellIsShownAndSubmitted() throws Exception {
        Connection db = DriverManager.getConnection("jdbc:h2:mem:webtest;DB_CLOSE_DELAY=-1", "sa", "");
        // NAME is a BLOB here so the uploaded picture's bytes can be stored in it.
        db.createStatement().execute("CREATE TABLE ORDERS (NAME BLOB, QTY INT, COLOUR VARCHAR(8))");
        String session = session(get("reportlet=write.cpt&op=write"));
        // column=1 and row=0 address cell B1 of report 0, the cell the upload fills.
        String dialog = get("op=dialog_readUploadDialog&sessionID=" + session + "&reportIndex=0&column=1&row=0");
        assertTrue(dialog, dialog.indexOf("op=dialog_submitUploadDialog&sessionID=" + session) >= 0);

        // A solid red 30 by 20 picture, so both its size and a pixel colour can be checked after
        // the round trip.
        BufferedImage picture = new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB);
        Graphics g = picture.getGraphics();
        g.setColor(Color.red);
        g.fillRect(0, 0, 30, 20);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        String boundary = "----fr-test-boundary";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String[] fields = {"reportIndex", "0", "column", "1", "row", "0"};
        // fields holds name and value pairs, hence the step of 2; each pair becomes one form-data
        // part.
        for (int i = 0; i < fields.length; i += 2) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
                    + fields[i + 1] + "\r\n").getBytes("ISO-8859-1"));
        }
        // The file part comes last with its filename and type, then its raw PNG bytes, then CRLF
        // and the closing boundary ending in "--".
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"p.png\"\r\n"
                + "Content-Type: image/png\r\n\r\n").getBytes("ISO-8859-1"));
        body.write(png.toByteArray());
        body.write(("\r\n--" + boundary + "--\r\n").getBytes("ISO-8859-1"));

        // With a null form, request() leaves the body alone, so the multipart body and its content
        // type are set here.
        HttpURLConnection upload = request("op=dialog_submitUploadDialog&sessionID=" + session, null);
        upload.setDoOutput(true);
        upload.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = upload.getOutputStream();
        out.write(body.toByteArray());
        out.close();
        // The answer body is the URL of the shown image, trimmed of surrounding whitespace.
        String imageURL = new String(bytes(upload), "UTF-8").trim();
        assertTrue(imageURL, imageURL.startsWith("/WebReport/ReportServer?op=page_image&sessionID=" + session));
        BufferedImage shown = ImageIO.read(new ByteArrayInputStream(
                bytes(request(imageURL.substring(imageURL.indexOf('?') + 1), null))));
        assertEquals(30, shown.getWidth());
        assertEquals(20, shown.getHeight());

        // the form read again shows the cell as the picture
        String form = post("op=write_readContent&sessionID=" + session, "reportIndex=0");
        Matcher cell = Pattern.compile("id=\"B1-0\"[^>]*><img src=\"/WebReport/ReportServer\\?([^\"]*)\"").matcher(form);
        assertTrue(form, cell.find());
        // The src attribute is HTML, where & is written as &amp;, so it is unescaped before reuse
        // as a query. A red pixel at (1,1) shows the served image is the upload.
        shown = ImageIO.read(new ByteArrayInputStream(bytes(request(cell.group(1).replaceAll("&amp;", "&"), null))));
        assertEquals(Color.red.getRGB(), shown.getRGB(1, 1));

        // and a submit writes its bytes
        assertEquals("HTML-Write_Content_Save_Successfully!", post("op=dialog_writeContent&sessionID=" + session,
                "reportXML=" + URLEncoder.encode("<?xml version=\"1.0\" encoding=\"GBK\"?><WorkBook>"
                        + "<Report class=\"com.fr.report.WorkSheet\" name=\"0\"><CellElementList>"
                        + "<C c=\"1\" r=\"1\"><O t=\"D\">2</O></C></CellElementList></Report></WorkBook>", "UTF-8")));
        ResultSet rs = db.createStatement().executeQuery("SELECT NAME FROM ORDERS");
        assertTrue(rs.next());
        // Compares contents byte for byte: the stored value must be exactly the PNG that was
        // uploaded.
        assertTrue(Arrays.equals(png.toByteArray(), rs.getBytes(1)));
        db.createStatement().execute("DROP TABLE ORDERS");
        db.close();
    }
}

/*
 * Checks the report servlet through the shared WebTestServer helpers (get, post, open, request).
 * It covers which roles may see and write reports under a privilege file, that registration is
 * refused and leaves no registration file, resource and config downloads, a closed session timing
 * out, and the remote file list, open and save operations. Paths that climb out of their root with
 * .. come back as empty bodies. A privilege manager installed by a test is removed afterwards.
 */
package com.fr.web;

import static com.fr.web.WebTestServer.bytes;
import static com.fr.web.WebTestServer.get;
import static com.fr.web.WebTestServer.open;
import static com.fr.web.WebTestServer.post;
import static com.fr.web.WebTestServer.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fr.base.FRContext;
import com.fr.web.privilege.PrivilegeManager;

import java.io.File;
import java.net.HttpURLConnection;

import org.junit.After;
import org.junit.Test;

/**
 * privilege login, registration (refused; the server stays unregistered), resources and
 * settings for download, closing a session; and the remote file operations the designer uses.
 */
public class ReportServletAdminTest {

    @After
    public void dropPrivileges() {
        // The privilege manager is global, so clearing it stops its rules from denying reports in
        // later tests.
        FRContext.getFRContext().setPrivilegeManager(null);
    }

    private static boolean denied(String query) throws Exception {
        // A refusal is recognised by its message text in the returned page.
        return get(query).indexOf("This role may not see the report") >= 0;
    }

    @Test
    public void privilegeLoginChecksTheRole() throws Exception {
        PrivilegeManager privileges = new PrivilegeManager();
        privileges.readXMLFile(new File(ReportServletAdminTest.class.getResource("privilege.xml").toURI()));
        FRContext.getFRContext().setPrivilegeManager(privileges);

        // Under privilege.xml, demo.cpt is denied with no role, to clerk and to guest. A manager
        // may view and write it. A clerk may view param.cpt but not write it.
        assertTrue(denied("reportlet=demo.cpt"));
        assertTrue(denied("reportlet=demo.cpt&role=clerk"));
        assertTrue(denied("reportlet=demo.cpt&role=guest"));
        assertFalse(denied("reportlet=demo.cpt&role=manager"));
        assertFalse(denied("reportlet=demo.cpt&role=manager&op=write"));
        assertFalse(denied("reportlet=param.cpt&role=clerk"));
        assertTrue(denied("reportlet=param.cpt&role=clerk&op=write"));

        // the list of reportlets shows those the role may see
        String anonymous = get("");
        // Each match includes the closing quote, so only the exact reportlet name counts. An
        // anonymous visitor's list has param.cpt but not demo.cpt.
        assertTrue(anonymous, anonymous.indexOf("?reportlet=param.cpt'") >= 0);
        assertFalse(anonymous, anonymous.indexOf("?reportlet=demo.cpt'") >= 0);
        assertTrue(get("role=manager").indexOf("?reportlet=demo.cpt'") >= 0);
    }

    @Test
    public void registrationIsRefusedAndTheServerStaysUnregistered() throws Exception {
        String page = get("op=reg");
        assertTrue(page, page.indexOf("op=reg_submit") >= 0);
        String attempt = "projectName=p&companyName=c&concurrency=1&registerCode=ABCD-1234";
        // Both the normal and the intranet registration submits answer "false", and no
        // registration.xml is written.
        assertEquals("false", post("op=reg_submit", attempt));
        assertEquals("false", post("op=reg_intranet", attempt));
        assertFalse(new File(WebTestServer.webapp(), "WEB-INF/resources/registration.xml").exists());

        // reports still run, with the notice of an unregistered server and its registration link
        String session = open("reportlet=demo.cpt");
        String content = get("op=page_content&sessionID=" + session + "&pn=0");
        // The page content of an unregistered server carries a registration link with the current
        // session.
        assertTrue(content, content.indexOf("?op=reg&sessionID=" + session) >= 0);
    }

    @Test
    public void resourcesAndSettingsDownload() throws Exception {
        HttpURLConnection script = request("op=resource&resource=/com/fr/web/load.js", null);
        assertTrue(new String(bytes(script), "UTF-8").indexOf("FR.load = function") >= 0);
        assertTrue(script.getContentType().startsWith("application/x-javascript"));
        byte[] icon = bytes(request("op=resource&resource=/com/fr/web/images/first.png", null));
        // A PNG file starts with one non-ASCII byte followed by "PNG". ISO-8859-1 maps each byte
        // to one character, so bytes 1 to 3 read as "PNG".
        assertEquals("PNG", new String(icon, 1, 3, "ISO-8859-1"));
        // A resource path that climbs out with .. returns an empty body instead of the file.
        assertEquals("", get("op=resource&resource=/com/fr/web/../../../../WEB-INF/web.xml"));

        assertTrue(get("op=config&resourcename=datasource.xml").indexOf("<DatasourceManager>") >= 0);
        // The same applies to config names: datasource.xml is served, but ../web.xml gives
        // nothing.
        assertEquals("", get("op=config&resourcename=../web.xml"));
    }

    @Test
    public void closedSessionTimesOut() throws Exception {
        String session = open("reportlet=demo.cpt");
        get("op=closeSessionID&sessionID=" + session);
        String content = get("op=page_content&sessionID=" + session + "&pn=0");
        // After closeSessionID, the same session's page content reports a time-out, with the
        // quotes HTML-escaped.
        assertTrue(content, content.indexOf("SessionID: &quot;" + session + "&quot; time out.") >= 0);
    }

    @Test
    public void remoteFileTreeListsAndOpensTemplates() throws Exception {
        String list = get("op=fr_file_list&path=WEB-INF/reportlets");
        assertTrue(list, list.indexOf("<File name=\"demo.cpt\" isDirectory=\"false\"/>") >= 0);
        assertTrue(get("op=fr_file_list&path=WEB-INF").indexOf("<File name=\"reportlets\" isDirectory=\"true\"/>") >= 0);
        // A path above the web application lists nothing.
        assertEquals("", get("op=fr_file_list&path=../.."));
        assertTrue(get("op=fr_file_open&path=WEB-INF/reportlets/demo.cpt").indexOf("<WorkBook>") >= 0);
        // a save that cannot be written answers with an error, so the designer does not take it as saved
        assertEquals(500, request("op=fr_file_save&path=WEB-INF/nosuch/x.cpt", "x").getResponseCode());
    }
}

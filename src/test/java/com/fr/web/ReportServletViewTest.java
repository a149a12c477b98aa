package com.fr.web;

import static com.fr.web.WebTestServer.cellTexts;
import static com.fr.web.WebTestServer.get;
import static com.fr.web.WebTestServer.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fr.base.BaseUtils;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * a reportlet in the browser: paged HTML, page content and images, the sheet view, the
 * parameter dialog, and the error page of a reportlet that cannot be read.
 */
public class ReportServletViewTest {

    private static final List DEMO_CELLS = Arrays.asList(new String[] {"Product", "Price", "Quantity", "Amount",
            "Apples", "1.5", "40", "60", "Pears", "2.25", "12", "27", "Plums", "3", "7", "21", "Total", "108"});

    @Test
    public void reportletShowsPagesAndSheets() throws Exception {
        String page = get("reportlet=demo.cpt");
        assertTrue(page.indexOf("op=resource&resource=/com/fr/web/load.js") >= 0);
        String session = session(page);
        String loading = get("sessionID=" + session + "&frload=fr-content");
        assertTrue(loading, loading.indexOf("sheetNames: [\"Sales\"]") >= 0);

        String content = get("op=page_content&sessionID=" + session + "&pn=0");
        assertEquals(DEMO_CELLS, cellTexts(content));
        // the page footer is drawn as an image of the page
        Matcher image = Pattern.compile("ReportServer(\\?op=page_image[^)\"]*)").matcher(content);
        assertTrue(content, image.find());
        BufferedImage footer = ImageIO.read(new ByteArrayInputStream(
                WebTestServer.bytes(WebTestServer.request(image.group(1).substring(1), null))));
        assertTrue(footer.getWidth() > 100);

        String sheetSession = session(get("reportlet=demo.cpt&op=sheet"));
        String sheet = get("op=sheet_content&sessionID=" + sheetSession + "&sheetIndex=0");
        assertEquals(DEMO_CELLS, cellTexts(sheet));
    }

    @Test
    public void pagesFollowOneAnother() throws Exception {
        // long.cpt: the numbers 1 to 120 down the first column, over several pages
        String session = session(get("reportlet=long.cpt"));
        List first = cellTexts(get("op=page_content&sessionID=" + session + "&pn=0"));
        assertEquals("1", first.get(0));
        List second = cellTexts(get("op=page_content&sessionID=" + session + "&pn=1"));
        assertEquals(Integer.parseInt((String) first.get(first.size() - 1)) + 1,
                Integer.parseInt((String) second.get(0)));
        // a page past the end gives the last one
        String last = get("op=page_content&sessionID=" + session + "&pn=99");
        assertTrue(last, last.indexOf("currentPageIndex=99;") < 0 && last.indexOf("currentPageIndex=") >= 0);
        List lastCells = cellTexts(last);
        assertEquals("120", lastCells.get(lastCells.size() - 1));
    }

    @Test
    public void parameterDialogRunsTheReportWithTheValue() throws Exception {
        String session = session(get("reportlet=param.cpt"));
        String loading = get("sessionID=" + session + "&frload=fr-content");
        assertTrue(loading, loading.indexOf("who") >= 0);
        get("op=dialog_parameters&sessionID=" + session + "&who=World");
        assertEquals(Arrays.asList(new String[] {"Hello", "World"}),
                cellTexts(get("op=page_content&sessionID=" + session + "&pn=0")));
    }

    @Test
    public void unreadableReportletsGiveTheErrorPage() throws Exception {
        String missing = get("reportlet=nothere.cpt");
        assertTrue(missing, missing.indexOf("<title>Error</title>") >= 0);
        assertTrue(missing, missing.indexOf("Failed to load report &quot;nothere.cpt&quot;") >= 0);
        // no path out of WEB-INF/reportlets
        String outside = get("reportlet=../web.xml.cpt");
        assertTrue(outside, outside.indexOf("Failed to load report") >= 0);
    }

    @Test
    public void parameterValuesEncodedByTheServerComeBackWhole() throws Exception {
        // the server writes links with BaseUtils.cjkEncode, which gives "[f6]" for o-umlaut,
        // "[df]" for sharp s and "[41f]" for Cyrillic Pe: fewer than four hex digits
        String value = "Gr\u00f6\u00dfe \u041f";
        String session = session(get("reportlet=param.cpt"));
        get("op=dialog_parameters&sessionID=" + session + "&who="
                + URLEncoder.encode(BaseUtils.cjkEncode(value), "UTF-8"));
        assertEquals(Arrays.asList(new String[] {"Hello", value}),
                cellTexts(get("op=page_content&sessionID=" + session + "&pn=0")));
    }
}

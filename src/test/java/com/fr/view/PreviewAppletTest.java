package com.fr.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fr.base.FRContext;
import com.fr.view.core.InnerPreviewPane;

import org.junit.Test;

/**
 * the preview applet in a web page, shown by the example host (examples/) that does a
 * browser's part and hands the applet the report that the page's parameter names.
 */
public class PreviewAppletTest {

    @Test
    public void hostShowsTheReportOfThePage() throws Exception {
        PreviewAppletHost host = PreviewAppletHost.open("WebReport/WEB-INF/reportlets/demo.cpt");
        try {
            InnerPreviewPane pages = (InnerPreviewPane) PreviewPaneTest.find(host.applet.getContentPane(), InnerPreviewPane.class, null);
            assertTrue(pages.isShowing());
            assertEquals(1, pages.getReportPages().length);
            assertTrue(pages.getReportPages()[0].getWidth() > 700);
        } finally {
            host.close();
            // running a report here reads the server settings of this folder's WEB-INF; a report
            // server started later in this JVM reads those of its own
            FRContext.getFRContext().setServerConfigManager(null);
        }
    }
}

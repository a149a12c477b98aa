/*
 * Sends a no-access page as the response body. It reads the server charset, opens a response
 * writer in that charset, and fills a template map from the request plus the charset and a fixed
 * title string. It then renders a bundled HTML template into the writer.
 */
package com.fr.web.privilege;

import com.fr.base.FRContext;
import com.fr.report.core.ReportUtils;
import com.fr.web.core.WebUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PrivilegeDealWith
{

    private PrivilegeDealWith()
    {
    }

    public static void dealWithNoPrivilege(HttpServletRequest req, HttpServletResponse res)
        throws IOException
    {
        String svrchartset = FRContext.getFRContext().getServerConfigManager().getServerCharset();
        PrintWriter writer = WebUtils.createPrintWriter(res, svrchartset);
        Map templateMap = WebUtils.createTemplateMap(req);
        templateMap.put("chartset", svrchartset);
        templateMap.put("privilege.title", "\u6743\u9650");
        ReportUtils.dealWithTemplate("/com/fr/web/privilege/privilege.html", writer, templateMap);
        // Flushing before close pushes buffered page text into the response, and the writer is
        // closed here, so nothing more can be written through it.
        writer.flush();
        writer.close();
    }
}

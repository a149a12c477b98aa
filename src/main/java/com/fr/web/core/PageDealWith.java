/*
 * Serves the paged HTML view of a report held in a server session: one entry builds the page
 * shell, one writes each page's HTML, and one writes page images. Each entry looks up the
 * SessionIDInfor for the request's session ID in the shared session map, and returns without
 * writing anything when it is absent. dealWithPageHtml fills page.html with a script from
 * writePageScript, which fills tpl_page_script.js with the toolbar position and the buttons built
 * by writePageToolbar. readReportPageContent clears the session's stored page images before
 * rendering a page. readReportPageImage writes an image taken from the same session by index.
 * flagString is set once when the class loads and decides whether each page also gets a purchase
 * notice.
 */
package com.fr.web.core;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.util.BigList;
import com.fr.report.ReportPage;
import com.fr.report.ReportWebAttr;
import com.fr.report.core.ReportUtils;
import com.fr.util.Consts;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PageDealWith {
    /**
     * Set once by the static block below and read by readReportPageContent. Every branch of that
     * block assigns it, so it is not null after class loading.
     */
    private static String flagString = null;

    // Registration state; anything other than "success" appends a purchase notice to each page.
    static {
        BigList realNameInfor = FRCoreContext.getFRCoreContext().getRealName();
        if (realNameInfor != null && !realNameInfor.isRight()) {
            // The checks run in order and stop at the first failure: version first, then the
            // record check, then the text-encryption test. The flag names whichever check failed.
            if (!Consts.getVersion().equalsIgnoreCase(realNameInfor.getVersion())) flagString = "version";
            else if (!BaseXMLUtils.checkRealName(realNameInfor)) flagString = "unequal";
            else if (!WebUtils.testEncrptText()) flagString = "encrpt";
            else flagString = "success";
        } else flagString = "unregistered";
    }

    /**
     * Private constructor, because every member is static and the class is never instantiated.
     */
    private PageDealWith() {
    }

    /**
     * Writes the page shell for an existing session. The template map from the request gets the
     * charset, the sessionID, a title and the generated script, and page.html is then rendered
     * into the response. An unknown session ID writes nothing and leaves the response empty.
     */
    public static void dealWithPageHtml(HttpServletRequest request,
                                        HttpServletResponse response, String sessionID)
            throws Exception {
        SessionIDInfor idInfor = (SessionIDInfor) FRCoreContext.getFRCoreContext()
                .getSessionIDMap().get(sessionID);
        if (idInfor == null)
            return;

        Map paraMap = WebUtils.createTemplateMap(request);
        FRContext context = FRContext.getFRContext();
        paraMap.put("charset", context.getServerConfigManager()
                .getServerCharset());
        paraMap.put("sessionID", sessionID);

        // The report's own web settings are used only when they exist and ask for their own
        // toolbar; otherwise the server-wide settings apply. writePageToolbar makes the same
        // choice, so the script and its buttons come from the same settings.
        ReportWebAttr reportWebAttr = idInfor.getReport().getReportWebAttr();
        if (reportWebAttr == null || !reportWebAttr.isSpecifiedToolbar())
            reportWebAttr = context.getServerConfigManager().getReportWebAttr();

        // Falls back to the localized 'Reportlet' text when the settings have no title.
        if (reportWebAttr.getTitle() != null)
            paraMap.put("reportlet.title", reportWebAttr.getTitle());
        else
            paraMap.put("reportlet.title", Inter.getLocText("Reportlet"));

        paraMap.put("script", writePageScript(reportWebAttr,
                WebUtils.createHttpURL(request), idInfor));

        // I/O failures while writing are logged and swallowed, so the caller sees no exception for
        // them.
        try {
            PrintWriter pw = WebUtils.createPrintWriter(response, context
                    .getServerConfigManager().getServerCharset());
            ReportUtils.dealWithTemplate(
                    "/com/fr/web/core/page.html",
                    pw, paraMap);
            pw.flush();
            pw.close();
        } catch (IOException e) {
            FRCoreContext.log(e);
        }
    }

    /**
     * Renders the client script template into memory and returns its text. dealWithPageHtml places
     * that text in the page under the 'script' key.
     */
    private static StringBuffer writePageScript(ReportWebAttr reportWebAttr,
                                                String servletURL, SessionIDInfor idInfor) {
        Map map = new HashMap();

        // Maps the position code to a side name: 2 gives west, 3 south and 4 east. Any other value
        // gives north.
        switch (reportWebAttr.getToolbarPosition()) {
            case 2:
                map.put("toolbarPosition", "west");
                break;
            case 3:
                map.put("toolbarPosition", "south");
                break;
            case 4:
                map.put("toolbarPosition", "east");
                break;
            default:
                map.put("toolbarPosition", "north");
                break;
        }
        map.put("toolbarButtons", writePageToolbar(servletURL, idInfor));

        StringWriter sw = new StringWriter();
        try {
            PrintWriter pw = new PrintWriter(sw);
            ReportUtils.dealWithTemplate(
                    "/com/fr/web/core/tpl_page_script.js",
                    new PrintWriter(sw), map);
            pw.flush();
            pw.close();
        } catch (IOException e) {
            FRCoreContext.log(e);
        }
        // Returns whatever reached the buffer, even if rendering stopped partway, because the
        // exception is only logged.
        return sw.getBuffer();
    }

    /**
     * Returns the HTML fragment for one page: a short script setting currentPageIndex and
     * reportTotalPage, then the page body, then a notice unless the registration state is
     * 'success'. The page number comes from 'pn' and defaults to 0. A non-numeric value throws
     * NumberFormatException out of this method.
     */
    public static void readReportPageContent(HttpServletRequest request,
                                             HttpServletResponse response) throws Exception {
        String sessionID = WebUtils
                .getHTTPRequestParameter(request, "sessionID");

        int pageIndex = 0;
        String pageIndexStr = WebUtils.getHTTPRequestParameter(request, "pn");
        if (pageIndexStr != null) {
            pageIndex = Integer.parseInt(pageIndexStr);
        }
        SessionIDInfor idInfor = (SessionIDInfor) FRCoreContext.getFRCoreContext()
                .getSessionIDMap().get(sessionID);
        if (idInfor == null)
            return;
        // The session turns the requested number into an index and a page, and the client script
        // receives that returned index rather than the requested one. A null result means nothing
        // is written.
        IndexAndReportPage iandrp = idInfor.getIndexAndReportPage(pageIndex);
        if (iandrp == null) {
            return;
        }
        ReportPage page = iandrp.getReportPage();
        int index = iandrp.getIndex();
        int reportPageNum = page.getNumberOfPage();
        // Drops images stored by earlier renders before this page is written.
        idInfor.clearReportPageImages();
        StringBuffer sb = new StringBuffer();
        sb.append("<script>currentPageIndex=").append(index).append(";");
        sb.append("reportTotalPage=").append(reportPageNum).append(";");
        sb.append("</script>");
        sb.append(HTMLWriterUtils.writePage(page, idInfor, request, sessionID, index, WebUtils.createHttpURL(request)));

        // Compares against the flag set at class load. Any state other than 'success' appends the
        // localized notice together with the markup from writeTopBottom.
        if (!flagString.equals("success")) {
            sb.append(new StringBuffer().append("<div style='font:normal bolder 10pt Arial'>")
                    .append(Inter.getLocText("Registration-Please_Purchase_FineReport_Enterprise_Edition"))
                    .append(WebUtils.writeTopBottom(WebUtils.createHttpURL(request), sessionID))
                    .append("</div>").toString());
        }

        try {
            PrintWriter pw = WebUtils.createPrintWriter(response, FRContext
                    .getFRContext().getServerConfigManager()
                    .getServerCharset());
            pw.print(sb);
            pw.flush();
            pw.close();
        } catch (IOException e) {
            FRCoreContext.log(e);
        }
    }

    /**
     * Writes one stored page image for the session in the requested format, or 'png' when no
     * format is given. imageIndex defaults to -1 when absent, and the session decides what that
     * index returns. Unlike the other entries, this method does not catch write failures.
     */
    public static void readReportPageImage(HttpServletRequest request,
                                           HttpServletResponse response) throws Exception {
        String sessionID = WebUtils
                .getHTTPRequestParameter(request, "sessionID");
        SessionIDInfor idInfor = (SessionIDInfor) FRCoreContext.getFRCoreContext()
                .getSessionIDMap().get(sessionID);
        if (idInfor == null)
            return;
        String format = WebUtils.getHTTPRequestParameter(request, "format");
        if (format == null) {
            format = "png";
        }

        OutputStream os = response.getOutputStream();
        int imageIndex = -1;
        String imageIndexString = WebUtils.getHTTPRequestParameter(request,
                "imageIndex");
        if (imageIndexString != null)
            imageIndex = Integer.parseInt(imageIndexString);
        BaseUtils.writeImage(idInfor.getReportPageImage(imageIndex), format, os);
        os.flush();
        os.close();
    }

    /**
     * Builds client script that adds buttons to pageToolbar. The first and previous buttons, a
     * read-only page-number field, and the next and last buttons are always added, each followed
     * by a separator. Page setup, client print, server print, PDF, Excel, export and email follow
     * in that fixed order, each only when its flag in the chosen settings is set.
     */
    private static StringBuffer writePageToolbar(String servletURL,
                                                 SessionIDInfor idInfor) {
        ReportWebAttr reportWebAttr = idInfor.getReport().getReportWebAttr();
        if (reportWebAttr == null || !reportWebAttr.isSpecifiedToolbar())
            reportWebAttr = FRContext.getFRContext().getServerConfigManager()
                    .getReportWebAttr();

        StringBuffer sb = new StringBuffer();
        sb
                .append(HTMLWriterUtils.writeExtToolbarButton(
                        reportWebAttr, servletURL, reportWebAttr
                                .getFirstIconObject(),
                        Inter.getLocText("ReportServerP-First"),
                        "gotoFirstPage"));
        sb.append("pageToolbar.addSeparator();");
        sb.append(HTMLWriterUtils.writeExtToolbarButton(reportWebAttr,
                servletURL, reportWebAttr.getPreviousIconObject(),
                Inter.getLocText("ReportServerP-Previous"),
                "gotoPreviousPage"));
        sb.append("pageToolbar.addSeparator();");
        // Assigned without a declaration, so in the generated script pageIndexTextItem becomes a
        // global that other client code can reach by name.
        sb.append("pageIndexTextItem = new Ext.form.TextField({readOnly:true,autocomplete:'off'});");
        sb.append("pageToolbar.add(pageIndexTextItem);");
        sb.append("pageToolbar.addSeparator();");
        sb
                .append(HTMLWriterUtils.writeExtToolbarButton(reportWebAttr,
                        servletURL, reportWebAttr.getNextIconObject(),
                        Inter.getLocText("ReportServerP-Next"),
                        "gotoNextPage"));
        sb.append("pageToolbar.addSeparator();");
        sb.append(HTMLWriterUtils.writeExtToolbarButton(reportWebAttr,
                servletURL, reportWebAttr.getLastIconObject(),
                Inter.getLocText("ReportServerP-Last"), "gotoLastPage"));
        sb.append("pageToolbar.addSeparator();");
        if (reportWebAttr.isShowPageSetup()) {
            sb.append(HTMLWriterUtils.writeExtToolbarButton(reportWebAttr,
                    servletURL, reportWebAttr.getPageSetupIconObject(), Inter
                            .getLocText("PageSetup-Page_Setup"), "pageSetup"));
            sb.append("pageToolbar.addSeparator();");
        }
        if (reportWebAttr.isShowPrintClient()) {
            sb.append(HTMLWriterUtils.writeExtToolbarButton(reportWebAttr,
                    servletURL, reportWebAttr.getPdfPrintIconObject(), Inter
                            .getLocText("Utils-Print[Client]"),
                    "printReportClient"));
            sb.append("pageToolbar.addSeparator();");
        }
        if (reportWebAttr.isShowPrint()) {
            sb.append(HTMLWriterUtils.writeExtToolbarButton(reportWebAttr,
                    servletURL, reportWebAttr.getServerPrintIconObject(), Inter
                            .getLocText("ReportServerP-Print[Server]"),
                    "printReportServer"));
            sb.append("pageToolbar.addSeparator();");
        }
        if (reportWebAttr.isShowPDF()) {
            sb.append(HTMLWriterUtils.writeExtToolbarButton(reportWebAttr,
                    servletURL, reportWebAttr.getPdfIconObject(), Inter
                            .getLocText("ReportServerP-PDF"),
                    "exportReportToPDF"));
            sb.append("pageToolbar.addSeparator();");
        }
        if (reportWebAttr.isShowExcel()) {
            sb.append(HTMLWriterUtils
                    .writeExtToolbarButton(reportWebAttr, servletURL,
                            reportWebAttr.getExcelIconObject(), Inter
                                    .getLocText("Excel"), "exportReportToExcel"));
            sb.append("pageToolbar.addSeparator();");
        }
        if (reportWebAttr.isShowExport()) {
            sb.append(HTMLWriterUtils.writeExtToolbarButton(reportWebAttr,
                    servletURL, reportWebAttr.getExportIconObject(), Inter
                            .getLocText("Export"), "exportReport"));
            sb.append("pageToolbar.addSeparator();");
        }
        if (reportWebAttr.isShowEmail()) {
            sb.append(HTMLWriterUtils.writeExtToolbarButton(reportWebAttr,
                    servletURL, reportWebAttr.getEmailIconObject(), Inter
                            .getLocText("Email"), "emailReport"));
            sb.append("pageToolbar.addSeparator();");
        }

        return sb;
    }
}

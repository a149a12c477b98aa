/*
 * Serves the sheet view of a report session over HTTP. dealWithPageHtml looks up the session's
 * SessionIDInfor, chooses the report's own web settings when they specify a toolbar and the
 * server's defaults otherwise, and renders page.html with a title and a script. writePageScript
 * produces that script from a template, given a toolbar side and button code from
 * writePageToolbar. readSheetContent separately answers a request for one sheet by writing all its
 * pages as HTML. Both entry points return without writing anything when the session ID is unknown.
 */
package com.fr.web.core;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.FRCoreContext;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.ReportWebAttr;
import com.fr.report.WorkBook;
import com.fr.report.core.ReportUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 处理分sheet显示的请求的处理类。
 */
public class SheetDealWith {

    private SheetDealWith() {
    }

    /*
     * 处理请求的页面
     */
    public static void dealWithPageHtml(HttpServletRequest request, HttpServletResponse response, String sessionID) throws Exception {

        // Sessionid的信息
        SessionIDInfor sessionIDInfor = (SessionIDInfor) FRCoreContext.getFRCoreContext()
                .getSessionIDMap().get(sessionID);

        // An unknown or expired session ends the request with no output.
        if (sessionIDInfor == null) {
            // SessionID信息已经丢失了
            return;
        }

        Map pageArgus = WebUtils.createTemplateMap(request);

        // Context中的信息
        FRContext frContext = FRContext.getFRContext();
        pageArgus.put("charset", frContext.getServerConfigManager().getServerCharset());
        pageArgus.put("sessionID", sessionID);
        pageArgus.put("op", "&op=sheet");

        // The report's own settings win only when they specify a toolbar; otherwise the
        // server-wide settings supply title and buttons, so reportWebAttr is non-null from here
        // on.
        ReportWebAttr reportWebAttr = sessionIDInfor.getReport().getReportWebAttr();
        if (reportWebAttr == null || !reportWebAttr.isSpecifiedToolbar()) {
            reportWebAttr = frContext.getServerConfigManager().getReportWebAttr();
        }

        // 报表的名称(Title)
        if (reportWebAttr.getTitle() != null) {
            pageArgus.put("reportlet.title", reportWebAttr.getTitle());
        } else {
            // Without a configured title, the page falls back to the localized text for
            // "Reportlet".
            pageArgus.put("reportlet.title", Inter.getLocText("Reportlet"));
        }

        pageArgus.put("script",
                writePageScript(reportWebAttr, WebUtils.createHttpURL(request), sessionIDInfor));
        try {
            PrintWriter pw = WebUtils.createPrintWriter(response,
                    frContext.getServerConfigManager().getServerCharset());
            ReportUtils.dealWithTemplate("/com/fr/web/core/page.html", pw, pageArgus);
            pw.flush();
            pw.close();
        } catch (IOException e) {
            FRCoreContext.log(e);
        }
    }

    /**
     * Renders tpl_sheet_script.js with two values, toolbarPosition and toolbarButtons, and returns
     * the rendered text for the page's "script" entry.
     */
    private static StringBuffer writePageScript(ReportWebAttr reportWebAttr,
                                                String httpURL, SessionIDInfor sessionIDInfor) {
        String templateName = "/com/fr/web/core/tpl_sheet_script.js";

        Map paramterMap = new HashMap();
        // Position code 2 maps to west, 3 to south and 4 to east; every other code, including 1,
        // gives north.
        switch (reportWebAttr.getToolbarPosition()) {
            case 2:
                paramterMap.put("toolbarPosition", "west");
                break;
            case 3:
                paramterMap.put("toolbarPosition", "south");
                break;
            case 4:
                paramterMap.put("toolbarPosition", "east");
                break;
            default:
                paramterMap.put("toolbarPosition", "north");
                break;
        }

        paramterMap.put("toolbarButtons",
                writePageToolbar(httpURL, sessionIDInfor));

        StringWriter writer = new StringWriter();
        try {
            PrintWriter pw = new PrintWriter(writer);
            ReportUtils.dealWithTemplate(templateName, new PrintWriter(writer), paramterMap);
            pw.flush();
            pw.close();
        } catch (IOException e) {
            FRCoreContext.log(e);
        }
        return writer.getBuffer();
    }

    /*
    * 处理各个按钮的记录
    */

    private static StringBuffer writePageToolbar(String httpURL, SessionIDInfor sessionIDInfor) {
        ReportWebAttr reportWebAttr = sessionIDInfor.getReport().getReportWebAttr();
        if (reportWebAttr == null || !reportWebAttr.isSpecifiedToolbar()) {
            reportWebAttr = FRContext.getFRContext().getServerConfigManager().getReportWebAttr();
        }
        StringBuffer sb = new StringBuffer();

        if (reportWebAttr.isShowPageSetup()) { // [启动页面设置]
            sb.append(
                    HTMLWriterUtils.writeExtToolbarButton(
                            reportWebAttr,
                            httpURL,
                            reportWebAttr.getPageSetupIconObject(),
                            Inter.getLocText("PageSetup-Page_Setup"),
                            "pageSetup"
                    )
            ).append("pageToolbar.addSeparator();");
        }

        if (reportWebAttr.isShowPrintClient()) { // 启动客户端打印
            sb.append(
                    HTMLWriterUtils.writeExtToolbarButton(
                            reportWebAttr,
                            httpURL,
                            reportWebAttr.getPdfPrintIconObject(),
                            Inter.getLocText("Utils-Print[Client]"),
                            "printReportClient"
                    )
            ).append("pageToolbar.addSeparator();");
        }
        if (reportWebAttr.isShowPrint()) { //启动服务器端打印
            sb.append(
                    HTMLWriterUtils.writeExtToolbarButton(
                            reportWebAttr,
                            httpURL,
                            reportWebAttr.getServerPrintIconObject(),
                            Inter.getLocText("ReportServerP-Print[Server]"),
                            "printReportServer"
                    )
            ).append("pageToolbar.addSeparator();");
        }
        if (reportWebAttr.isShowPDF()) { // 导出PDF
            sb.append(
                    HTMLWriterUtils.writeExtToolbarButton(
                            reportWebAttr,
                            httpURL,
                            reportWebAttr.getPdfIconObject(),
                            Inter.getLocText("ReportServerP-PDF"),
                            "exportReportToPDF"
                    )
            ).append("pageToolbar.addSeparator();");
        }
        if (reportWebAttr.isShowExcel()) { // 导出EXCEL
            sb.append(
                    HTMLWriterUtils.writeExtToolbarButton(
                            reportWebAttr,
                            httpURL,
                            reportWebAttr.getExcelIconObject(),
                            Inter.getLocText("Excel"),
                            "exportReportToExcel"
                    )
            ).append("pageToolbar.addSeparator();");
        }
        if (reportWebAttr.isShowExport()) {  // 导出
            sb.append(
                    HTMLWriterUtils.writeExtToolbarButton(
                            reportWebAttr,
                            httpURL,
                            reportWebAttr.getExportIconObject(),
                            Inter.getLocText("Export"),
                            "exportReport"
                    )
            ).append("pageToolbar.addSeparator();");
        }
        if (reportWebAttr.isShowEmail()) { // 发送EMAIL
            sb.append(
                    HTMLWriterUtils.writeExtToolbarButton(
                            reportWebAttr,
                            httpURL,
                            reportWebAttr.getEmailIconObject(),
                            Inter.getLocText("Email"),
                            "emailReport"
                    )
            ).append("pageToolbar.addSeparator();");
        }
        return sb;
    }


    /**
     * 读取sheet的内容
     *
     * @param request  Request
     * @param response Response
     * @throws Exception 执行时发生的异常
     */
    public static void readSheetContent(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String sessionID = WebUtils.getHTTPRequestParameter(request, "sessionID");
        SessionIDInfor sessionIDInfor = (SessionIDInfor) FRCoreContext.getFRCoreContext()
                .getSessionIDMap().get(sessionID);
        if (sessionIDInfor == null) {
            // SessionID信息已经丢失了
            return;
        }
        WorkBook wb = (WorkBook) sessionIDInfor.getReport();
        if (wb == null) {
            return;
        }

        // A missing "sheetIndex" means the first sheet, and a non-numeric value makes parseInt
        // throw.
        int sheetIndex = 0;
        String sheetIndexS = WebUtils.getHTTPRequestParameter(request, "sheetIndex");
        if (sheetIndexS != null) {
            sheetIndex = Integer.parseInt(sheetIndexS);
        }
        // Only an index at or beyond the sheet count is pulled back; with 3 sheets, 7 becomes 2.
        if (sheetIndex >= wb.getReportCount()) {
            sheetIndex = wb.getReportCount() - 1;
        }

        Report report = wb.getReport(sheetIndex);
        Iterator rpIterator = null;
        try {
            // Pages are generated from a clone so the stored sheet keeps its state; if cloning
            // fails, the sheet itself is used.
            rpIterator = ((Report) report.clone()).generateReportPageIterator();
        } catch (CloneNotSupportedException e) {
            rpIterator = report.generateReportPageIterator();
        }

        int i = 0;
        StringBuffer buff = new StringBuffer("<div style=\"overflow: auto; width: 100%; height: 100%;\">");
        // Every page of the sheet is written inside one scrolling div, with an <hr> between
        // consecutive pages. i is the page's position within this sheet, counted from 0.
        while (rpIterator.hasNext()) {
            //获取相关的ReportPage
            ReportPage page = (ReportPage) rpIterator.next();
            if (i != 0) {
                buff.append("<hr>");
            }

            String httpURL = WebUtils.createHttpURL(request);
            buff.append(
                    HTMLWriterUtils.writePage(
                            page,
                            sessionIDInfor,
                            request,
                            sessionID,
                            i,
                            httpURL)
            );

            i++;
        }
        buff.append("</div>");
        try {
            PrintWriter pw = WebUtils.createPrintWriter(response,
                    FRContext.getFRContext().getServerConfigManager().getServerCharset());

            pw.print(buff);

            pw.flush();
            pw.close();
        } catch (IOException e) {
            FRCoreContext.log(e);
        }

    }

}

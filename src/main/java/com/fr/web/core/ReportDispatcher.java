/*
 * Routes the report server's servlet requests. dealWithRequest first checks an optional sessionID
 * against the shared session map in FRCoreContext. A request naming a reportlet goes through a
 * privilege check to the reportlet handler. Any other request is dispatched on its lower-cased op
 * parameter, either to helpers in this class or to other processors. The helpers look up the
 * per-session SessionIDInfor in that map to print, mail an export, verify, or apply posted report
 * data. With no op, a login page is rendered that lists the reportlets the user may open, as a
 * tree built by walking WEB-INF/reportlets.
 */
package com.fr.web.core;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.list.IntList;
import com.fr.base.core.util.ListMap;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.ReportWebAttr;
import com.fr.report.WorkBook;
import com.fr.report.core.ReportUtils;
import com.fr.report.io.CSVExporter;
import com.fr.report.io.ExcelExporter;
import com.fr.report.io.Exporter;
import com.fr.report.io.PDFExporter;
import com.fr.report.io.SVGExporter;
import com.fr.report.io.TemplateImporter;
import com.fr.report.io.TextExporter;
import com.fr.util.Utils;
import com.fr.web.core.dialog.DialogProcessor;
import com.fr.web.core.write.WriteProcessor;
import com.fr.web.privilege.PrivilegeDealWith;
import com.fr.web.schedule.Scheduler;

import java.awt.Image;
import java.awt.print.PrinterException;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.GrayFilter;

/**
 * Static-only entry point: every handler is a static method taking the servlet request and
 * response.
 */
public class ReportDispatcher {

	/**
	 * Private so the class is never instantiated.
	 */
	private ReportDispatcher() {
	}

	/**
	 * 处理web请求
	 * 
	 * @param request
	 *            请求
	 * @param response
	 *            响应
	 * @throws Exception
	 *             异常
	 */
	public static void dealWithRequest(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Default type for HTML replies; branches that stream other content, such as resources,
		// set their own type later.
		response.setContentType("text/html");

		String sessionIDString = WebUtils.getHTTPRequestParameter(request,
				"sessionID");

		// 应用sessionID, 不存在时返回超时页面.
		if (sessionIDString != null) {
			// The ID is applied first and only then looked up, so an ID the map no longer holds
			// gets the timeout page and no further handling.
			SessionDealWith.applySessionID(sessionIDString);
			if (!FRCoreContext.getFRCoreContext().getSessionIDMap()
					.containsKey(sessionIDString)) {
				SessionDealWith.writeSessionTimeout(request, response);
				return;
			}
		}

		String reportletName = WebUtils.getHTTPRequestParameter(request,
				"reportlet");
		String frload = WebUtils.getHTTPRequestParameter(request, "frload");
		// The role is stored in the HTTP session before branching, so every request records it; an
		// absent role stores null, which the servlet API treats as removing the attribute.
		String roleString = WebUtils.getHTTPRequestParameter(request, "role");

		// 记录role在session里面.
		request.getSession().setAttribute("REPORTLET_ROLE", roleString);

		// If either reportlet or frload is present, the request takes the workbook branch below,
		// where reportletName is null when only frload was sent.
		if (reportletName == null && frload == null) {
			// 展示分析报表的场合
			// 根据sessionID判断是否需要应用从toolBar传过来的参数
			if (sessionIDString != null) {
				SessionIDInfor sessionInfor = (SessionIDInfor) FRCoreContext
						.getFRCoreContext().getSessionIDMap()
						.get(sessionIDString);
				if (sessionInfor != null) {
					String reportXMLString = WebUtils.getHTTPRequestParameter(
							request, "reportXML");
					// An empty reportXML is ignored, so the executed report in the session stays
					// as it was.
					if (reportXMLString != null && reportXMLString.length() > 0) {
						applyExecutedReportData(sessionInfor, reportXMLString);
					}

				}
			}

			// No op means the login page; every other action is chosen by op.
			String op = WebUtils.getHTTPRequestParameter(request, "op");
			if (op == null) {
				// 显示登录页面及reportlet列表.

				FRContext frContext = FRContext.getFRContext();
				PrintWriter writer = WebUtils.createPrintWriter(response,
						frContext.getServerConfigManager().getServerCharset());
				Map templateMap = WebUtils.createTemplateMap(request);
				templateMap.put("charset", frContext.getServerConfigManager()
						.getServerCharset());
				// 默认登录界面
				templateMap.put("reportlets",
						writeJSONOfAllReportlets(request));
				// login.html is filled with the server charset and the reportlet tree built by
				// writeJSONOfAllReportlets.
				ReportUtils.dealWithTemplate(
						"/com/fr/web/core/login.html", writer, templateMap);
				writer.flush();
				writer.close();
			} else {
				// Lower-cased once so the equals and startsWith tests below ignore case; e.g.
				// "Print_Page" becomes "print_page" and reaches dealWithPrint.
				op = op.toLowerCase();

				// Tested before the generic "dialog_" prefix, so this one dialog is answered here
				// and never reaches DialogProcessor.
				if (op.equals("dialog_acrobatreaderdialog")) {
					PrintWriter writer = WebUtils
							.createPrintWriter(
									response,
									FRContext
											.getFRContext()
											.getServerConfigManager()
											.getServerCharset());
					ReportUtils
							.dealWithTemplate(
									"/com/fr/web/core/dialog/loadAcrobatReader.html",
									writer, new HashMap());
					writer.flush();
					writer.close();
				} else if (op.equals("resource")) {
					dealWithResource(request, response);
				} else if (op.equals("page_content")) {
					PageDealWith.readReportPageContent(request, response);
				} else if (op.equals("page_image")) {
					PageDealWith.readReportPageImage(request, response);
				} else if (op.equals("export")) {
					SessionDealWith.dealWithExport(request, response,
							sessionIDString, false);
				} else if (op.equals("fr_pdfprint")) {
					dealWithPDFPrint(request, response);
				} else if (op.equals("print") || op.startsWith("print_")) {
					dealWithPrint(request, response);  
				} else if (op.equals("email")) {
					dealWithEmail(request, response);
				} else if (op.equals("schedule_start")) {
					// Starts the shared scheduler and answers with a single confirmation line.
					Scheduler.getScheduler().start();
					PrintWriter writer = response.getWriter();
					writer.println("schedule Starting.");
					writer.close();
				} else if (op.equalsIgnoreCase("closeSessionID")) {
					SessionDealWith.closeSession(sessionIDString, null);
				} else if (op.startsWith("write_")) {
					WriteProcessor.dealWithRequest(op, sessionIDString,
							request, response);
				} else if (op.startsWith("dialog_")) {
					DialogProcessor.dealWithRequest(op, sessionIDString,
							request, response);
				} else if (op.startsWith("sheet_")) {
					SheetDealWith.readSheetContent(request, response);
				} else if (op.startsWith("fr_file_")) {
					// FileProcessor is given the web application's real path on disk.
					FileProcessor.dealWithRequest(request, response,
							WebUtils.getWebServerRealPath(FRContext.getFRContext().getServletContext()));
				} else if ("text".equals(op)) {
					TextProcessor
							.dealWithRequest(sessionIDString, response);
				} else if (op.equals("verify")) {
					dealWithVerify(request);
				} else if (op.equals("test")) {
					dealWithTest(response);
				} else if (op.equals("reg") || op.startsWith("reg_")) {
					RegProcessor.dealWithRequest(request, response);
				} else if(op.equals("config")){// 下载配置资源
					// An op that matches no branch gets no body beyond the text/html content type.
					downConfigInfoFromServer(request, response);
				}
			}

		} else {
			// 展示工作簿
			// 根据权限设置方案进行权限管理.
			boolean flag = FRContext
					.getFRContext()
					.getPrivilegeManager()
					.hasReportletAcessPrivilege(request, reportletName, false);

			// The last argument is false because a reportlet is checked as a file; writeJSON
			// passes isDirectory() for the same argument.
			if (flag) {
				// 展示解释好的模版.
				ReportletDealWith.dealWithReportlet(request, response);
			} else {
				PrivilegeDealWith.dealWithNoPrivilege(request, response);
			}
		}

	}
	
	// 从WEB-INF/resources下输出指定的配置资源
	private static void downConfigInfoFromServer(HttpServletRequest request,
			HttpServletResponse response) {
		// Read with getParameter directly rather than through WebUtils.
		String resName = request.getParameter("resourcename");
		// A name with a ".." path segment gets an empty response.
		if (containsParentReference(resName)) {
			return;
		}
		ServletContext context = FRContext.getFRContext().getServletContext();
		if(context != null){
			// Resolves the name under /WEB-INF/resources/ in the web application; when the context
			// is null nothing is written.
			InputStream in = context.getResourceAsStream(new StringBuffer().append("/WEB-INF/resources/").append(resName).toString());
            try {
				Utils.copyBinaryTo(in, response.getOutputStream());
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closed only when the resource was found.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	// 判断资源名中是否含有上级目录(..)的路径段
	private static boolean containsParentReference(String name) {
		// Null counts as no parent reference, so callers handle null themselves.
		if (name == null) {
			return false;
		}
		// Backslashes are normalised first, so "a\\..\\b" splits to ["a", "..", "b"] and returns
		// true, while "a..b" is one segment and returns false; " .. " also matches because each
		// segment is trimmed.
		String[] parts = name.replace('\\', '/').split("/");
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].trim().equals("..")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Parses the posted XML as a workbook (its string is encoded to GBK bytes and read back as
	 * GBK), then copies each cell value into the session's executed workbook at the same column
	 * and row, and recalculates.
	 */
	private static void applyExecutedReportData(SessionIDInfor sessionInfor,
			String reportXMLString) throws Exception {
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				reportXMLString.getBytes("GBK"));
		TemplateImporter importer = new TemplateImporter(
				byteArrayInputStream);
		WorkBook newWorkbook = (WorkBook) importer.generateReport(
				null, "GBK");
		WorkBook oldWorkBook = (WorkBook) sessionInfor
				.getExecutedReport();

		// The session's held state is released and its PDF-print flag is set before the values are
		// copied; a later isCheck request to dealWithPDFPrint polls while this flag stays true.
		sessionInfor.release(false);
		sessionInfor.setCheckedPDFPrint(true);

		// 应用原来的TemplateCellElement的值.
		int reportCount = newWorkbook.getReportCount();
		// Reports are paired by index, so the old workbook must have a report at every index the
		// new one has.
		for (int i = 0; i < reportCount; i++) {
			Report report = newWorkbook.getReport(i);
			Report oReport = oldWorkBook.getReport(i);

			Iterator iterator = report.cellIterator();
			while (iterator.hasNext()) {
				CellElement cellElement = (CellElement) iterator.next();
				CellElement ocellElement = oReport.getCellElement(cellElement
						.getColumn(), cellElement.getRow());
				// A cell that exists only in the posted data is created in the old report so it
				// can receive the value.
				if (ocellElement == null) {
					ocellElement = new CellElement(cellElement
							.getColumn(), cellElement.getRow());
					oReport.addCellElement(ocellElement, false);
				}
				if (ocellElement.getValue() instanceof byte[]) {
					// 值已是byte[]时保留原值
					continue;
				}
				// Cells in the posted data with no value still overwrite the old value with
				// whatever getValue returns.
				ocellElement.setValue(
						cellElement.getValue());
			}
		}
		// Recalculated once, after all values are in place, so formulas see the complete new
		// input.
		oldWorkBook.recalculate();
	}

	private static void dealWithResource(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// isDynamic selects template rendering with the server charset; isImage allows the gray
		// re-encoding for disabled icons.
		boolean isDynamic = false;
		boolean isImage = false;

		boolean disabled = false;
		String disabledString = WebUtils.getHTTPRequestParameter(request,
				"disabled");
		if (disabledString != null) {
			// Boolean.valueOf gives true only for "true" in any letter case; any other text means
			// enabled.
			disabled = Boolean.valueOf(disabledString).booleanValue();
		}

		String resoureStr = WebUtils.getHTTPRequestParameter(request,
				"resource");
		if (containsParentReference(resoureStr)) {
			return;
		}

		// The lower-cased copy is used only for suffix tests; the name as sent is kept for
		// lookups.
		String tmpreso = resoureStr.toLowerCase();
		if (tmpreso.endsWith(".png")) {
			isImage = true;
			response.setContentType("image/png");
        } else if (tmpreso.endsWith(".gif")) {
			isImage = true;
			response.setContentType("image/gif");
		} else if(tmpreso.endsWith(".jpg")){
            isImage = true;
            response.setContentType("image/jpeg");
        }else if (tmpreso.endsWith(".js")) {
			// Script, style and XML resources are text templates, so they go through
			// dealWithTemplate below.
			isDynamic = true;
			response.setContentType("application/x-javascript");
		} else if (tmpreso.endsWith(".css")) {
			isDynamic = true;
			response.setContentType("text/css");
		} else if (tmpreso.endsWith(".xml")) {
			isDynamic = true;
			response.setContentType("text/xml");
		} else if (tmpreso.endsWith(".swf")) {
			response.setContentType("application/x-shockwave-flash");
		} else if (tmpreso.endsWith(".jnlp")) {
			response.setContentType("application/x-java-jnlp-file");
		}
		else if (tmpreso.endsWith(".xls")) {
			response.setContentType("application/vnd.ms-excel");
		}
		// 显示工具栏图标
		else if (tmpreso.endsWith("_toolbaricon")) {
			response.setContentType("image/gif");
			FRContext frContext = FRContext.getFRContext();
			// Strips the suffix to get the icon name; "print_toolbaricon" becomes "print".
			String tmpFileName = resoureStr.substring(0, resoureStr.length()
					- "_toolbaricon".length());
			Image img = frContext.getServerConfigManager().getReportWebAttr()
					.getToolbarIconImage(tmpFileName);
			// The image is waited for until fully loaded, so the filter and encoder work on
			// complete pixel data.
			GraphHelper.waitForImage(img);
			if (disabled) {
				img = GrayFilter.createDisabledImage(img);
			}
			try {
				OutputStream outputStream = response.getOutputStream();
				BaseUtils.writeImage(img, "gif", outputStream);
				outputStream.flush();
				outputStream.close();
			} catch (Exception e) {
				frContext
						.getLogger()
						.log(
								Level.SEVERE, e.getMessage(),
								e);
				WebUtils.error(request, response, e);
			}
			// Returns here so the generic dynamic and static handling below is skipped.
			return;
		} else if (tmpreso.endsWith(".exe")) {
			// 导出exe
			response.setContentType("application/x-msdownload");
			// Sent as an attachment named AcrobatReader.exe whatever the requested file is called.
			response.setHeader("extension", "exe");
			response.setHeader("Content-disposition",
					"attachment; filename=AcrobatReader.exe");
		} else {
			// Any other suffix, including none, is rendered as an HTML template.
			isDynamic = true;
			response.setContentType("text/html");
		}

		try {
			if (isDynamic) {
				// 动态资源.
				PrintWriter writer = WebUtils.createPrintWriter(response,
						FRContext.getFRContext().getServerConfigManager()
								.getServerCharset());
				Map templateMap = WebUtils.createTemplateMap(request);
				// 设置国际化
				if (tmpreso.endsWith("com/fr/web/load.js")) {
					// Only load.js gets the "inter" key: zh_CN for the China locale, ja for Japan,
					// en otherwise.
					Locale locale = FRContext.getFRContext().getLocale();
					if (locale == Locale.CHINA) {
						templateMap.put("inter", "zh_CN");
					} else if (locale == Locale.JAPAN) {
						templateMap.put("inter", "ja");
					} else {
						templateMap.put("inter", "en");
					}
				}
				ReportUtils.dealWithTemplate(resoureStr, writer,
						templateMap);
				writer.close();
			} else {
				// 静态资源.
				if (!resoureStr.startsWith("/")
						&& !resoureStr.startsWith("\\")) {
					// Adds a leading separator so the name joins the base paths below; e.g.
					// "com/x.png" becomes "/com/x.png" and is tried as
					// "/WEB-INF/resources/com/x.png".
					resoureStr = File.separator + resoureStr;
				}
				ServletContext sc = FRContext.getFRContext()
						.getServletContext();
				// 优先在WEB-INF/resources下查找文件
				InputStream inputStream = sc
						.getResourceAsStream(new StringBuffer().append(
								"/WEB-INF/resources").append(resoureStr)
								.toString());

				if (inputStream == null) {
					// 再在Resources目录下读成流
					inputStream = sc
							.getResourceAsStream(new StringBuffer().append(
									"../Resources").append(
									resoureStr).toString());
				}

				if (inputStream == null) {
					// 最后通过BaseUtils读取
					inputStream = BaseUtils.readResource(resoureStr);
				}

				// 是否为不可编辑类型
				try {
					// A disabled image is always sent as GIF, whatever its source format, which is
					// why the content type is set again.
					if (disabled && isImage) {
						response.setContentType("image/gif");
						Image img = BaseUtils.readImage(inputStream);
						OutputStream out = response.getOutputStream();
						BaseUtils.writeImage(img, "gif", out);
						out.flush();
						out.close();
					} else {
						OutputStream out = response.getOutputStream();
						Utils.copyBinaryTo(inputStream, out);
						out.close();
					}
				} finally {
					// The stream is closed in finally, so it is released even when writing fails.
					if (inputStream != null) {
						inputStream.close();
					}
				}
			}
		} catch (Exception ex) {
			// Failures are only logged; the client gets whatever was already written.
			FRContext.getFRContext().getLogger().log(Level.SEVERE,
					ex.getMessage(), ex);
		}
	}

	/**
	 * In check mode it waits for the session's PDF-print flag and answers ok, error_1 or error_2.
	 * Otherwise it writes an ActiveX OBJECT tag whose src is this servlet's PDF export URL for the
	 * session.
	 */
	public static void dealWithPDFPrint(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		String isCheckString = WebUtils.getHTTPRequestParameter(request,
				"isCheck");

		if (isCheckString != null && isCheckString.equals("true")) {
			response.setContentType("text/html");
			PrintWriter writer = WebUtils.createPrintWriter(response,
					FRContext.getFRContext().getServerConfigManager()
							.getServerCharset());

			String sessionID = WebUtils.getHTTPRequestParameter(request,
					"sessionID");
			SessionIDInfor sessionInfor = (SessionIDInfor) FRCoreContext
					.getFRCoreContext().getSessionIDMap().get(sessionID);
			if (sessionInfor != null) {
				int count = 0;
				// Polls once a second while the flag is set; after 301 polls (about five minutes)
				// it breaks out.
				while (sessionInfor.isCheckedPDFPrint()) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// do nothing;
					}
					count++;
					if (count > 300) {
						break;
					}
				}
				// count exceeds 300 only via the break above, so this means the flag never cleared
				// in time.
				if (count > 300) {
					writer.print("error_2");
				} else {
					// The flag is set again before "ok" is returned, so a second check request
					// waits until it is cleared.
					sessionInfor.setCheckedPDFPrint(true);
					writer.print("ok");
				}
			} else {
				// error_1 means the sessionID is not in the session map.
				writer.print("error_1");
			}
			writer.flush();
			writer.close();
		} else {
			response.setContentType("text/html");

			String sessionID = WebUtils.getHTTPRequestParameter(request,
					"sessionID");
			if (sessionID == null) {
				// Creates a session when none was given; a null result ends the request with
				// nothing more written here.
				sessionID = SessionDealWith.generateSessionID(request,
						response);
				if (sessionID == null) {
					return;
				}
			}

			Map templateMap = WebUtils.createTemplateMap(request);

			// Builds ServletURL?op=export&sessionID=…&format=pdf&frandom=, with a random number
			// and the current milliseconds appended, so every request gets a distinct URL.
			String src = new StringBuffer().append(
					templateMap.get("ServletURL")).append("?op=export").append(
					"&sessionID=").append(sessionID).append("&format=pdf")
					.append("&frandom=").append(Math.random()).append(
							System.currentTimeMillis()).toString();
			
			String isCodebase = WebUtils.getHTTPRequestParameter(request, "codebase");
			// codebase=true gives a full-size object whose codebase points at /AdobeReader.exe,
			// served through op=resource; otherwise the object is zero-sized. In both cases the
			// output starts with the session ID, followed directly by the markup.
			if(isCodebase != null && isCodebase.equals("true")){
				String codebasestr = new StringBuffer().append(sessionID).append(
				 "<OBJECT ID='PDFReader' WIDTH='100%' HEIGHT='100%'").append(
				 " CLASSID='CLSID:CA8A9780-280D-11CF-A24D-444553540000'").append(" codebase=\"").toString();
				String outerhtml = new StringBuffer().append(codebasestr).append(templateMap.get("ServletURL")).append("?op=resource&resource=/AdobeReader.exe\">").toString();
				String html = new StringBuffer().append(outerhtml).append(
						 "<param name='src' value='").append(src).append("'></OBJECT>")
						 .toString();
				PrintWriter writer = WebUtils.createPrintWriter(response,
						FRContext.getFRContext().getServerConfigManager()
								.getServerCharset());		
				writer.print(html);
				writer.flush();
				writer.close();
			}else{
				String htmlstr = new StringBuffer().append(sessionID).append(
				 "<OBJECT ID='PDFReader' WIDTH='0' HEIGHT='0'").append(
				 " CLASSID='CLSID:CA8A9780-280D-11CF-A24D-444553540000'>").toString();
				 String html = new StringBuffer().append(htmlstr).append(
				 "<param name='src' value='").append(src).append("'></OBJECT>")
				 .toString();
				PrintWriter writer = WebUtils.createPrintWriter(response,
						FRContext.getFRContext().getServerConfigManager()
								.getServerCharset());		
				writer.print(html);
				writer.flush();
				writer.close();
			}
		}
	}

	private static void dealWithPrint(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String sessionID = WebUtils.getHTTPRequestParameter(request,
				"sessionID");

		// 执行后的workbook.
		SessionIDInfor sessionInfor = (SessionIDInfor) FRCoreContext
				.getFRCoreContext().getSessionIDMap().get(sessionID);
		if (sessionInfor == null) {
			return;
		}
		Iterator itor = null;
		String range = WebUtils
				.getHTTPRequestParameter(request, "range");
		// all prints every page; current prints one page at a zero-based pageIndex; specify prints
		// a list of one-based pages; any other range leaves itor null.
		if (range.equals("all")) {
			itor = sessionInfor.toReportPageIterator();
		} else if (range.equals("current")) {
			// 进行当前页打印
			String pageIndex = WebUtils.getHTTPRequestParameter(request, "pageIndex");
			int idx = Integer.parseInt(pageIndex);
			List jl = new ArrayList();
			jl.add(sessionInfor.getIndexAndReportPage(idx).getReportPage());
			itor = jl.iterator();
		} else if (range.equals("specify")) {
			// 进行指定页打印.
			String specify = WebUtils.getHTTPRequestParameter(request, "specify");
			List jl = new ArrayList();
			IntList il = IntList.toIntListDecimal(specify, ',');
			// 前台写道时候是从1开始的
			il.sort();
			il.removeEqual();
			for (int i = 0; i < il.size(); i++) {
				jl.add(sessionInfor.getIndexAndReportPage(il.get(i)-1)
						.getReportPage());
			}
			itor = jl.iterator();
		}


		FRContext frContext = FRContext.getFRContext();
		PrintWriter writer = WebUtils.createPrintWriter(response, frContext
				.getServerConfigManager().getServerCharset());

		try {
			String pserverPrinter = WebUtils.getHTTPRequestParameter(
					request, "serverPrinter");
			// 打印机别名解析
			ListMap alm = frContext.getServerConfigManager()
					.getPrinterAliasListMap();
			// A printer name found in the alias map is replaced by the mapped name; unknown names
			// are used as given.
			if (alm != null && alm.get(pserverPrinter) != null) {
				pserverPrinter = alm.get(pserverPrinter).toString();
			}

			// An absent or empty name prints to the default printer.
			if (pserverPrinter != null && pserverPrinter.length() > 0)
				GraphHelper.print(itor, false, pserverPrinter);
			else
				GraphHelper.print(itor, false);

			// Replies with the literal true or false; only PrinterException is turned into false,
			// and other exceptions propagate.
			writer.print(true);
		} catch (PrinterException pe) {
			pe.printStackTrace();
			writer.print(false);
		}

		writer.flush();
		writer.close();
	}

	/**
	 * Exports the session's report to a cache file in the requested format and mails it as an
	 * attachment, writing an HTML status page as it goes.
	 */
	private static void dealWithEmail(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		String sessionID = WebUtils.getHTTPRequestParameter(request,
				"sessionID");
		// 邮件执行方式, 返回.
		response.setContentType("text/html");
		FRContext frContext = FRContext.getFRContext();

		PrintWriter writer = WebUtils.createPrintWriter(response, frContext
				.getServerConfigManager().getServerCharset());
		writer.println("<html><head>");
		writer.println("<meta http-equiv=\"Content-Type\" "
				+ "content=\"text/html;charset=UTF-8\">");
		writer
				.println("<link rel='stylesheet' href='"
						+ WebUtils.createHttpURL(request)
						+ "?op=resource&resource=/com/fr/web/core/reportPage.css'"
						+ " type='text/css'>");
		writer.println("<title>" + Inter.getLocText("Email")
				+ "</title>");
		writer.println("</head><body>");


		SessionIDInfor sessionInfor = (SessionIDInfor) FRCoreContext
				.getFRCoreContext().getSessionIDMap().get(sessionID);
		// An unknown session returns with only the page head written.
		if (sessionInfor == null) {
			return;
		}

		// 根据格式确定附件后缀
		String suffix = "";
		String format = WebUtils.getHTTPRequestParameter(request,
				"format");
		if (format.equalsIgnoreCase("PDF")) {
			suffix = "pdf";
		} else if (format.equalsIgnoreCase("Excel")) {
			suffix = "xls";
		} else if (format.equalsIgnoreCase("SVG")) {
			suffix = "svg";
		} else if (format.equalsIgnoreCase("HTML")) {
			suffix = "zip";
		} else if (format.equalsIgnoreCase("CSV")) {
			suffix = "csv";
		} else if (format.equalsIgnoreCase("Text")) {
			suffix = "txt";
		}

		// Each export gets a fresh folder _<millis> under the cache directory; if the path exists,
		// report_0, report_1 and so on are tried, each with new milliseconds.
		File file = new File(frContext.getCacheDirectory(), "_"
				+ System.currentTimeMillis() + File.separator + "report."
				+ suffix);
		int i = 0;
		while (file.exists()) {
			file = new File(frContext.getCacheDirectory(), "_"
					+ System.currentTimeMillis() + File.separator
					+ "report_" + i + "." + suffix);
			i++;
		}
		// The folder is created before the stream is opened, because FileOutputStream does not
		// create parent directories.
		Utils.mkdirs(file.getParentFile());
		FileOutputStream fos = new FileOutputStream(file);
		Exporter exporter = null;
		if (format.equalsIgnoreCase("PDF")) {
			exporter = new PDFExporter(fos);
		} else if (format.equalsIgnoreCase("Excel")) {
			exporter = new ExcelExporter(fos);
		} else if (format.equalsIgnoreCase("SVG")) {
			exporter = new SVGExporter(fos);
		} else if (format.equalsIgnoreCase("CSV")) {
			exporter = new CSVExporter(fos);
		} else if (format.equalsIgnoreCase("Text")) {
			exporter = new TextExporter(fos);
		}
		try {
			if (exporter != null) {
				// PDF is exported from the paginated page iterator; the other formats take the
				// executed report.
				if(exporter instanceof PDFExporter){
					exporter.exportReport(sessionInfor.toReportPageIterator());
				}else{
					exporter.exportReport(sessionInfor.getExecutedReport());
				}
			}
			// The file and its folder are both registered for deletion when the JVM exits.
			file.deleteOnExit();
			file.getParentFile().deleteOnExit();
		} catch (Exception e) {
			FRCoreContext.log(e);
			writer
					.println("<form><input type=\"button\" value=\"Back\" "
							+ "onClick=\"history.back();\">");
			writer.println("<input type=\"button\" value=\"Close\" "
					+ "onClick=\"window.close();\"></form>");
			writer.println("<pre>");
			e.printStackTrace(writer);
			writer.println("</pre>");
			writer.println("<br>");
			writer.println("</body></html>");
			writer.flush();
			writer.close();
			return;
		} finally {
			// The stream is closed whether or not export succeeded, and before mailing, so the
			// attachment is complete.
			fos.close();
		}

		try {
			ReportWebAttr ra = frContext.getServerConfigManager()
					.getReportWebAttr();
			// SMTP host and credentials come from the server's report web attributes.
			MailHelper.setSMTPHost(ra.getMailHost(), ra.getUser(), ra
					.getPassword());
			// Recipients, subject, message and sender are all taken from request parameters.
			MailHelper.send(WebUtils.getHTTPRequestParameter(request,
					"to"), WebUtils.getHTTPRequestParameter(request,
					"cc"), WebUtils.getHTTPRequestParameter(request,
					"bcc"), WebUtils.getHTTPRequestParameter(request,
					"subject"), WebUtils.getHTTPRequestParameter(request,
					"message"), WebUtils.getHTTPRequestParameter(request,
					"from"), file);

			writer.println("Send successfully...<br>");
		} catch (Exception ex) {
			FRCoreContext.log(ex);
			writer
					.println("<form><input type=\"button\" value=\"Back\" "
							+ "onClick=\"history.back();\">");
			writer.println("<input type=\"button\" value=\"Close\" "
					+ "onClick=\"window.close();\"></form>");
			writer.println("<p>");
			writer.println("<pre>");
			writer.println("Send failed...");
			ex.printStackTrace(writer);
			writer.println("</pre>");
			writer.println("</body></html>");
			writer.flush();
			writer.close();
			return;
		}

		writer.println("<form><input type=\"button\" value=\"Back\" "
				+ "onClick=\"history.back();\">");
		writer.println("<input type=\"button\" value=\"Close\" "
				+ "onClick=\"window.close();\"></form>");
		writer.println("</body></html>");
		writer.flush();
		writer.close();
	}

	/**
	 * Runs the failed value-verifier check on every sheet of an executed workbook, or on the
	 * single report otherwise; nothing is written to the response.
	 */
	private static void dealWithVerify(HttpServletRequest request)
			throws Exception {
		String sessionID = WebUtils.getHTTPRequestParameter(request,
				"sessionID");

		// 执行后的workbook.
		SessionIDInfor sessionInfor = (SessionIDInfor) FRCoreContext
				.getFRCoreContext().getSessionIDMap().get(sessionID);
		Report rWorkBook = sessionInfor.getExecutedReport();
		if (rWorkBook instanceof WorkBook) {
			WorkBook workBook = (WorkBook) rWorkBook;
			int reportCount = workBook.getReportCount();
			for (int i = 0; i < reportCount; i++) {
				Report report = workBook.getReport(i);
				report.checkFailedValueVerifiers();
			}
		} else {
			rWorkBook.checkFailedValueVerifiers();
		}

	}

	/**
	 * Writes a fixed line that confirms the servlet is reachable.
	 */
	private static void dealWithTest(HttpServletResponse response)
			throws IOException {
		PrintWriter writer = WebUtils.createPrintWriter(response,
				FRContext.getFRContext().getServerConfigManager()
						.getServerCharset());
		writer.println("ReportServer installed successfully!");
		writer.flush();
		writer.close();
	}

	// 生成所有报表json信息
	private static String writeJSONOfAllReportlets(HttpServletRequest request) throws IOException {

		FRContext frContext = FRContext.getFRContext();
		// Root of the tree is WEB-INF/reportlets under the web application's real path.
		File f = new File(new StringBuffer().append(WebUtils.getWebServerRealPath(frContext.getServletContext())).append("WEB-INF").append('/')
				.append("reportlets").append(File.separator).toString());

		StringBuffer reportlets = new StringBuffer();
		reportlets.append("[");

		// The nodes use unquoted keys and single-quoted strings, so the result is a JavaScript
		// array literal for the login template, not strict JSON.
		reportlets.append(writeJSON(request, f));

		reportlets.append("]");

		return reportlets.toString();
	}

	// 遍历输出JSON信息
	private static StringBuffer writeJSON(HttpServletRequest request, File dir) {
		// Recursively lists one directory; a plain file, an empty directory or a list failure
		// gives an empty buffer.
		StringBuffer json = new StringBuffer();
		if (dir.isFile())
			return json;

		String[] files = dir.list();

		if (files == null || files.length == 0) {
			return json;
		}

		StringBuffer folders = new StringBuffer();
		StringBuffer filesBuffer = new StringBuffer();

        String root = WebUtils.createHttpURL(request);

		int length = files.length;
		for (int i = 0; i < length; i++) {
			File temp = new File(dir.getAbsolutePath() + File.separator + files[i]);
			// The URI form ends directories with '/' and uses '/' on every platform, which the
			// substring below relies on.
			String path = temp.toURI().toString();
			// Only .cpt files are listed; directories always go on to the privilege check.
			if (temp.isFile() && !path.endsWith(".cpt")) {
				continue;
			}
			// the path under reportlets, as ?reportlet= names it and privileges key it (with a leading slash)
			String name = path.substring(path.lastIndexOf("/WEB-INF/reportlets/") + 20);
			// 20 is the length of "/WEB-INF/reportlets/"; …/reportlets/sales/ gives "sales", and
			// …/reportlets/sales/a.cpt gives "sales/a.cpt".
			if (name.endsWith("/")) {
				name = name.substring(0, name.length() - 1);
			}
			boolean hasRight = FRContext.getFRContext().getPrivilegeManager().hasReportletAcessPrivilege(request, "/" + name, temp.isDirectory());
			if(!hasRight){
				continue;
			}
			
			//对于文件夹节点和文件节点而言，都需要提供text,leaf和cls属性
			//文件节点还需要提供href属性，文件夹节点还需要提供singleClickExpand和children属性
			StringBuffer node = temp.isFile() ? filesBuffer : folders;
			// Siblings are comma-separated within their own buffer; folders and files are joined
			// later.
			if(node.length() > 0){
				node.append(',');
			}

			String text = temp.getName();
			if(temp.isFile()){
				// Drops the four-character ".cpt", so "a.cpt" is shown as "a".
				text = text.substring(0, text.length() - 4);
			}
			
			node.append("{");
			node.append("text:'").append(text).append('\'');
			
			if(temp.isFile()){
				node.append(",");
				// The link passes the path under reportlets, CJK-encoded, as the reportlet
				// parameter.
				node.append("href:'").append(root).append("?reportlet=")
				.append(BaseUtils.cjkEncode(name)).append('\'');
			}else{
				node.append(",singleClickExpand:true");
			}
			
			node.append(",");
			node.append("leaf:").append(temp.isFile() ? "true" : "false");
			
			node.append(",");
			node.append("cls:'").append(temp.isFile() ? "file" : "folder").append('\'');
			
			if (temp.isDirectory()) {
				node.append(",");
				// Recurses into the folder; a folder with no visible entries gets children:[].
				node.append("children:").append('[').append(writeJSON(request, temp)).append(']');
			}
			
			node.append("}");
		}

		//先写文件夹，然后写文件
		json.append(folders);
		// The comma is added only when both parts are non-empty, so the list never starts or ends
		// with one.
		if(folders.length() > 0 && filesBuffer.length() > 0){
			json.append(',');
		}
		json.append(filesBuffer);
		
		return json;
	}
}

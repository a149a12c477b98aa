package com.fr.web.core;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.core.FRCoreContext;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.io.CSVExporter;
import com.fr.report.io.ExcelExporter;
import com.fr.report.io.Exporter;
import com.fr.report.io.PDFExporter;
import com.fr.report.io.SVGExporter;
import com.fr.report.io.TextExporter;
import com.fr.report.io.WordExporter;
import com.fr.report.parameter.Parameter;
import com.fr.web.Reportlet;
import com.fr.web.ReportletException;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The sessions of the report server: each holds a report a browser looks at (SessionIDInfor),
 * kept in FRCoreContext's session map under its session ID.
 */
public class SessionDealWith {

	private static final Random RANDOM = new SecureRandom();

	private SessionDealWith() {
	}

	/**
	 * Drops the sessions idle for longer than the server's session timeout, then marks the session
	 * as used now if it is still held.
	 */
	public static void applySessionID(String sessionID) {
		Map sessionIDMap = FRCoreContext.getFRCoreContext().getSessionIDMap();
		synchronized (sessionIDMap) {
			removeTimeoutSessions(sessionIDMap);
			SessionIDInfor sessionIDInfor = (SessionIDInfor) sessionIDMap.get(sessionID);
			if (sessionIDInfor != null) {
				sessionIDInfor.setLastTime(System.currentTimeMillis());
			}
		}
	}

	private static void removeTimeoutSessions(Map sessionIDMap) {
		long now = System.currentTimeMillis();
		long timeout = FRContext.getFRContext().getServerConfigManager().getSessionTimeout();
		Iterator it = sessionIDMap.values().iterator();
		while (it.hasNext()) {
			SessionIDInfor sessionIDInfor = (SessionIDInfor) it.next();
			if (now - sessionIDInfor.getLastTime() > timeout) {
				sessionIDInfor.release(true);
				it.remove();
			}
		}
	}

	/**
	 * The page telling that the session of the request is no longer held.
	 */
	public static void writeSessionTimeout(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String sessionID = WebUtils.getHTTPRequestParameter(request, "sessionID");
		WebUtils.error(request, response, "SessionID: \"" + sessionID + "\" time out.");
	}

	/**
	 * Creates the report of the reportlet the request names (parameter reportlet), with the
	 * parameters of the request, and keeps it in a new session. Returns the ID of the session, or
	 * null after writing an error page when the report cannot be created.
	 */
	public static String generateSessionID(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String reportletName = WebUtils.getHTTPRequestParameter(request, "reportlet");
		SessionIDInfor sessionIDInfor;
		try {
			if (reportletName == null) {
				throw new ReportletException("Need to specify parameter \"reportlet\".");
			}
			Reportlet reportlet = WebUtils.initReportletFromPath(reportletName);

			ReportletRequestImp reportletRequest = new ReportletRequestImp(request);
			Map parameterMap = new HashMap();
			Enumeration names = request.getParameterNames();
			while (names.hasMoreElements()) {
				String name = (String) names.nextElement();
				String value = BaseUtils.cjkDecode(request.getParameter(name));
				name = BaseUtils.cjkDecode(name);
				reportletRequest.setParameter(name, value);
				parameterMap.put(name, value);
			}

			Report report = reportlet.createReport(reportletRequest);
			// the pages of a session are those of a workbook
			if (!(report instanceof WorkBook)) {
				WorkBook workBook = new WorkBook();
				workBook.addReport(report);
				report = workBook;
			}

			Parameter[] parameters = report.getParameters();
			if (parameters == null) {
				parameters = new Parameter[0];
			}
			for (int i = 0; i < parameters.length; i++) {
				Object value = parameterMap.get(parameters[i].getName());
				if (value != null) {
					parameters[i].setValue(value);
				}
			}
			List paramArrayList = new ArrayList();
			paramArrayList.add(parameters);
			List reportletPathList = new ArrayList();
			reportletPathList.add(reportletName);

			// a write report shows and changes the executed report
			boolean isWrite = "write".equalsIgnoreCase(WebUtils.getHTTPRequestParameter(request, "op"));
			sessionIDInfor = new SessionIDInfor(System.currentTimeMillis(), reportletPathList, paramArrayList,
					parameterMap, report, isWrite);
		} catch (Exception e) {
			FRContext.getFRContext().getLogger().log(Level.WARNING, e.getMessage(), e);
			WebUtils.error(request, response, e);
			return null;
		}

		Map sessionIDMap = FRCoreContext.getFRCoreContext().getSessionIDMap();
		synchronized (sessionIDMap) {
			removeTimeoutSessions(sessionIDMap);
			String sessionID;
			do {
				sessionID = String.valueOf(RANDOM.nextInt(Integer.MAX_VALUE));
			} while (sessionIDMap.containsKey(sessionID));
			sessionIDMap.put(sessionID, sessionIDInfor);
			return sessionID;
		}
	}

	/**
	 * Writes the report of the session in the format of the request (parameter format: PDF,
	 * Excel, Word, SVG, CSV or Text), named after the reportlet, as an attachment or to be shown
	 * in the browser. Excel, CSV and text are written from the executed report, whose cells hold
	 * the values.
	 */
	public static void dealWithExport(HttpServletRequest request, HttpServletResponse response,
			String sessionID, boolean attachment) throws Exception {
		SessionIDInfor sessionIDInfor = (SessionIDInfor) FRCoreContext.getFRCoreContext().getSessionIDMap().get(sessionID);
		if (sessionIDInfor == null) {
			WebUtils.error(request, response, "SessionID: \"" + sessionID + "\" time out.");
			return;
		}
		Report report = sessionIDInfor.getReport();
		if (sessionIDInfor.isGenerateReportPageFromExecutedReport()) {
			report = sessionIDInfor.getExecutedReport();
		}

		String format = WebUtils.getHTTPRequestParameter(request, "format");
		Exporter exporter;
		String extension;
		String contentType;
		if ("PDF".equalsIgnoreCase(format)) {
			exporter = new PDFExporter();
			extension = "pdf";
			contentType = "application/pdf";
		} else if ("Excel".equalsIgnoreCase(format)) {
			exporter = new ExcelExporter();
			extension = "xls";
			contentType = "application/vnd.ms-excel";
			report = sessionIDInfor.getExecutedReport();
		} else if ("Word".equalsIgnoreCase(format)) {
			exporter = new WordExporter();
			extension = "doc";
			contentType = "application/msword";
		} else if ("SVG".equalsIgnoreCase(format)) {
			exporter = new SVGExporter();
			extension = "svg";
			contentType = "image/svg+xml";
		} else if ("CSV".equalsIgnoreCase(format)) {
			exporter = new CSVExporter();
			extension = "csv";
			contentType = "text/csv";
			report = sessionIDInfor.getExecutedReport();
		} else if ("Text".equalsIgnoreCase(format)) {
			exporter = new TextExporter();
			extension = "txt";
			contentType = "text/plain";
			report = sessionIDInfor.getExecutedReport();
		} else {
			WebUtils.error(request, response, "Cannot recognize the specifed export format:" + format);
			return;
		}

		response.setContentType(contentType);
		response.setHeader("Content-disposition", (attachment ? "attachment" : "inline") + "; filename="
				+ URLEncoder.encode(sessionIDInfor.getReportletName(), "UTF-8") + "." + extension);
		OutputStream out = response.getOutputStream();
		exporter.setOutputStream(out);
		if (exporter instanceof PDFExporter || exporter instanceof WordExporter) {
			exporter.exportReport(sessionIDInfor.toReportPageIterator());
		} else {
			exporter.exportReport(report);
		}
		out.flush();
		out.close();
		if (exporter instanceof PDFExporter) {
			// a PDF print waiting on this export may go on (op=fr_pdfprint, isCheck)
			sessionIDInfor.setCheckedPDFPrint(false);
		}
	}

	/**
	 * Drops the session and releases what it holds; writes "true" to the response, if one is
	 * given.
	 */
	public static void closeSession(String sessionID, HttpServletResponse response) throws Exception {
		if (sessionID != null) {
			SessionIDInfor sessionIDInfor = (SessionIDInfor) FRCoreContext.getFRCoreContext().getSessionIDMap().remove(sessionID);
			if (sessionIDInfor != null) {
				sessionIDInfor.release(true);
			}
		}
		if (response != null) {
			PrintWriter writer = WebUtils.createPrintWriter(response,
					FRContext.getFRContext().getServerConfigManager().getServerCharset());
			writer.print(true);
			writer.flush();
			writer.close();
		}
	}
}

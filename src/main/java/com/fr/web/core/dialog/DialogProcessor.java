/*
 * Serves the dialog requests of a web report session. dealWithRequest finds the session's
 * SessionIDInfor, builds a template parameter map and sends the op name to one private handler.
 * Read handlers fill that map and render an HTML template from the classpath into the response.
 * Submit handlers read form fields and then change the session's page settings, print, export and
 * mail, or store an uploaded file in a cell, and reply with a short text, URL or boolean. The
 * session object is the shared state: handlers read its report or executed report, release its
 * generated results and register page images in it.
 */
package com.fr.web.core.dialog;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.Style;
import com.fr.base.core.BaseCoreConstants;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.list.IntList;
import com.fr.base.core.util.ListMap;
import com.fr.chart.core.ChartUtil;
import com.fr.report.CellElement;
import com.fr.report.Margin;
import com.fr.report.PaperSize;
import com.fr.report.Report;
import com.fr.report.ReportSettings;
import com.fr.report.ReportWebAttr;
import com.fr.report.ReportWriteAttr;
import com.fr.report.WorkBook;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.UploadedImage;
import com.fr.report.io.CSVExporter;
import com.fr.report.io.ExcelExporter;
import com.fr.report.io.Exporter;
import com.fr.report.io.PDFExporter;
import com.fr.report.io.SVGExporter;
import com.fr.report.io.TextExporter;
import com.fr.report.io.WordExporter;
import com.fr.report.write.ValueVerifier;
import com.fr.util.Utils;
import com.fr.web.Processor;
import com.fr.web.config.ServerConfigManager;
import com.fr.web.core.HTMLWriterUtils;
import com.fr.web.core.MailHelper;
import com.fr.web.core.ReportSettingsManager;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;
import com.fr.web.core.upload.SmartFile;
import com.fr.web.core.upload.SmartFiles;
import com.fr.web.core.upload.SmartRequest;
import com.fr.web.core.upload.SmartUpload;

import java.awt.print.PrinterException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 对话框请求的处理器。
 *
 */
public class DialogProcessor {
	
	/**
	 * Only static methods are used, so no instance is ever made.
	 */
	private DialogProcessor() {
		
	}
	
	/**
	 * 处理请求。
	 * @param op 关于对话框请求的操作。
	 * @param sessionID session ID。
	 * @param request 请求。
	 * @param response 响应。
	 * @throws Exception 异常
	 */
    public static void dealWithRequest(final String op, final String sessionID, HttpServletRequest request,
                                       HttpServletResponse response) throws Exception {
		// The session is found in the process-wide session map by its ID, so every handler below
		// works on state shared across that session's requests.
		SessionIDInfor sionInfor = (SessionIDInfor)FRCoreContext.getFRCoreContext()
			.getSessionIDMap().get(sessionID);
		// When the session is gone, an error page is written and no handler runs, so every handler
		// can take sionInfor as non-null.
		if (sionInfor == null) {  // SessionID timeout
			WebUtils.error(request, response, "SessionID: \"" + sessionID + "\" time out.");
			return;
		}
		// The map starts from the request's template values and then gets the session ID. Only the
		// handlers that receive this map can render it; readPageSetup builds its own.
		Map<String, Object> parameterMap = WebUtils.createTemplateMap(request);
		parameterMap.put("sessionID", sessionID);
		
		// Any non-empty opwrite value adds a URL fragment and a hidden reportXML input to the
		// templates. These entries reach only the handlers that are passed parameterMap.
		String opWrite = WebUtils.getHTTPRequestParameter(request, "opwrite");
		if (opWrite != null && opWrite.length() > 0) {
			parameterMap.put("opwrite", "&opwrite=true");
			parameterMap.put("reportXMLInput", "<input type=\"hidden\" name=\"reportXML\" value=\"\">");
		}
		// Op names are matched without regard to case. An op that matches none of the branches
		// leaves the response empty.
		if ("dialog_saveContent".equalsIgnoreCase(op)) {
			DialogProcessor.saveContent(response);
		} else if ("dialog_writeContent".equalsIgnoreCase(op)) {
			DialogProcessor.writeContent(sionInfor, request, response, sessionID);
		} else if ("dialog_readPageSetupDialog".equalsIgnoreCase(op)) {
			DialogProcessor.readPageSetup(sessionID, sionInfor, request, response);
		} else if ("dialog_submitPageSetupDialog".equalsIgnoreCase(op)) {
			DialogProcessor.submitPageSetup(sionInfor, request, response);
		} else if ("dialog_readPrintServerDialog".equalsIgnoreCase(op)) {
			DialogProcessor.readPrintServerDialog(parameterMap, sionInfor, request, response);
		} else if ("dialog_submitPrintServerDialog".equalsIgnoreCase(op)) {
			DialogProcessor.submitPrintServerDialog(sionInfor, request, response);
		} else if ("dialog_readExportDialog".equalsIgnoreCase(op)) {
			DialogProcessor.readExport(parameterMap, response);
		} else if ("dialog_readEmailDialog".equalsIgnoreCase(op)) {
			DialogProcessor.readEmailDialog(sionInfor, parameterMap, response);
		} else if ("dialog_submitEmailDialog".equalsIgnoreCase(op)) {
			DialogProcessor.submitEmailDialog(sionInfor, request, response);
		} else if ("dialog_readUploadDialog".equalsIgnoreCase(op)) {
			DialogProcessor.readUploadDialog(parameterMap, request, response);
		} else if ("dialog_submitUploadDialog".equalsIgnoreCase(op)) {
			DialogProcessor.submitUpload(sessionID, sionInfor, request, response);
		} else if ("dialog_acrobatReaderDialog".equalsIgnoreCase(op)) {
			DialogProcessor.readAcrobatReaderDialog(parameterMap, response);
		} else if ("dialog_hyperlink".equalsIgnoreCase(op)) {
			DialogProcessor.readHyperlinkDialog(parameterMap, request, response);
		} else if ("dialog_parameters".equalsIgnoreCase(op)) {
			// 保存当前请求的参数, 并释放已生成的结果
			WebUtils.saveRequestParamAndAttr(request, sessionID);
			// Runs after the parameters are saved, so the session keeps the new request parameters
			// while its generated output is dropped. This branch writes no response body.
			sionInfor.release(true);
		} else if ("dialog_verify".equalsIgnoreCase(op)) {
			DialogProcessor.verifyReportResult(sessionID, request, response);
		} else if ("dialog_verify_result".equalsIgnoreCase(op)) {
		    DialogProcessor.verifyReportJSONResult(sessionID, request, response);
		}
	}
	
	/*
	 * 保存内容
	 */
	private static void saveContent(HttpServletResponse response) throws Exception {
		// Writes only the localized success message followed by "!". No data is stored here.
		PrintWriter writer
			= WebUtils.createPrintWriter(
				response, FRContext.getFRContext().getServerConfigManager().getServerCharset());
		StringBuffer messageBF = new StringBuffer();
		messageBF.append(Inter.getLocText("HTML-Write_Content_Save_Successfully"));
		messageBF.append("!");
		writer.print(messageBF.toString());
		writer.flush();
		writer.close();
	}
	
	/*
	 * 写模板内容(交互计算模板reportWriteAttr)
	 */
	private static void writeContent(SessionIDInfor sionInfor, HttpServletRequest request,
									HttpServletResponse response, String sessionID) throws Exception {
		// The executed report is the one whose submitters run. The page settings dialogs use
		// getReport instead.
		Report report = sionInfor.getExecutedReport();
		try {
			writeReportData(report, sionInfor.getParameterMap());
			
			// An optional Processor class named in the server config is created by reflection on
			// each request. It runs after the submitters, so it sees the data they have already
			// written.
			String pathName = FRContext.getFRContext().getServerConfigManager().getProcessorPath();
			if (pathName != null) {
				Processor processor = (Processor)FRCoreContext.classForName(pathName).newInstance();
				if (processor != null) {
					processor.dealWithOperation(request, response, report, sessionID);
				}
			}
			
			// This success text is reached only when the submitters, the reflection and the
			// processor all finish without throwing.
			PrintWriter writer
				= WebUtils.createPrintWriter(response, FRContext.getFRContext().getServerConfigManager().getServerCharset());
			writer.print(Inter.getLocText("HTML-Write_Content_Save_Successfully") + "!");
			writer.flush();
			writer.close();
		} catch (Exception e) {
			FRCoreContext.log(e);
			PrintWriter writer
				= WebUtils.createPrintWriter(
					response, FRContext.getFRContext().getServerConfigManager().getServerCharset());
			StringBuffer messageBF = new StringBuffer();
			messageBF.append(Inter.getLocText("HTML-Write_Content_Save_Failed"));
			messageBF.append("!");
			writer.print(messageBF.toString());
			writer.flush();
			writer.close();
		}
	}
	
	/*
	 * 写模板的交互计算数据(writeAttr)
	 */
	private static void writeReportData(Report report, Map parameterMap) throws Exception {
		// A WorkBook is handled by recursing into each of its sub-reports. Only plain reports run
		// submitters.
		if (report instanceof WorkBook) {
			WorkBook workBook = (WorkBook)report;
			int rCount = workBook.getReportCount();
			for (int i = 0; i < rCount; i++) {
				Report r = workBook.getReport(i);
				DialogProcessor.writeReportData(r, parameterMap);
			}
		} else {
			// A null report or a report with no write attributes is skipped silently.
			if (report == null) {
				return;
			}
			ReportWriteAttr writeAttr = report.getReportWriteAttr();
			if (writeAttr == null) {
				return;
			}
			// Submitters run in index order, and all of them get the same parameter map.
			int sCount = writeAttr.getSubmiterCount();
			for (int i = 0; i < sCount; i++) {
				writeAttr.getSubmiter(i).execute(report, parameterMap);
			}
		}
	}
	
	private static void readPrintServerDialog(Map parameterMap, SessionIDInfor sionInfor,
											HttpServletRequest request, HttpServletResponse response) throws Exception {
		FRContext fc = FRContext.getFRContext();
		// The printer names come from the session report together with the server config.
		List printNameList = HTMLWriterUtils.createServerPrintNameList(sionInfor.getReport(),
																	fc.getServerConfigManager());
		
		StringBuffer selectInput = new StringBuffer();
		// Builds the select control by hand. An empty name list gives a select with no options.
		selectInput.append("<select name='serverPrinter' style='width:360px'>");
		for (int i = 0; i < printNameList.size(); i++) {
			String name = (String)printNameList.get(i);

			String selected = "";
			
			// Only the first printer is preselected.
			if (i == 0) {
				selected = " selected ";
			}
						
			selectInput.append("<option value='").append(name).append("'").append(selected).append(">");
			selectInput.append(name);
			selectInput.append("</option>");
		}
		selectInput.append("</select>");

		parameterMap.put("PrinterServerNameList", selectInput);
		
		// The page number from "pn" is escaped because the template puts it into HTML.
		String pageIndexStr = WebUtils.getHTTPRequestParameter(request, "pn");
		if (pageIndexStr != null) {
			parameterMap.put("pageIndex", escapeHTML(pageIndexStr));
		}
		
		PrintWriter writer = WebUtils.createPrintWriter(response, fc.getServerConfigManager().getServerCharset());
		ReportUtils.dealWithTemplate("/com/fr/web/core/dialog/printServer.html", writer, parameterMap);
		writer.flush();
		writer.close();
	}
	
	private static void submitPrintServerDialog(SessionIDInfor sionInfor,
												HttpServletRequest request, HttpServletResponse response) throws Exception {
		Iterator it = null;
		// Sets which pages get printed. "all" takes every page of the session. "current" takes the
		// one page at pageIndex, used as given. Any other range value leaves the iterator null.
		String range = WebUtils.getHTTPRequestParameter(request, "range");
		if (range.equals("all")) {				
			it = sionInfor.toReportPageIterator();
		} else if (range.equals("current")) {
			int pageIndex = Integer.parseInt(WebUtils.getHTTPRequestParameter(request, "pageIndex"));
			
			List list = new ArrayList();
	    	list.add(sionInfor.getIndexAndReportPage(pageIndex).getReportPage());
			it = list.iterator();
		} else if (range.equals("specify")) {
			String specify = WebUtils.getHTTPRequestParameter(request, "specify");
			
			List specifyList = new ArrayList();
			//指定页码
			IntList specifyPageIndexList = IntList.toIntListDecimal(specify, ',');
			specifyPageIndexList.sort();
			specifyPageIndexList.removeEqual();
			for (int i = 0; i < specifyPageIndexList.size(); i++) {
				int index = specifyPageIndexList.get(i);
				specifyList.add(sionInfor.getIndexAndReportPage(index - 1).getReportPage());
			}
			it = specifyList.iterator();
		}
        
		FRContext fc = FRContext.getFRContext();
		PrintWriter writer
			= WebUtils.createPrintWriter(response, fc.getServerConfigManager().getServerCharset());
		try {
			String printerName = WebUtils.getHTTPRequestParameter(request, "serverPrinter");
			// The alias map translates the name shown in the dialog into the real printer name. A
			// name with no alias is used unchanged.
			ListMap printerAliasListMap = fc.getServerConfigManager().getPrinterAliasListMap();
			if (printerAliasListMap != null && printerAliasListMap.get(printerName) != null) {
				printerName = printerAliasListMap.get(printerName).toString();
			}
			// A null or empty name falls back to the print overload that takes no printer name.
			if (printerName != null && printerName.length() > 0) {
				GraphHelper.print(it, false, printerName);
			} else {
				GraphHelper.print(it, false);
			}
			// The client gets "true" or "false". Only PrinterException is turned into "false"; any
			// other exception propagates out of this method.
			writer.print(true);
		} catch (PrinterException e) {
			e.printStackTrace();
			writer.print(false);
		}
		writer.flush();
		writer.close();
	}
	
	private static void readPageSetup(String sessionID, SessionIDInfor sionInfor, HttpServletRequest request,
										HttpServletResponse response) throws Exception {
		FRContext fc = FRContext.getFRContext();
		// Uses the session's report, not the executed one, because page settings belong to the
		// template.
		Report r = sionInfor.getReport();
		
		Locale local
			= fc.getLocale();
		
		Map<String, Object> parameterMap = WebUtils.createTemplateMap(request);
		parameterMap.put("sessionID", sessionID);
		ReportSettings rs = r.getReportSettings();
		int orientation = rs.getOrientation();
		PaperSize paperSize = rs.getPaperSize();
		
		Margin margin = rs.getMargin();
		double left = margin.getLeft();
		double top = margin.getTop();
		double right = margin.getRight();
		double bottom = margin.getBottom();
		
		// Without a stored paper size, the dialog shows and fills in A4.
		if (paperSize== null)
		{
			paperSize = PaperSize.PAPERSIZE_A4;
		}
		
		
		boolean isPredefined = false;
		
		StringBuffer selectInput = new StringBuffer();
		selectInput.append( "<select name=\"predefinedPaperSize\">" );

		// Each entry of the predefined table is a name at index 0 and a PaperSize at index 1.
		for( int i = 0 ; i < BaseCoreConstants.PaperSizeNameSizeArray.length ; i++ )
		{
			Object[] paper = BaseCoreConstants.PaperSizeNameSizeArray[i];

			// The predefined radio is checked on the first match only. Every matching entry still
			// gets "selected" below.
			if (!isPredefined && ComparatorUtils.equals(paperSize, paper[1]))
			{
				parameterMap.put("predefined", "checked");
				isPredefined = true;
			}

			selectInput.append("<option value=\"");
			selectInput.append( paper[0] );
			selectInput.append( "\" " );			
			if( ComparatorUtils.equals(paperSize, paper[1] )){
				selectInput.append( "selected" );
			}
			selectInput.append( ">" );		
			selectInput.append( paper[0] );
			PaperSize ps = (PaperSize)paper[1];
			
			selectInput.append(" [");
			// Under the China locale, sizes are shown in millimetres converted from the stored
			// inches. Under any other locale they are shown in inches as stored.
			if (ComparatorUtils.equals(Locale.CHINA, local))
			{	
				selectInput.append(Utils.doubleToString(BaseCoreUtils.convertInchesToMillimeters( ps.getWidth() ) ));
				selectInput.append("x"); 
				selectInput.append(Utils.doubleToString(BaseCoreUtils.convertInchesToMillimeters(ps.getHeight() )));
				selectInput.append(" ");
				selectInput.append(Inter.getLocText("PageSetup-mm"));
			}
			else 
			{
				selectInput.append( ps.getWidth() );
				selectInput.append("x");
				selectInput.append(ps.getHeight());
				selectInput.append(" ");
				selectInput.append(Inter.getLocText("PageSetup-inches"));
			}
			selectInput.append("]");			
			selectInput.append("</option>");		
		}

		selectInput.append( "</select>" );

		parameterMap.put("predefinedPaperSize", selectInput);

		// Orientation 0 is portrait, and any other value checks landscape.
		if( orientation == 0 ){
			parameterMap.put("portrait", "checked");
		}else{
			parameterMap.put("landscape", "checked");
		}
		
		if (ComparatorUtils.equals(Locale.CHINA, local)) {
			parameterMap.put("Unit", Inter.getLocText("PageSetup-mm"));
		} else {
			parameterMap.put("Unit", Inter.getLocText("PageSetup-inches"));
		}
		
		// The custom radio is checked only when no predefined size matched.
		if (!isPredefined) {
			parameterMap.put("custom", "checked");
		}
		
		// The editable fields use the same unit as the labels. Margins are stored in inches, like
		// paper sizes.
		if (ComparatorUtils.equals(Locale.CHINA, local)) {
			parameterMap.put("paperwidth", Utils.doubleToString(BaseCoreUtils.convertInchesToMillimeters(paperSize.getWidth())));
			parameterMap.put("paperheight", Utils.doubleToString(BaseCoreUtils.convertInchesToMillimeters(paperSize.getHeight())));
			parameterMap.put("topmargin", Utils.doubleToString(BaseCoreUtils.convertInchesToMillimeters(top)));
			parameterMap.put("leftmargin", Utils.doubleToString(BaseCoreUtils.convertInchesToMillimeters(left)));
			parameterMap.put("bottommargin", Utils.doubleToString(BaseCoreUtils.convertInchesToMillimeters(bottom)));
			parameterMap.put("rightmargin", Utils.doubleToString(BaseCoreUtils.convertInchesToMillimeters(right)));
		} else {
			parameterMap.put("paperwidth", Utils.doubleToString(paperSize.getWidth()));
			parameterMap.put("paperheight", Utils.doubleToString(paperSize.getHeight()));
			parameterMap.put("topmargin", Utils.doubleToString(top));
			parameterMap.put("leftmargin", Utils.doubleToString(left));
			parameterMap.put("bottommargin", Utils.doubleToString(bottom));
			parameterMap.put("rightmargin", Utils.doubleToString(right));
		}
		
        // The save-to-server checkbox appears, already checked, only when the request carries a
        // reportSettings parameter.
        if (WebUtils.getHTTPRequestParameter(request, "reportSettings") != null) {
            parameterMap.put("saveReportSettings", new StringBuffer().append("<input type =\"checkbox\" name=\"saving\"  checked>").append(Inter.getLocText("PageSetup-Saving_current_settings_to_server")).append(".<br>").toString());
        }
		
		PrintWriter writer = WebUtils.createPrintWriter(response,
															FRContext.getFRContext().getServerConfigManager().getServerCharset());
		ReportUtils.dealWithTemplate("/com/fr/web/core/dialog/pageSetup.html", writer, parameterMap);
		writer.flush();
		writer.close();
	}
	
	private static void submitPageSetup(SessionIDInfor sionInfor,
										HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Releasing the generated results makes the next render use the changed settings. The
		// settings object is then edited in place.
		sionInfor.release(true);
		sionInfor.setCheckedPDFPrint(true);
				
        ReportSettings reportSettings = sionInfor.getReport().getReportSettings();
        int orientation = 0;
		// "1" selects landscape. Anything else, null included, selects portrait.
		String ori = WebUtils.getHTTPRequestParameter(request, "orientation");
		if (ComparatorUtils.equals(ori, "1")) {
			orientation = 1;
		}else {
			orientation = 0;
		}
		reportSettings.setOrientation(orientation);
		
		PaperSize paperSize = null;
		
		// "0" looks up a predefined size by name, and a name with no match leaves the paper size
		// unchanged. "1" builds a custom size. A null or other value leaves the paper size alone.
		String pagesize = WebUtils.getHTTPRequestParameter(request, "pagesize");
		if (pagesize != null) {
			//预先定义的PaperSize
			if (ComparatorUtils.equals(pagesize, "0")) {
				String paperPredefinedSize = WebUtils.getHTTPRequestParameter(request, "predefinedPaperSize");
				
				for( int i = 0 ; i < BaseCoreConstants.PaperSizeNameSizeArray.length ; i++ )
				{
					Object[] paper = BaseCoreConstants.PaperSizeNameSizeArray[i];

					if(ComparatorUtils.equals(paperPredefinedSize, paper[0] ) )
					{
						paperSize = (PaperSize)paper[1];
                        reportSettings.setPaperSize(paperSize);
					}
				}
			} else if (ComparatorUtils.equals(pagesize, "1")) {
				// A4 is the default here, so a missing or unparsable width or height keeps that A4
				// dimension.
				double width = PaperSize.PAPERSIZE_A4.getWidth();
				double height = PaperSize.PAPERSIZE_A4.getHeight();
				
				String paperWidth = WebUtils.getHTTPRequestParameter(request, "paperwidth");				
				if (paperWidth != null) {
					try {
						double paperWidthForMillimeter = Double.parseDouble(paperWidth);
						// The submitted number is converted with convertChinaMillToInch before it
						// is stored, since settings are kept in inches.
						double paperWidthForInches = FRCoreContext.convertChinaMillToInch(paperWidthForMillimeter);
						width = paperWidthForInches;
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				
				String paperHeight = WebUtils.getHTTPRequestParameter(request, "paperheight");
				if (paperHeight != null) {
					try {
						double paperHeightForMillimeter = Double.parseDouble(paperHeight);
						double paperHeightForInches = FRCoreContext.convertChinaMillToInch(paperHeightForMillimeter);
						height = paperHeightForInches;
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				
				paperSize = new PaperSize(width, height);
                reportSettings.setPaperSize(paperSize);
			}
			
		}
		
		// Each margin is handled on its own. A missing or unparsable value keeps the current
		// margin; the parse error is only printed.
		String topmargin = WebUtils.getHTTPRequestParameter(request, "topmargin");
		if (topmargin != null) {
			try {
				double chinaMillTopMargin = Double.parseDouble(topmargin);
				double chinaInchTopMargin = FRCoreContext.convertChinaMillToInch(chinaMillTopMargin);
				reportSettings.getMargin().setTop(chinaInchTopMargin);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		String leftmargin = WebUtils.getHTTPRequestParameter(request, "leftmargin");
		if (leftmargin != null) {
			try {
				double chinaMillLeftMargin = Double.parseDouble(leftmargin);
				double chinaInchLeftMargin = FRCoreContext.convertChinaMillToInch(chinaMillLeftMargin);
				reportSettings.getMargin().setLeft(chinaInchLeftMargin);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		String bottommargin = WebUtils.getHTTPRequestParameter(request, "bottommargin");
		if (bottommargin != null) {
			try {
				double chinaMillBottomMargin = Double.parseDouble(bottommargin);
				double chinaInchBottomMargin = FRCoreContext.convertChinaMillToInch(chinaMillBottomMargin);
				reportSettings.getMargin().setBottom(chinaInchBottomMargin);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		String rightmargin = WebUtils.getHTTPRequestParameter(request, "rightmargin");
		if (rightmargin != null) {
			try {
				double chinaMillRightMargin = Double.parseDouble(rightmargin);
				double chinaInchRightMargin = FRCoreContext.convertChinaMillToInch(chinaMillRightMargin);
				reportSettings.getMargin().setRight(chinaInchRightMargin);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
        
        // The "saving" checkbox sends "on" when ticked. Only then is the posted settings XML
        // passed to ReportSettingsManager, together with the session's reportlet paths and the
        // settings just updated.
        if ("on".equals(WebUtils.getHTTPRequestParameter(request, "saving"))) {
        	String xml = WebUtils.getHTTPRequestParameter(request, "reportSettings");
        	if (xml != null) {
        		/*
                 * xml : xml report settings content which should be formatted
                 * paths : full reportlet paths in the submit request
                 * thisReportSettings : reportsettings of the xml in the request which should be updated
                 */

        		ReportSettingsManager.adjustXML(xml + "", SessionIDInfor.getReportSettingReportPaths(sionInfor.getReportletPathList()), reportSettings);
        	}
        }
		// The client gets the plain text "ok" once the settings are applied.
		response.setContentType("text/html");
		PrintWriter writer
		= WebUtils.createPrintWriter(response, FRContext.getFRContext().getServerConfigManager().getServerCharset());
		writer.print("ok");
		writer.flush();
		writer.close();
	}
	
	/**
	 * Renders the export dialog from the shared map alone; no session data is read.
	 */
	private static void readExport(Map parameterMap, HttpServletResponse response) throws Exception {
		PrintWriter writer = WebUtils.createPrintWriter(response,
						FRContext.getFRContext().getServerConfigManager().getServerCharset());
		ReportUtils.dealWithTemplate("/com/fr/web/core/dialog/export.html", writer, parameterMap);
		writer.flush();
		writer.close();
	}
	
	private static void readEmailDialog(SessionIDInfor sionInfor, Map parameterMap,
										HttpServletResponse response) throws Exception {
		FRContext fc=FRContext.getFRContext();
		ServerConfigManager smc = fc.getServerConfigManager();
		sionInfor.getReport();
		// The sender address is prefilled from the server's web attributes. When those are absent,
		// the template gets no fromAddress entry.
		ReportWebAttr rpa = smc.getReportWebAttr();

		if (rpa != null) {
			parameterMap.put("fromAddress", rpa.getFromEmailAddress());
		}
		PrintWriter writer = WebUtils.createPrintWriter(response, fc.getServerConfigManager().getServerCharset());
		ReportUtils.dealWithTemplate("/com/fr/web/core/dialog/email.html", writer, parameterMap);
		writer.flush();
		writer.close();
	}
	
	private static void submitEmailDialog(SessionIDInfor sionInfor, HttpServletRequest req,
							HttpServletResponse response) throws Exception {
		FRContext fc = FRContext.getFRContext();
		ServerConfigManager smc = fc.getServerConfigManager();
		// Starts from the template report and switches to the executed report when the session
		// builds its pages from the executed report.
		Report r = sionInfor.getReport();
		if (sionInfor.isGenerateReportPageFromExecutedReport()) {
			r = sionInfor.getExecutedReport();
		}
        
		PrintWriter writer
			= WebUtils.createPrintWriter(response, fc.getServerConfigManager().getServerCharset());		
		
		String format = "";
		String extension = "";
		
		// Maps the format name to a file extension. A format not listed leaves the extension
		// empty.
		format = WebUtils.getHTTPRequestParameter(req, "format");
		if (format.equalsIgnoreCase("PDF")) {
			extension = "pdf";
		} else if (format.equalsIgnoreCase("Excel")) {
			extension = "xls";
		} else if (format.equalsIgnoreCase("SVG")) {
			extension = "svg";
		} else if (format.equalsIgnoreCase("HTML")) {
			extension = "zip";
		} else if (format.equalsIgnoreCase("CSV")) {
			extension = "csv";
		} else if (format.equalsIgnoreCase("Text")) {
			extension = "txt";
		} else if (format.equalsIgnoreCase("Word")) {
			extension = "doc";
		}
		
		// The file goes in a directory named "_" plus the current millisecond time under the cache
		// directory. If that path already exists, a new time is taken and the name becomes
		// report_0, report_1 and so on until the path is free.
		File f = new File(fc.getCacheDirectory(), "_" + System.currentTimeMillis() 
						+ File.separator + "report." + extension);
		int i = 0;
		while (f.exists()) {
			f = new File(fc.getCacheDirectory(), "_" + System.currentTimeMillis() 
					+ File.separator + "report_" + i + "." + extension);
			i++;
		}
												
		Utils.mkdirs(f.getParentFile());

		FileOutputStream fos = new FileOutputStream(f);
		Exporter exporter = null;
		
		// An unknown format closes the stream, writes an error page and returns before any export.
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
		} else if (format.equalsIgnoreCase("Word")) {
			exporter = new WordExporter(fos);
		} else {
			fos.close();
			WebUtils.error(req, response, 
					"Cannot recognize the specifed export format:" + format);
			return;
		}
		
		try {
			// PDF and Word export the session's paginated pages, and PDF also clears the
			// checked-PDF-print flag. Excel, CSV and Text export the executed report. SVG exports
			// the report chosen above.
			if (exporter instanceof PDFExporter) {
				exporter.exportReport(sionInfor.toReportPageIterator());
				sionInfor.setCheckedPDFPrint(false);
			} else if (exporter instanceof WordExporter) {
				exporter.exportReport(sionInfor.toReportPageIterator());
			} else {
				if (exporter instanceof ExcelExporter || exporter instanceof CSVExporter
						|| exporter instanceof TextExporter) {
					r = sionInfor.getExecutedReport();
				}
				exporter.exportReport(r);
			}
			// The file and its directory are marked for deletion only when the JVM exits, so they
			// stay in the cache after the mail is sent.
			f.deleteOnExit();
			f.getParentFile().deleteOnExit();
		} catch (Exception e) {
			FRCoreContext.log(e);
			//导出出错时直接返回
			writer.print("false");
			writer.flush();
			writer.close();
			return;
		} finally {
			fos.close();
		}

		try {
			// Mail is sent only when web attributes are configured. The SMTP settings are set
			// first, then the form's recipients, subject, message and sender are used with the
			// exported file attached. Without web attributes the reply is still "true".
			ReportWebAttr rpa = smc.getReportWebAttr();
			if (rpa != null) {
				MailHelper.setSMTPHost(rpa.getMailHost(), rpa.getUser(), rpa.getPassword());
				MailHelper.send(WebUtils.getHTTPRequestParameter(req, "to"),
						WebUtils.getHTTPRequestParameter(req, "cc"),
						WebUtils.getHTTPRequestParameter(req, "bcc"),
						WebUtils.getHTTPRequestParameter(req, "subject"),
						WebUtils.getHTTPRequestParameter(req, "message"),
						WebUtils.getHTTPRequestParameter(req, "from"), f);
			}
			writer.print("true");
		} catch (Exception e) {
			FRCoreContext.log(e);
			writer.print("false");
		}
		writer.flush();
		writer.close();
	}
	
	private static void readUploadDialog(Map parameterMap, HttpServletRequest request,
										HttpServletResponse response) throws Exception {
		// The target cell's coordinates are escaped and passed on to the upload form, which sends
		// them back on submit.
		parameterMap.put("reportIndex", escapeHTML(request.getParameter("reportIndex")));
		parameterMap.put("column", escapeHTML(request.getParameter("column")));
		parameterMap.put("row", escapeHTML(request.getParameter("row")));

		PrintWriter writer = WebUtils.createPrintWriter(response, FRContext.getFRContext().getServerConfigManager().getServerCharset());
		ReportUtils.dealWithTemplate("/com/fr/web/core/dialog/upload.html", writer, parameterMap);
		writer.flush();
		writer.close();
	}
	
	private static void submitUpload(String sessionID, SessionIDInfor sionInfor,
									HttpServletRequest httpRequest,
									HttpServletResponse response) throws Exception {
		// SmartUpload parses the multipart body. Form fields must then be read from its own
		// request, not from httpRequest.
		SmartUpload smartUpload = new SmartUpload();
		smartUpload.initialize(FRContext.getFRContext().getServletContext(), httpRequest, response);
		smartUpload.upload();
		
		SmartFiles files = smartUpload.getFiles();
		// With no file, the reply is the URL of the error image resource instead of a page image
		// URL.
		if (files.getCount() <= 0) {
			PrintWriter writer
				= WebUtils.createPrintWriter(response, FRContext.getFRContext().getServerConfigManager().getServerCharset());
			writer.print(WebUtils.createHttpURL(httpRequest)
						+ "?op=resource&resource=/com/fr/web/images/error.png");
			writer.flush();
			writer.close();
			return;
		}
		
		// The executed report is cast to WorkBook, so uploads work only when the executed report
		// is a WorkBook.
		WorkBook wb = (WorkBook)sionInfor.getExecutedReport();
		SmartRequest request = smartUpload.getRequest();
		
		// Report index, column and row each default to 0, and an unparsable value leaves 0.
		int reportIndex = 0;
		String ri = request.getParameter("reportIndex");
		if (ri != null) {
			try {
				reportIndex = Integer.parseInt(ri);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		
		int column = 0;
		String col = request.getParameter("column");
		if (col != null) {
			try {
				column = Integer.parseInt(col);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		int row = 0;
		String colRow = request.getParameter("row");
		if (colRow != null) {
			try {
				row = Integer.parseInt(colRow);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		
		// An index at or beyond the report count writes nothing and leaves the response empty.
		if (wb.getReportCount() > reportIndex) {
			Report r = wb.getReport(reportIndex);
			// A missing cell is created and added, so the upload always has a cell to hold its
			// value.
			CellElement ce = r.getCellElement(column, row);
			if (ce == null) {
				ce = new CellElement(column, row);
				r.addCellElement(ce, false);
			}
			
			// Only the first uploaded file is used.
			SmartFile file = files.getFile(0);
			byte[] content = file.getBytes();
			// A content type containing "image" marks an image. Anything else is taken as chart
			// XML and decoded with the server charset.
			boolean isPic = (file.getContentType().indexOf("image") >= 0);
			
			StringBuffer dataBF = new StringBuffer();
			//依靠他长的是不是image来区别是什么背景.
			if (isPic) {
				UploadedImage uImages = new UploadedImage(content);
				ce.setValue(uImages);
				// The image is registered in the session's page images, and the returned index
				// goes into the URL, e.g. ...?op=page_image&sessionID=abc&imageIndex=3&format=png.
				int pageImageIndex = sionInfor.addReportPageImage(uImages.getImage());
				
				dataBF.append(WebUtils.createHttpURL(httpRequest));
				dataBF.append("?op=page_image&sessionID=");
				dataBF.append(sessionID);
				dataBF.append("&imageIndex=");
				dataBF.append(pageImageIndex);
				dataBF.append("&format=png");
			} else {
				String xmlChart = new String(content, FRContext.getFRContext().getServerConfigManager().getServerCharset());
				ce.setValue(xmlChart);
				
				dataBF.append(WebUtils.createHttpURL(httpRequest));
				// The chart XML is rendered to an image at 100 by 20 with the default style, and
				// that image is registered the same way as an uploaded picture.
				int pageImageIndex = sionInfor.addReportPageImage(ChartUtil.convertChartToImage(xmlChart,
																			100.0, 20.0,
																			Style.DEFAULT_STYLE));
				dataBF.append("?op=page_image&sessionID=");
				dataBF.append(sessionID);
				dataBF.append("&imageIndex=");
				dataBF.append(pageImageIndex);
				dataBF.append("&format=png");
			}
			
			PrintWriter writer
				= WebUtils.createPrintWriter(response, FRContext.getFRContext().getServerConfigManager().getServerCharset());
			writer.print(dataBF.toString());
			writer.flush();
			writer.close();
		}
	}
	
	private static void readAcrobatReaderDialog(Map parameterMap, HttpServletResponse response) throws Exception {
		// This template is always written as UTF8, not in the server charset.
		PrintWriter writer = WebUtils.createPrintWriter(response, "UTF8");
		ReportUtils.dealWithTemplate("/com/fr/web/core/dialog/loadAcrobatReader.html", writer, parameterMap);
		writer.flush();
		writer.close();	
	}
	
	private static void readHyperlinkDialog(Map parameterMap, HttpServletRequest req,
			HttpServletResponse response) throws Exception {		
		String hlform = "";
		StringBuffer form = new StringBuffer();
		int dheight = 100;
		// The content is split on ",,.,," and read in groups of four. In each group, the first
		// part is the label and the second is the value; the other two parts are not used.
		String s = WebUtils.getHTTPRequestParameter(req, "content");
		String[] hls = Utils.splitString(s, ",,.,,");
		for (int i = 0; i < hls.length; i+=4) {
			form.append("<tr><td align=\"left\">&nbsp;&nbsp;");
			form.append("<input name=\"hlink\" type=\"radio\" value=\""
					+ escapeHTML(hls[i + 1]) + "\"" + (i == 0 ? " checked" : "") + ">"
					+ escapeHTML(hls[i]));
			form.append("</td></tr>");
			// The height starts at 100 and grows by 30 per link. For example, three links give 12
			// parts, 3 rows and a height of 190.
			dheight += 30;
		}
		hlform = form.toString();
		parameterMap.put("dheight", new Integer(dheight));
		parameterMap.put("hform", hlform);
		PrintWriter writer = WebUtils.createPrintWriter(response, FRContext.getFRContext().getServerConfigManager().getServerCharset());
		ReportUtils.dealWithTemplate("/com/fr/web/core/dialog/hyperlink.html", writer, parameterMap);
        writer.flush();
        writer.close();
	}
	
	/**
	 * Null passes through unchanged. Otherwise the five HTML-special characters are replaced, so
	 * a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
	 */
	private static String escapeHTML(String s) {
		if (s == null) {
			return s;
		}
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	private static void verifyReportResult(String sessionID, HttpServletRequest request, HttpServletResponse response) throws IOException {
        // The list holds failed checks only, with errors before warnings.
        List verifyResultsList = getVerifyFailedResults(sessionID);
        
        StringBuffer sb = new StringBuffer();
        // With no failures, the table gets one success row.
        if (verifyResultsList.size() == 0) {
        	sb.append("<tr><td class=\"grid-td\">" + Inter.getLocText("Verify-Verify_Success") + "</td></tr>");
        } else {
            sb.append("<tr class=\"grid-header\"><td class=\"grid-td\">" + Inter.getLocText("Verify-Expression")
                      + "</td><td class=\"grid-td\">" + Inter.getLocText("Verify-Message") + "</td></tr>");
            int size = verifyResultsList.size();
            for (int i = 0; i < size; i++) {
            	ValueVerifier valueVerifier = (ValueVerifier)verifyResultsList.get(i);
            	// Odd-indexed rows get the alternate row class, which gives striped rows.
            	if (i % 2 == 0) {
            		sb.append("<tr>");
            	} else {
            		sb.append("<tr class=\"grid-row-alt\">");
            	}
            	// 类型 1 为错误
            	if (valueVerifier.getType() == 1) {
            		sb.append("<td class=\"grid-td\">" + valueVerifier.getExpression() + "</td><td class=\"grid-td\">" + valueVerifier.getMessage() + "</td></tr>");
            	} else {
            		sb.append("<td class=\"grid-td\">" + valueVerifier.getExpression() + "</td><td class=\"grid-td\">" + Inter.getLocText("Verify-Formular_Parser_Error") + "</td></tr>");
            	}
            }
        }
        Map parameterMap = WebUtils.createTemplateMap(request);
        parameterMap.put("VerifyMessage", sb.toString());
        PrintWriter writer = WebUtils.createPrintWriter(response, FRContext.getFRContext().getServerConfigManager().getServerCharset());
        ReportUtils.dealWithTemplate("/com/fr/web/core/dialog/verify.html", writer, parameterMap);
        writer.flush();
        writer.close();
    }
	
	/*
	 * 得到表单验证的结果集合(未通过), 错误(类型 1)排在前, 警告(类型 2)排在后
	 */
	private static List getVerifyFailedResults(String sessionID) {
		// The session is looked up again by ID. dealWithRequest has already returned early when it
		// is absent.
		SessionIDInfor sionInfor = (SessionIDInfor)FRCoreContext.getFRCoreContext().getSessionIDMap().get(sessionID);
	    Report report = sionInfor.getExecutedReport();
	    List verifyResultsList = new ArrayList();
	    
	    if (report instanceof WorkBook) {
	        WorkBook workBook = (WorkBook) report;
	        int rcnt = workBook.getReportCount();
	        for (int i = 0; i < rcnt; i++) {
	            ReportWriteAttr reportWriteAttr = workBook.getReport(i).getReportWriteAttr();
	            int valueVerifiesCount = reportWriteAttr.getValueVerifierCount();
	            for (int j = 0; j < valueVerifiesCount; j++) {
	                ValueVerifier valueVerifier = reportWriteAttr.getValueVerifier(j);
	                if (valueVerifier.getType() == ValueVerifier.ERROR) {
	                    // Each error is put at the front and each warning at the end, so errors
	                    // come first but in reverse order. For example, E1, W1, E2 gives E2, E1,
	                    // W1. Any other type is left out.
	                    verifyResultsList.add(0, valueVerifier);
	                } else if (valueVerifier.getType() == ValueVerifier.WARNING) {
	                    verifyResultsList.add(valueVerifier);
	                }
	            }
	        }
	    } else {
	        ReportWriteAttr reportWriteAttr = report.getReportWriteAttr();
	        int valueVerifiesCount = reportWriteAttr.getValueVerifierCount();
	        for (int i = 0; i < valueVerifiesCount; i++) {
	            ValueVerifier valueVerifier = reportWriteAttr.getValueVerifier(i);
	            if (valueVerifier.getType() == ValueVerifier.ERROR) {
	                verifyResultsList.add(0, valueVerifier);
	            } else if (valueVerifier.getType() == ValueVerifier.WARNING) {
	                verifyResultsList.add(valueVerifier);
	            }
	        }
	    }
		return verifyResultsList;
	}
	
	private static void verifyReportJSONResult(String sessionID,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		List verifyResultsList = getVerifyFailedResults(sessionID);
		
		// Builds a JavaScript array literal with unquoted keys and single-quoted,
		// JavaScript-encoded values, e.g. [{type:'error',exp:'...',msg:'...'}]. An empty list
		// gives "[]".
		StringBuffer sb = new StringBuffer("[");
		int size = verifyResultsList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				ValueVerifier valueVerifier = (ValueVerifier) verifyResultsList
						.get(i);
				if (i != 0) {
					sb.append(",");
				}
				sb.append("{");
				// Type 1 is tagged 'error', and every other type is tagged 'warn'. Both carry the
				// expression and the message.
				if (valueVerifier.getType() == 1) {
					sb.append("type:'error',");
					sb
							.append("exp:'")
							.append(
									Utils
											.javascriptEncode(valueVerifier
													.getExpression()))
							.append("',");
					sb
							.append("msg:'")
							.append(
									Utils.javascriptEncode(valueVerifier
											.getMessage())).append("'");
				} else {
					sb.append("type:'warn',");
					sb
							.append("exp:'")
							.append(
									Utils
											.javascriptEncode(valueVerifier
													.getExpression()))
							.append("',");
					sb
							.append("msg:'")
							.append(
									Utils.javascriptEncode(valueVerifier
											.getMessage())).append("'");

				}
				sb.append("}");
			}
		}
		sb.append("]");
		PrintWriter writer = WebUtils.createPrintWriter(response, 
				FRContext.getFRContext().getServerConfigManager().getServerCharset());
		writer.print(sb);
        writer.flush();
        writer.close();
	}
	

}

/*
 * Serves a reportlet request. It resolves or creates a session ID and sends any request with a
 * format parameter to PDF printing or export. Otherwise it picks write, sheet or page mode from
 * the op parameter. When frload is present, it fills a template map from the session's workbook
 * and parameter settings and renders loading.js. Without frload, it hands the request to the page
 * renderer for the chosen mode.
 */
package com.fr.web.core;

import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.Inter;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.util.BigList;
import com.fr.report.ReportParameterAttr;
import com.fr.report.WorkBook;
import com.fr.report.core.ReportUtils;
import com.fr.util.Consts;
import com.fr.web.core.write.WriteProcessor;

import java.awt.Color;
import java.awt.Font;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReportletDealWith {

	private ReportletDealWith() {}

	private static String escapeScriptText(String text) {
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>'
					|| c == '&' || c == 0x2028 || c == 0x2029) {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public static void dealWithReportlet(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String sessionID = WebUtils.getHTTPRequestParameter(request, "sessionID");
		// An explicit sessionID parameter wins; if generation returns null, handling ends here
		// without writing anything further.
		if (sessionID == null) {
			sessionID = SessionDealWith.generateSessionID(request, response);
			if (sessionID == null) {
				return;
			}
		}
		String format = WebUtils.getHTTPRequestParameter(request, "format");
		// Any format value other than "pdfprint" is treated as an export, and both paths return
		// before op is read.
		if(format != null) {
			if(format.equals("pdfprint")) {
				ReportDispatcher.dealWithPDFPrint(request, response);
			} else {
				SessionDealWith.dealWithExport(request, response, sessionID, false);
			}
			return;
		}
		boolean isWrite = false;
		boolean isSheet = false;
		String op = WebUtils.getHTTPRequestParameter(request, "op");
		// op is matched case-insensitively; a missing or unknown op leaves both flags false, which
		// selects page mode.
		if ("write".equalsIgnoreCase(op)) {
			isWrite = true;
		} else if ("sheet".equalsIgnoreCase(op)) {
			isSheet = true;
		}
		
		String container = WebUtils.getHTTPRequestParameter(request, "frload");
      if (container != null && container.length() > 0) {
      	// The session entry is read and its report used without a null check, so the session ID
      	// must already be registered.
      	SessionIDInfor sessionInfo = (SessionIDInfor)FRCoreContext.getFRCoreContext().getSessionIDMap().get(sessionID);
      	Map map = WebUtils.createTemplateMap(request);
      	map.put("container", escapeScriptText(container));
      	map.put("sessionID", sessionID);
      	map.put("isWrite", isWrite);
      	map.put("isSheet", isSheet);
       	WorkBook workBook = (WorkBook)sessionInfo.getReport();
       	BigList realName = FRCoreContext.getFRCoreContext().getRealName();
       	// If the record is present and isRight() is false, a version mismatch or failed
       	// registration check ends the request with an error page; otherwise every sheet gets a red
       	// bold notice centred in its first footer.
       	if(realName != null && !realName.isRight()){
       		if(!Consts.getVersion().equalsIgnoreCase(realName.getVersion())){
       			WebUtils.error(request, response, "Please check the version of FineReport");
       			return;
       		}else if(!BaseXMLUtils.checkRealName(realName)){
       			WebUtils.error(request, response, "The Registration is invalid");
       			return;
       		}
       	}else {
       		for(int i = 0; i < workBook.getReportCount(); i++){
       			workBook.getReport(i).getFooter(0).
       						addCenterText(Inter.getLocText("Registration-Please_Purchase_FineReport_Enterprise_Edition"), 
       								FRFont.getInstance("Dialog", Font.BOLD, 15, Color.red));
       		}
       	}
        StringBuffer sheetNames = new StringBuffer("[");
        // Write and sheet modes list every sheet name, while page mode lists only the first, so a
        // three-sheet book yields a one-element array.
        int sheetCount = (isWrite || isSheet) ? workBook.getReportCount() : 1;
        for (int sheetIndex = 0; sheetIndex < sheetCount; sheetIndex++) {
            if(sheetIndex > 0) {
            	sheetNames.append(",");
            }
            sheetNames.append("\"").append(workBook.getSheetName(sheetIndex)).append("\"");
        }
        sheetNames.append("]");
        map.put("sheetnames", sheetNames);
      
        ReportParameterAttr reportParameterAttr = workBook.getReportParameterAttr();
		// Defaults used when no parameter window is shown: one column, no widgets, show type 0,
		// dialog width 420 and no direct run.
		map.put("columns", new Integer(1));
		map.put("widgets", "[]");
		map.put("showType", new Integer(0));
		map.put("dialogWidth", new Integer(420));
		map.put("direct", "false");
		if (reportParameterAttr.isShowWindow()) {
			map.put("widgets", HTMLWriterUtils.collectParameterWidget(sessionID, reportParameterAttr, map));
			map.put("showType", new Integer(reportParameterAttr.getWindowPosition()));
			// direct becomes the string "true" only when delayed playing is off and the window
			// position is 1.
			map.put("direct", (!reportParameterAttr.isDelayPlaying() && reportParameterAttr.getWindowPosition() == 1) + "");
        }
		
		// The output uses the server's configured charset.
		PrintWriter writer = WebUtils.createPrintWriter(response, FRContext.getFRContext().getServerConfigManager().getServerCharset());
		ReportUtils.dealWithTemplate("/com/fr/web/core/js/loading.js", writer, map);
    	writer.flush();
    	writer.close();
      } else {
    	  // This branch renders the page HTML directly, with the same session ID.
    	  if (isWrite) {
    		  WriteProcessor.dealWithPageHtml(request, response, sessionID);
    	  } else if (isSheet) {
    		  SheetDealWith.dealWithPageHtml(request, response, sessionID);
    	  } else {
    		  PageDealWith.dealWithPageHtml(request, response, sessionID);
    	  }
      }
	}
}

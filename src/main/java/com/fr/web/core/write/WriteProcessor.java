/*
 * Serves the web pages and requests of a fillable (write-mode) report session. Every entry point
 * first finds the SessionIDInfor for the session ID in the shared session map. It then does one of
 * four things: render the page shell from a template with a generated toolbar script, render one
 * sheet's grid as HTML, or append or delete expanded data on an ExWorkSheet. Grid rendering walks
 * each row's cell elements and uses a byte occupancy matrix to emit blank td cells for gaps while
 * skipping spanned areas. It collects distinct styles into per-report CSS classes and gathers
 * combo-box maps into JavaScript arrays in the session's text buffer. A flag computed once at
 * class load decides whether a notice is written under the grid.
 */
package com.fr.web.core.write;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.BaseCoreConstants;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.util.BigList;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.ReportGUIAttr;
import com.fr.report.ReportWebAttr;
import com.fr.report.WorkBook;
import com.fr.report.cellElement.CellEditorDef;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.CellWriteAttr;
import com.fr.report.cellElement.CheckBoxFieldCellEditorDef;
import com.fr.report.cellElement.ComboBoxCellEditorDef;
import com.fr.report.cellElement.DateCellEditorDef;
import com.fr.report.cellElement.FileCellEditorDef;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.NumberCellEditorDef;
import com.fr.report.cellElement.RadioFieldCellEditorDef;
import com.fr.report.cellElement.TextCellEditorDef;
import com.fr.report.cellElement.TextFormat;
import com.fr.report.core.ExWorkSheet;
import com.fr.report.core.FormException;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.UploadedImage;
import com.fr.report.core.paint.PaintUtil;
import com.fr.report.io.core.IOHelper;
import com.fr.util.Consts;
import com.fr.util.Utils;
import com.fr.web.core.HTMLWriterUtils;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class handles the requests of write-mode reports and writes the report pages as HTML.
 */
public class WriteProcessor {

	/**
	 * Holds one of "unregistered", "version", "unequal", "encrpt" or "success", set once by the
	 * static block; only "success" suppresses the notice at the end of writeReportPane.
	 */
	private static String flagString;
    
    /**
     * Never instantiated; every member is static.
     */
    private WriteProcessor(){
    };

    /*************************************************************
     *      判是否合法的服务器注册证书
     *************************************************************/
    static{
    		
    		// Runs once when the class loads, so later changes to the registration data are not
    		// seen until the class is reloaded. The checks run in order and the first failing one
    		// decides the flag; for example, a null list yields "unregistered" before any version
    		// is compared.
    		BigList bigList = FRCoreContext.getFRCoreContext().getRealName();
    		if (bigList == null || bigList.isRight()) {
    			flagString = "unregistered";
    		} else if (!Consts.getVersion().equalsIgnoreCase(bigList.getVersion())) {
    			// Reached only when the list exists and isRight() is false; the version comparison
    			// ignores case.
    			flagString = "version";	
            } else if (!BaseXMLUtils.checkRealName(bigList)) {    	
            		flagString = "unequal";
        	} else if (!WebUtils.testEncrptText()){
    			flagString = "encrpt";
    		} else {
    			//注册验证通过
    			flagString = "success";
    		}
    }

/**
 * @param op
 * @param sessionID
 * @param request
 * @param response 
 */
public static void dealWithRequest(String op, String sessionID, HttpServletRequest request, HttpServletResponse response) 
														throws Exception{

	// The session must have been registered earlier in the core context's map; an expired or
	// unknown ID yields null here.
	SessionIDInfor sessionIDInfor = (SessionIDInfor)FRCoreContext.getFRCoreContext().getSessionIDMap().get(sessionID);
    // An unknown session gets an error page naming the ID as timed out, and no operation is run.
    if (sessionIDInfor == null){
		WebUtils.error(request, response, "SessionID: \"" + sessionID + "\" time out.");
        return;
    }
    
    // The op names are compared ignoring case; an op matching none of the three branches writes
    // nothing to the response.
    if ("write_readContent".equalsIgnoreCase(op)) {
    		readContent(sessionID, sessionIDInfor, request, response);//输出报表的表格HTML
    	} else if ("write_appendData".equalsIgnoreCase(op)) {
    		appendData(sessionIDInfor, request, response);//进行扩展数据的操作
    }  else if ("write_deleteData".equalsIgnoreCase(op)) {
    		deleteData(sessionIDInfor, request, response);//进行删除扩展数据的操作
    } 
}

/**
 * @param request
 * @param response 
 * @param sessionID
 */
public static void dealWithPageHtml(HttpServletRequest request, HttpServletResponse response, String sessionID) throws Exception{

    // Unlike dealWithRequest, an unknown session returns silently with an empty response.
    SessionIDInfor sessionIDInfor = (SessionIDInfor)FRCoreContext.getFRCoreContext().getSessionIDMap().get(sessionID);
    if (sessionIDInfor == null) return;


    // The template map starts from the request's values; the entries below add what page.html
    // substitutes: charset, sessionID, title, op and the generated script.
    Map map = WebUtils.createTemplateMap(request);

    FRContext frContext = FRContext.getFRContext();

    map.put("charset", frContext.getServerConfigManager().getServerCharset());//获得字符编码
    map.put("sessionID", sessionID);//SessionID
    //工具栏
    ReportWebAttr webAttr = sessionIDInfor.getReport().getReportWebAttr();
	// The report's own web attributes are used only when they specify a toolbar; otherwise the
	// server defaults apply. writeFormToolBar repeats this rule, so the title and the toolbar come
	// from the same attributes.
	if (webAttr == null || !webAttr.isSpecifiedToolbar()){
		webAttr = frContext.getServerConfigManager().getReportWebAttr();
	}
    //标题栏
    if(webAttr.getTitle()!=null){
        map.put("reportlet.title", webAttr.getTitle());
    }else{
        // With no title configured, the localized "Reportlet" text is used as the page title.
        map.put("reportlet.title", Inter.getLocText("Reportlet"));
    }

    map.put("op", "&op=write");
    //写js
    map.put("script", writeFormScript(WebUtils.createHttpURL(request),sessionIDInfor));
    try{
        // The response is written in the server charset; an IOException while rendering is logged
        // and not rethrown, leaving a possibly partial page.
        PrintWriter writer = WebUtils.createPrintWriter(response, frContext.getServerConfigManager().getServerCharset());//获得服务器编码
        ReportUtils.dealWithTemplate("/com/fr/web/core/page.html", writer, map);//用map中的参数解析模板page.html并写出到响应中
        writer.flush();
        writer.close();
    }catch(IOException ioe){
        FRCoreContext.log(ioe);
    }
}


/**
 * @param httpurl
 * @param sessionIDInfor
 */
private static StringBuffer writeFormScript(String httpurl, SessionIDInfor sessionIDInfor){

    //Renders the write-mode script template.
    Map map = new HashMap();
    // The toolbar JavaScript is the only value substituted into the script template, under the key
    // toolbarButtons.
    map.put("toolbarButtons", writeFormToolBar(httpurl, sessionIDInfor));
    StringWriter sw = new StringWriter();
    try{
        PrintWriter pw = new PrintWriter(sw);//解析JS
        ReportUtils.dealWithTemplate("/com/fr/web/core/tpl_write_script.js", new PrintWriter(sw), map);
        pw.flush();
        pw.close();
    }catch(IOException ioe){
        FRCoreContext.log(ioe);
    }

    // Returns the text collected in the StringWriter; if the template fails, the IOException is
    // logged and whatever was written so far is returned.
    return sw.getBuffer();
}

/*
 * 输出指定报表的表格HTML
 */
private static void  readContent(String sessionID, SessionIDInfor sessionIDInfor, HttpServletRequest request, HttpServletResponse response) throws Exception{
    // reportIndex must be an integer parameter; a missing or non-numeric value throws, and the
    // exception propagates to the caller.
    int reportIndex = Integer.parseInt(WebUtils.getHTTPRequestParameter(request, "reportIndex"));
    // The executed report is cast to WorkBook, and the index picks one sheet from it.
    Report report = ((WorkBook)sessionIDInfor.getExecutedReport()).getReport(reportIndex);
    PrintWriter writer = WebUtils.createPrintWriter(response, FRContext.getFRContext().getServerConfigManager().getServerCharset());
    // The writer is flushed and closed only after the whole pane is written.
    writeReportPane(writer, report, reportIndex, request, sessionIDInfor, sessionID);
    writer.flush();
    writer.close();
}


/**
 * @param writer
 * @param report
 * @param reportIndex
 * @param request
 * @param sessionIDInfor
 * @param sessionID
 */
private static void writeReportPane(PrintWriter writer, Report report, int reportIndex, HttpServletRequest request, SessionIDInfor sessionIDInfor, String sessionID) {
	//绘制表格框架，
    writer.write("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" style=\"table-layout:fixed;height:100%;width:100%;\">");
        // The outer layout is a 2x2 table: the corner and column header on the first row, the row
        // header and the sheet on the second. The div ids carry the report index so several sheets
        // can coexist on one page.
        writer.write("<tbody>");
        writer.write("<tr style=\"height:20px;\">");
        writer.write("<td valign=\"top\" style=\"width:30px\" style=\"border:1px solid #FFFFFF\">");
              writer.write("<div style=\"height:100%\" id=\"corner-" + reportIndex + "\">");
	      		writer.write("<table width=\"100%\" height=\"100%\" cellspacing=\"0\" cellpadding=\"0\" style=\"border-collapse:collapse;\"><tbody><tr><td height=\"100%\" class=\"cH\"></td></tr></tbody></table>");
	      		writer.write("</div>");
      		writer.write("</td>");
      		writer.write("<td valign=\"top\">");
            writer.write("<div id=\"cH-" + reportIndex + "\" style=\"height:100%;width:100%;overflow:hidden;\">");
            	// The header width covers at least 30 columns so a small sheet still shows a full
            	// header strip; for example, with 5 columns, 30 widths are summed and 30 headers
            	// are written.
            	int pageWidth = 0;
            	int columnCount = report.getColumnCount();
            	int maxWidthColumn = Math.max(columnCount, 30);
            	for (int i=0; i < maxWidthColumn; i++){
            		pageWidth = (int)(pageWidth + report.getColumnWidth(i));
            	}
                writer.write("<table cellspacing=\"0\" cellpadding=\"0\" style=\"border-collapse:collapse;table-layout:fixed;width:" + pageWidth + 
                		"px;height:100%;\">");
	            writer.write("<colgroup>");
	            // The same at-least-30 bound is recomputed before the colgroup and again before
	            // the header cells, so the widths, the cols and the labels stay in step.
	            maxWidthColumn = Math.max(columnCount, 30);
	        	for (int i=0; i < maxWidthColumn; i++){
	        		writer.write("<col style=\"width:" + report.getColumnWidth(i) + "px\">" );
	        	}
	            writer.write("</colgroup>");
                writer.write("<tbody><tr>");
                //报表列头
                maxWidthColumn = Math.max(columnCount, 30);
                for (int i = 0; i < maxWidthColumn; i++){
                	writer.write("<td align=\"center\" id=\"cH-" + i + "-" + reportIndex + "\" class=\"cH\" " +
                			"style=\"width:" + report.getColumnWidth(i) + "px\"><div>");
                	// Column labels are 1-based, so index 0 is passed as 1 to produce the first
                	// letter label.
                	writer.write(BaseCoreUtils.convertIntToABC(i+1));
                	writer.write("</div></td>");
                }
                writer.write("</tr></tbody>");
              writer.write("</table>");
            writer.write("</div>");
          writer.write("</td>");
        writer.write("</tr>");
        writer.write("<tr>");
          writer.write("<td valign=\"top\"><div id=\"rH-" + reportIndex + "\" style=\"width:100%;height:100%;overflow:hidden\">" +
          		"<table cellspacing=\"0\" cellpadding=\"0\" border=\"0\" style=\"border-collapse:collapse;width:100%\"><tbody>");
            // Row headers are likewise written for at least 30 rows, labelled with 1-based
            // numbers.
            int rowCount = Math.max(report.getRowCount(), 30);//行
          	for (int i = 0; i < rowCount; i++){
          		double height = report.getRowHeight(i);
          		writer.write("<tr>");
	          	writer.write("<td id=\"rH-" + i + '-' + reportIndex + "\"");
	          	// A zero-height row keeps its header cell, hidden with display:none, so the header
	          	// rows stay aligned with the grid rows.
	          	if (height == 0.0){
	          		writer.write(" style=\"display:none\"");
	          	}
	          	else{
	          		writer.write(" height=\"" + height + "\"");
	          	}
	          	writer.write(" class=\"rH\">" + (i+1) + "</td></tr>");
          	}
          	writer.write("</tbody></table>");
        writer.write("</div></td>");
        //Value Verifier
        boolean hasVV = report.getReportWriteAttr().getValueVerifierCount()>0;
          writer.write("<td valign=\"top\">");
	    		writer.write("<div id=\"sheet-" + reportIndex + "\" vv=\"" + hasVV + "\" class=\"sheet\" style=\"width:100%;height:100%\">");
	            	// The editable grid itself; it also appends combo-box data to the session's
	            	// text buffer as a side effect.
	            	writeJSReport(writer, report, reportIndex, request, sessionIDInfor, sessionID);//写呈现的表格内容.
	        		// The fD div holds two span/div placeholders with 1x1 transparent images
	        		// served through the resource op.
	        		writer.write("<div id=\"fD-" + reportIndex + "\" class=\"fD\">");
		        		writer.write("<span id=\"tS-" + reportIndex + "\" class=\"tS\" style=\"display:none;\"><img width=\"1\" height=\"1\" src=\""
		        				+ WebUtils.createHttpURL(request) + "?op=resource&resource=/com/fr/web/images/s.gif" + "\"/></span>");
		        		writer.write("<div id=\"fSC-" + reportIndex + "\" class=\"fSC\"><img width=\"1\" height=\"1\" style=\"display: none;\" src=\""+
			        			            			WebUtils.createHttpURL(request) + "?op=resource&resource=/com/fr/web/images/s.gif" + "\"/></div>");
	        		writer.write("</div>");
        		// The editor div starts hidden and absolutely positioned at z-index 4, above the
        		// grid.
        		writer.write("<div style=\"position:absolute;visibility:hidden;z-index:4;" +
        		        "padding-left: 0px;\"" +
        		" class=\"x-form-element\"" +
        		" id=\"editorDIV-" + reportIndex + "\"></div>");
	        writer.write("</div>");
        	writer.write("</div>");
          writer.write("</td>");
        writer.write("</tr>");
      writer.write("</tbody></table>");
    writer.write("<div id=\"poupMenuDIV\" style=\"z-index:3;visibility:visible\"></div>");

    // The notice is written for every flag value other than "success", after the grid so it
    // overlays its lower-left corner.
    if (!flagString.equals("success")){
    		//对非正式注册进行提示
    		writer.write("<div style='position:absolute;left:32px;bottom:15px; font:normal bolder 10pt Arial'>" 
        		+ Inter.getLocText("Registration-Please_Purchase_FineReport_Enterprise_Edition") 
 					+ WebUtils.writeTopBottom(WebUtils.createHttpURL(request), sessionID) 
   					+ "</div>");
    } 
}

    /**
     * Writes the sheet as a fixed-layout table. Its width is the sum of the real column widths
     * only, unlike the header's 30-column minimum.
     */
    private static void writeJSReport(PrintWriter writer, Report report, int reportIndex, HttpServletRequest request, SessionIDInfor sessionIDInfor, String sessionID){
        writer.write("<table id=table-" + reportIndex);
        writer.write(" style=\"table-layout:fixed;overflow:hidden;border-collapse:collapse;");//设置表格宽度为实际最大列宽
        int width = 0;
        int columnCount = report.getColumnCount();
        for (int i=0; i < columnCount; i++){//计算表格实际的宽度
    		width = (int)(width + report.getColumnWidth(i));
    	}

        writer.write("width:" + width + "px;\"");
        writer.write(" cellSpacing=\"0\" cellPadding=\"0\">");
        writer.write("<colgroup>");
        for (int i=0; i < columnCount; i++){//写下列宽
        	writer.write("<col style=\"width:" + report.getColumnWidth(i) + "px\">" );
    	}
        writer.write("</colgroup>");
        writer.write("<tbody>");
        // Index 0 is always the default style, so the class s{index}-0 exists; other styles are
        // appended as first seen and identified by their position.
        List cellStyleList = new ArrayList();
        cellStyleList.add(Style.DEFAULT_STYLE);

        // Each distinct combo-box map gets a position here, and that position later becomes the
        // JavaScript array FR.m{position}.
        List cellComboBoxList = new ArrayList();

        int rowCount = report.getRowCount();
        // The occupancy matrix is rowCount x columnCount, with one byte per grid cell: 1 means a
        // td was already written or the cell lies under a span, 0 means it still needs a blank td.
        byte usedMat[][] = new byte[rowCount][];
        for(int i = 0; i < usedMat.length; i++)
        {
            byte temp[] = new byte[columnCount];
            for(int j = 0; j < temp.length; j++)
                temp[j] = 0;

            usedMat[i] = temp;
        }

        // -1 means no tr has been opened yet; otherwise it is the row whose tr is currently open.
        int currentRow = -1;
        CellElement curCe = null;

        //Table 以TR TD格式输出。
        for(int i = 0; i < rowCount; i++){
            CellElement ces[] = report.getRow(i);
            int j = 0;
            for(int len = ces.length; j < len; j++){
                curCe = ces[j];
                int row = curCe.getRow();
                int column = curCe.getColumn();
                int rowSpan = curCe.getRowSpan();
                int columnSpan = curCe.getColumnSpan();
                // Elements whose span would reach outside the grid are logged and skipped; for
                // example, with rowCount 10, an element at row 8 with rowSpan 3 ends at 10 >= 10
                // and is dropped. This also keeps fillContentTD inside the matrix.
                if(row < 0 || row + rowSpan - 1 >= rowCount ||
                        column < 0 || column + columnSpan - 1 >= columnCount)
                {
                    FRCoreContext.log(curCe + " out of Range!");
                    continue;
                }
                // Moving to a later row means closing the open row and emitting any rows in
                // between before this element's td.
                if(currentRow < row)
                {
                    // For the first element, rows 0..row are opened with k = row + 1. Every row
                    // but the last is filled with blanks and closed; the last is left open. For
                    // example, a first element at row 2 gives k = 3: rows 0 and 1 are all blank,
                    // and row 2 stays open.
                    if(currentRow == -1)
                    {
                        int k = row - currentRow;
                        for(int ti = 0; ti < k; ti++)
                        {
                            double height = report.getRowHeight(ti);
                            writer.write("<tr style=\"height:");
                            writer.write(height + "px;\"");
                            if(ti == k - 1) {
                                writer.write(" >");
                            } else {
                                writer.write(" >");//增加填充空<td>
                                fillBlankTD(writer, usedMat, ti, columnCount - 1, reportIndex, report, cellStyleList);
                                writer.write("</tr>");
                            }
                        }

                    }
                    else
                    {
                        // The open row is padded with blanks up to its last column and closed
                        // first. Rows currentRow+1..row follow, with intermediate rows all blank
                        // and the target row left open; for example, from row 2 to row 5, rows 3
                        // and 4 are blank and row 5 is opened.
                        fillBlankTD(writer, usedMat, currentRow, columnCount - 1, reportIndex, report, cellStyleList);
                        writer.write("</tr>");
                        int k = row - currentRow;
                        for(int ti = 1; ti <= k; ti++)
                        {
                            int tr = currentRow + ti;
                            double height = report.getRowHeight(tr);
                            writer.write("<tr style=\"height:");
                            writer.write(height + "px;\"");
                            if(ti == k)
                            {
                                writer.write(" >");
                            } else {
                                writer.write(" >");
                                fillBlankTD(writer, usedMat, tr, columnCount - 1, reportIndex, report, cellStyleList);
                                writer.write("</tr>");
                            }
                        }

                    }

                    currentRow = row;
                }

                // Blank tds fill the uncovered columns left of this element. Marking the element's
                // area must come after this fill, so that later blank fills on the rows it spans
                // skip those cells.
                fillBlankTD(writer, usedMat, row, column - 1, reportIndex, report, cellStyleList);
                fillContentTD(usedMat, row, column, rowSpan, columnSpan);

                // The td markup may add styles to cellStyleList and maps to cellComboBoxList, both
                // of which are read after the loop.
                StringBuffer result = cellElementToTDBuf(curCe, report, reportIndex, cellStyleList, cellComboBoxList, request, sessionIDInfor, sessionID);
                writer.print(result);
            }
        }

        // curCe is null only when no row had any element, and then the tbody stays empty.
        if(curCe != null)
        {
            fillBlankTD(writer, usedMat, curCe.getRow(), columnCount - 1, reportIndex, report, cellStyleList);
            writer.write("</tr>");
            // Rows covered by the last element's row span get bare tr elements with no tds.
            int rowspan = curCe.getRowSpan();
            for(int i = 1; i < rowspan; i++)
                fillBlankTR(writer, report.getRowHeight(i + curCe.getRow()));

            //补齐最后一个单元格之后剩余的行
            for(int k = rowCount - curCe.getRow() - curCe.getRowSpan(); k > 0; k--)
                fillBlankTR(writer, report.getRowHeight(rowCount - k));

        }
        writer.write("</tbody>");
        writer.write("</table>");

        // The style block comes after the table; each collected style becomes the class
        // .s{reportIndex}-{i}, matching the class attributes the tds were given.
        writer.write("<style type='text/css'>");
        int len = cellStyleList.size();
        for(int i = 0; i < len; i++)
        {
            writer.write(".s" + reportIndex + "-" + i + "{");
            writer.print(convertStyleToString((Style)cellStyleList.get(i)));
            writer.write("}");
        }

        writer.write("</style>");

        // The session's buffer is shared state: this appends to it and never clears it. Each map
        // becomes FR.m{i}=[["key","value"],...]; with both parts JS-escaped.
        StringBuffer jsBuffer = sessionIDInfor.getTextBuffer();
        int mapListLen = cellComboBoxList.size();
        for(int it1 = 0; it1 < mapListLen; it1++){
            Map map = (Map)cellComboBoxList.get(it1);
            jsBuffer.append("FR.m").append(it1).append("=[");
            for(Iterator it = map.keySet().iterator(); it.hasNext();){
                Object key = it.next();
                Object value = map.get(key);
                jsBuffer.append("[\"").append(encodeJSString(key)).append("\",\"").append(encodeJSString(value)).append("\"]");
                if(it.hasNext()) {
                    jsBuffer.append(',');
                }
            }

            jsBuffer.append("];");
        }

    }

    /**
     * Writes a blank td for each unoccupied column from 0 to column inclusive in the given row,
     * marking each one used. A negative row or column writes nothing; for example, an element in
     * column 0 passes column -1.
     */
    private static void fillBlankTD(PrintWriter writer, byte table[][], int row, int column, 
    								int reportIndex, Report report, List cellStyleList)
    {
        if(column < 0 || row < 0)
            return;
        for(int ti = 0; ti <= column; ti++){
            if(table[row][ti] != 0)
                continue;
            table[row][ti] = 1;
            // Blank cells still get border adjustment against their neighbours, so gridlines and
            // borders match the filled cells.
            Style style = modifyStyle(null, report, ti, row, 1, 1);//根据単元格属性进行一些调整
            // Style reuse relies on Style equality through indexOf; an equal style is not added
            // twice.
            int styleIndex = cellStyleList.indexOf(style);
            if(styleIndex < 0){
                cellStyleList.add(style);
                styleIndex = cellStyleList.size() - 1;
            }
            
            writer.write("<td" + " id=\"" + new ColumnRow(ti, row) + "-" + reportIndex + "\" class=\"" + "s" + reportIndex + '-' + styleIndex + "\" >" + "</td>");
        }

    }

    /**
     * Marks the rowSpan x columnSpan block starting at (row, column) as used; the range check in
     * writeJSReport keeps the indices within the matrix.
     */
    private static void fillContentTD(byte table[][], int row, int column, int rowSpan, int columnSpan)
    {
        for(int r = 0; r < rowSpan; r++)
        {
            for(int c = 0; c < columnSpan; c++)
                table[r + row][c + column] = 1;

        }

    }

    /**
     * Writes an empty self-closing tr of the given height and hides it when the height is zero.
     */
    private static void fillBlankTR(PrintWriter writer, double height)
    {
        writer.write("<tr style=\"height:");
        writer.write(height + "px;");
        if(height == 0.0D)
            writer.write("display:none;");
        writer.write("\" />");
    }

    /**
     * Builds a td whose attributes are read by the page script: id, spans, append and delete
     * direction, editability, tooltip, editor type and limits, style class, format, formula and
     * raw value, followed by the displayed text.
     */
    private static StringBuffer cellElementToTDBuf(CellElement cellElement, Report report, int reportIndex, 
    													List cellStyleList, List cbMapList, HttpServletRequest request, SessionIDInfor sessionIDInfor, String sessionID)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("<td");
        // The id is the ColumnRow text plus the report index, the same scheme fillBlankTD uses, so
        // every grid cell has a predictable id.
        ColumnRow CR = new ColumnRow(cellElement.getColumn(), cellElement.getRow());
        sb.append(" id=\"").append(CR).append('-').append(reportIndex).append("\"");
        if(cellElement.getColumnSpan() > 1)
        {
            sb.append(" colSpan=");
            sb.append(cellElement.getColumnSpan());
        }
        if(cellElement.getRowSpan() > 1)
        {
            sb.append(" rowSpan=");
            sb.append(cellElement.getRowSpan());
        }
        // The height sums every spanned row and is truncated to int at each step; it is also the
        // pixel height of any image rendered below.
        int totalHeight = 0;
        int row = cellElement.getRow();
        int endRow = cellElement.getRowSpan() + cellElement.getRow();
        for(; row < endRow; row++)
            totalHeight = (int)((double)totalHeight + report.getRowHeight(row));

        // A cell whose rows are all hidden gets a bare td with gray side borders. It returns
        // before any editor, style or value attribute is added, so no style is registered for it.
        if(totalHeight == 0){
            sb.append(" style=\"border-right:1px solid #C0C0C0;border-left:1px solid #C0C0C0\"></td>");
            return sb;
        }
        
        //可增加数据的扩展单元格, 标记扩展方向
        if(cellElement.getCellWriteAttr() != null &&
           cellElement.getCellWriteAttr().getAppendType() != CellWriteAttr.APPEND_FALSE &&
           cellElement.getCellExpandAttr() != null){
            // Direction 0 marks appending by row and 1 by column; any other direction adds no ap
            // attribute.
            if(cellElement.getCellExpandAttr().getDirection() == 0)
                sb.append(" ap=\"row\"");//扩展成行
            else if(cellElement.getCellExpandAttr().getDirection() == 1)
                sb.append(" ap=\"col\"");
        }

        // The del attribute follows the same direction rule, but depends on a non-zero delete
        // type.
        if(cellElement.getCellWriteAttr() != null && 
        		cellElement.getCellWriteAttr().getDeleteType() != 0 &&
        		cellElement.getCellExpandAttr() != null){
            if(cellElement.getCellExpandAttr().getDirection() == 0)
                sb.append(" del=\"row\"");
            else if(cellElement.getCellExpandAttr().getDirection() == 1)
                sb.append(" del=\"col\"");
        }
        CellGUIAttr guiAttr = cellElement.getCellGUIAttr();
        if(guiAttr == null)
            guiAttr = CellGUIAttr.DEFAULT_CELLGUIATTR;
        //是否可编辑
        boolean isEditable = false;
        // Editable state 0 defers to the report-level attributes, and only in that case is
        // editable="false" written. State 1 is editable, and any other value is not editable, with
        // no attribute written.
        if(guiAttr.getEditableState() == 0)
        {
            ReportGUIAttr ra = report.getReportGUIAttr();
            if(ra == null)
                ra = new ReportGUIAttr();
            isEditable = ra.isEditable();
            if(!ra.isEditable())
                sb.append(" editable=\"false\"");
        } else {
            isEditable = guiAttr.getEditableState() == 1;
        }
        //设置Tip的提示
        String tips = guiAttr.getTooltipText();
        if(tips != null)
        {
            // The tooltip is HTML-escaped and wrapped in encoded newlines, so it begins and ends
            // with a line break.
            sb.append(" title='&#10;");
            sb.append(encodeAttribute(tips));
            sb.append("&#10;'");
        }
        //设置edit显示的类型
        CellEditorDef editor = guiAttr.getCellEditorDef();
        // Editor attributes are written only for editable cells, so a read-only cell gets no
        // editor even if one is defined.
        if(editor != null && isEditable) {
            if(editor instanceof TextCellEditorDef) {
                sb.append(" editor=\"text\"");
                String regex = "";
                // Regex and error message are written only when non-empty; both getters are used
                // without a null check.
                if((regex = ((TextCellEditorDef)editor).getRegex()).length() > 0)
                    sb.append(" regex=\"").append(encodeAttribute(regex)).append("\"");
                String emsg = "";
                if((emsg = ((TextCellEditorDef)editor).getErrorMessage()).length() > 0)
                    sb.append(" emsg=\"").append(encodeAttribute(emsg)).append("\"");
                if(!((TextCellEditorDef)editor).isAllowBlank())
                    sb.append(" blank=\"false\"");
            } else if(editor instanceof NumberCellEditorDef) {
                sb.append(" editor=\"number\"");
                NumberCellEditorDef nce = (NumberCellEditorDef)editor;
                // The bounds are written only when they differ from the defaults Double.MAX_VALUE
                // and Double.MIN_VALUE (4.9E-324), so an unbounded editor sends neither mxv nor
                // mnv.
                if(nce.getMaxValue() != Double.MAX_VALUE)
                    sb.append(" mxv=\"").append(nce.getMaxValue()).append("\"");
                if(nce.getMinValue() != 4.9E-324D)
                    sb.append(" mnv=\"").append(nce.getMinValue()).append("\"");
                sb.append(" dec=\"").append(nce.getMaxDecimalLength()).append("\"");
            } else if(editor instanceof ComboBoxCellEditorDef) {
                sb.append(" editor=\"comboBox\"");
                // Combo box, checkbox and radio editors share one map list, and equal maps reuse
                // one index; for example, two cells with equal maps both get map="m0".
                Map map = cellElement.getMap();
                if(map != null)
                {
                    int mapIndex = cbMapList.indexOf(map);
                    if(mapIndex == -1)
                    {
                        cbMapList.add(map);
                        mapIndex = cbMapList.size() - 1;
                    }
                    sb.append(" map=\"m").append(mapIndex).append("\"");
                }
            } else if(editor instanceof CheckBoxFieldCellEditorDef) {
                sb.append(" editor=\"cbfld\"");
                Map map = cellElement.getMap();
                if(map != null)
                {
                    int mapIndex = cbMapList.indexOf(map);
                    if(mapIndex == -1)
                    {
                        cbMapList.add(map);
                        mapIndex = cbMapList.size() - 1;
                    }
                    sb.append(" map=\"m").append(mapIndex).append("\"");
                }
            } else if(editor instanceof RadioFieldCellEditorDef) {
                sb.append(" editor=\"rfld\"");
                Map map = cellElement.getMap();
                if(map != null)
                {
                    int mapIndex = cbMapList.indexOf(map);
                    if(mapIndex == -1)
                    {
                        cbMapList.add(map);
                        mapIndex = cbMapList.size() - 1;
                    }
                    sb.append(" map=\"m").append(mapIndex).append("\"");
                }
            } else if(editor instanceof DateCellEditorDef) {
                sb.append(" editor=\"date\"");
            } else if(editor instanceof FileCellEditorDef) {
                sb.append(" editor=\"file\"");
            }
        }
        //设置单元格样式 样式编号  基本重用原先的
        Style style = modifyStyle(cellElement.getStyle(), report, cellElement
                .getColumn(), cellElement.getRow(), cellElement.getColumnSpan(),
                cellElement.getRowSpan());//根据单元格属性进行一些调整
        // Style indices are shared with the blank cells through the same list, so equal adjusted
        // styles map to one CSS class.
        int styleIndex = cellStyleList.indexOf(style);//判断是否重用样式
        if(styleIndex < 0) {
            cellStyleList.add(style);
            styleIndex = cellStyleList.size() - 1;
        }
        sb.append(" class=\"").append("s").append(reportIndex)
        		.append('-').append(styleIndex);
        //是否为DEL
        Map attributes = cellElement.getAttributes();
        // The del marker is added as a second class name inside the class attribute, so the
        // closing quote must be appended after it.
        if(attributes != null && attributes.get("DEL") == Boolean.TRUE)
            sb.append(" del");

        
        sb.append("\"");
        //最后输出显示的格式化格式
        Format format = style.getFormat();
        // With no style format, a date editor's own format text is used, prefixed with D to mark a
        // date pattern.
        if(format == null && editor instanceof DateCellEditorDef) 
        {//根据类型调整format
        	String fText = ((DateCellEditorDef)editor).getFormatText();//设定显示格式化
            sb.append(" fmt=\"D").append(fText).append("\"");
        }
        // Date patterns get the D prefix, decimal patterns are sent as-is, and the text format is
        // sent as "T".
        if(format instanceof SimpleDateFormat){
            sb.append(" fmt=\"D").append(((SimpleDateFormat)format).toPattern()).append("\"");
        } else if(format instanceof DecimalFormat) {
            sb.append(" fmt=\"").append(((DecimalFormat)format).toPattern()).append("\"");
        } else if(format == TextFormat.getInstance()) {
            sb.append(" fmt=\"T\"");
        }
        //设置显示内容
        //判断是否是计算公式
        Object value = cellElement.getValue();
        // The fm attribute carries the formula text without its first character, and the displayed
        // value becomes the formula's computed result.
        if(value instanceof Formula){
            sb.append(" fm=\"").append(encodeAttribute(((Formula)value).getContent().substring(1))).append("\"");
            value = ((Formula)value).getResult();
        }
        String valuestr = "";
        // Painters, images and uploaded images are drawn into a PNG at the cell's spanned pixel
        // size; the width sums the spanned columns just as the height sums the rows.
        if((value instanceof Painter) || (value instanceof Image) || (value instanceof UploadedImage)) {//是图片等则输出图片
            int width = 0;
            int column = cellElement.getColumn();
            int endColumn = cellElement.getColumnSpan() + cellElement.getColumn();
            for(; column < endColumn; column++)
                width = (int)((double)width + report.getColumnWidth(column));

            valuestr = writeImageValue(cellElement, width, totalHeight, request, sessionIDInfor, sessionID);
        }else if (value != null){
        		// A date's cv is written with the date-time format, while its display uses the
        		// date-only format when the style has none.
        		if(value instanceof Date) {
				sb.append(" cv=\"").append(encodeAttribute(BaseCoreConstants.dateTimeFormat.format((Date)value))).append("\"");
				if (format == null){
					format = BaseCoreConstants.dateFormat;//单元格style没有设置格式时使用默认日期格式
				}
			} else {
				sb.append(" cv=\"").append(encodeAttribute(value)).append("\"");
			}
        		//编辑前内容不是数字, 即使设置了格式也无效, 这里修正一下
            if (format != TextFormat.getInstance() && (value instanceof String) && value.toString().length() > 0) {
                sb.append(" fmt=\"T\"");
            }
        		// The displayed text is formatted first and then HTML-encoded, so characters such
        		// as '<' show literally instead of becoming markup.
        		valuestr = PaintUtil.valueToText(value, format);
        		valuestr = HTMLWriterUtils.htmlEncode(valuestr);//HTML页面上显示'>'等字符，否则会成HTML标签了。
        }
       
        // The '>' closes the opening tag after all attributes, then comes the displayed text.
        sb.append('>').append(valuestr);
        sb.append("</td>");
        return sb;
    }

    /**
     * Escapes the five characters that could end or break a quoted HTML attribute; for example,
     * a"b becomes a&quot;b. Null becomes the text "null" through String.valueOf.
     */
    private static String encodeAttribute(Object value) {
        String s = String.valueOf(value);
        StringBuffer buf = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': buf.append("&amp;"); break;
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '"': buf.append("&quot;"); break;
                case '\'': buf.append("&#39;"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }

    private static String encodeJSString(Object value) {
        String s = String.valueOf(value);
        StringBuffer buf = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': buf.append("\\\\"); break;
                case '"': buf.append("\\\""); break;
                case '\'': buf.append("\\'"); break;
                case '\n': buf.append("\\n"); break;
                case '\r': buf.append("\\r"); break;
                case '<': buf.append("\\u003c"); break;
                case '>': buf.append("\\u003e"); break;
                case '&': buf.append("\\u0026"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Computes only the bottom and right borders, and sets top and left to 0 in black, so each
     * shared edge is drawn by just one of its two cells. A thicker top border on the cell below,
     * or a thicker left border on the cell to the right, wins along with its colour; for example,
     * bottom 1 against a top of 2 below yields 2 in that cell's top colour.
     */
    private static Style modifyStyle(Style style, Report report, int column, int row, int columnSpan, int rowSpan) {
        if(style == null)
            style = Style.DEFAULT_STYLE;
        int bottom = style.getBorderBottom();
        Color bottomColor = style.getBorderBottomColor();
        int right = style.getBorderRight();
        Color rightColor = style.getBorderRightColor();
        // The neighbour below is looked up at row + rowSpan and the one to the right at column +
        // columnSpan, so a merged cell checks just beyond its own span.
        CellElement bottomCe = report.getCellElement(column, row + rowSpan);
        if (bottomCe != null) {
            Style bottomStyle = bottomCe.getStyle();
            if(bottomStyle != null && bottomStyle.getBorderTop() > bottom) {
                bottom = bottomStyle.getBorderTop();//获取更大的边框线
                bottomColor = bottomStyle.getBorderTopColor();//获取颜色
            }
        }
        CellElement rightCe = report.getCellElement(column + columnSpan, row);
        if (rightCe != null) {
            Style rightStyle = rightCe.getStyle();
            if(rightStyle != null && rightStyle.getBorderLeft() > right) {
                right = rightStyle.getBorderLeft();
                rightColor = rightStyle.getBorderLeftColor();
            }
        }
        return style.deriveBorder(0, Color.black, bottom, bottomColor, 0, Color.black, right, rightColor);
    }

    /**
     * 单元格输出的是一个图片
     */
    private static String writeImageValue(CellElement ce, int width, int height, HttpServletRequest request, SessionIDInfor sessionIDInfor, String sessionID) {
        StringBuffer buffer = new StringBuffer();
        // Renders the cell into an ABGR image sized to its spanned width and height.
        BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g2d = bufferedImage.createGraphics();
        // White is set as the paint before painting the content.
        g2d.setPaint(Color.white);
        ce.paintContent(g2d, width, height);
        bufferedImage.flush();
        g2d.dispose();
        // The image is kept in the session, and the returned index is used by the page_image
        // request to fetch it as PNG.
        int imageIndex = sessionIDInfor.addReportPageImage(bufferedImage);//将图片保存在缓存中
        buffer.append("<img src=\"");
        buffer.append(WebUtils.createHttpURL(request));
        buffer.append("?op=page_image&sessionID=");
        buffer.append(sessionID);
        buffer.append("&imageIndex=");
        buffer.append(imageIndex);
        buffer.append("&format=png\"");
        buffer.append(">");
        return buffer.toString();
    }

    /**
     * 返回style的描述串.
     */
    private static StringBuffer convertStyleToString(Style style)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("overflow:hidden;");
        sb.append(HTMLWriterUtils.writeAlign(style));
        
        sb.append(createCSSBorder(3, style.getBorderBottom(), style.getBorderBottomColor()));
        sb.append(createCSSBorder(4, style.getBorderRight(), style.getBorderRightColor()));
        
        //根据文本样式决定是否折行
        if(style.getTextStyle() == 0)
        	sb.append("word-wrap:break-word;");
        else
        	sb.append("white-space:nowrap;");
		
        sb.append(IOHelper.createCSSFont(style.getFRFont()));
        
        Background background = style.getBackground();
        // Only colour backgrounds are written, and pure white is skipped, relying on the page's
        // default background.
        if(background instanceof ColorBackground){//背景颜色
            ColorBackground colorBackground = (ColorBackground) background;
            if(!colorBackground.getColor().equals(Color.white)) {
                //背景颜色
                sb.append("background:");
                sb.append(Utils.javaColorToCSSColor(colorBackground.getColor()));
                sb.append(";");
            }
        }
        // Indents of zero or less write no padding.
        if (style.getLeftIndent() > 0)
			sb.append("padding-left:").append(style.getLeftIndent()).append("px;");//缩进
		if(style.getRightIndent() > 0)
			sb.append("padding-right:").append(style.getRightIndent()).append("px;");//缩进
        
        return sb;
    }

    /**
     * Position codes 3 and 4 are what convertStyleToString passes for bottom and right. A border
     * type of 0 still draws a 1px #C0C0C0 line so the grid stays visible.
     */
    private static String createCSSBorder(int borderPosition, int borType, Color color) {
    	String border = "";
        if (borType == 0){//无边框时统一显示灰色细线
        	border = IOHelper.createCSSBorder(borderPosition, 1, "#C0C0C0");
        }else{
        	border = IOHelper.createCSSBorder(borderPosition, borType, color);
        }
		
		return border;
    }
    
    /**
     * Reads reportIndex, column and row from the request; a non-numeric value throws before any
     * change is made. Sheets that are not ExWorkSheet are left untouched.
     */
    private static void appendData(SessionIDInfor sessionIDInfor, HttpServletRequest request, HttpServletResponse response) throws Exception{
    	int reportIndex = Integer.parseInt(WebUtils.getHTTPRequestParameter(request, "reportIndex"));
    	int column = Integer.parseInt( request.getParameter("column"));
    	int row = Integer.parseInt( request.getParameter("row"));
     	Report report = ((WorkBook)sessionIDInfor.getExecutedReport()).getReport(reportIndex);
        if (report instanceof ExWorkSheet){
    		ExWorkSheet worksheet = (ExWorkSheet)report;
        	try {
				// On success nothing is written to the response; only a FormException's message is
				// sent back, as plain text in the server charset.
				worksheet.appendData(new ColumnRow(column, row));
			} catch (FormException e) {
				PrintWriter writer = WebUtils.createPrintWriter(response, FRContext.getFRContext().getServerConfigManager().getServerCharset());
				writer.print(e.getMessage());
				writer.flush();
				writer.close();
			}
        }
    }
        
    
    /**
     * Mirrors appendData, but removes the expanded data at the given cell.
     */
    private static void deleteData(SessionIDInfor sessionIDInfor, HttpServletRequest request, HttpServletResponse response) throws Exception{
    	int reportIndex = Integer.parseInt(WebUtils.getHTTPRequestParameter(request, "reportIndex"));
    	int column = Integer.parseInt( request.getParameter("column"));
    	int row = Integer.parseInt( request.getParameter("row"));
     	Report report = ((WorkBook)sessionIDInfor.getExecutedReport()).getReport(reportIndex);
        if (report instanceof ExWorkSheet){
    		ExWorkSheet worksheet = (ExWorkSheet)report;
        	try {
				// On success the response stays empty; a FormException message is sent to the
				// page.
				worksheet.deleteData(new ColumnRow(column, row));
			} catch (FormException e) {
				PrintWriter writer = WebUtils.createPrintWriter(response, FRContext.getFRContext().getServerConfigManager().getServerCharset());
				writer.print(e.getMessage());
				writer.flush();
				writer.close();
			}
        }
    }
    /**
     * 写工具栏
     *
     * @param httpurl
     * @param sessionIDInfor
     * @return
     */

    private static StringBuffer writeFormToolBar(String httpurl, SessionIDInfor sessionIDInfor) {
        Report report = sessionIDInfor.getReport();
        ReportWebAttr webAttr = report.getReportWebAttr();
	if (webAttr == null || !webAttr.isSpecifiedToolbar()){
		webAttr = FRContext.getFRContext().getServerConfigManager().getReportWebAttr();//默认
	}

        StringBuffer sb = new StringBuffer();
        //提交按钮，默认有
        sb.append(HTMLWriterUtils.writeExtToolbarButton(webAttr, httpurl, "/com/fr/web/images/file/save.png", Inter.getLocText("Submit"), "writeReport"));
        sb.append("\n");
        sb.append("pageToolbar.add('-');");
        //校验按钮，默认有
        sb.append(HTMLWriterUtils.writeExtToolbarButton(webAttr, httpurl, "/com/fr/web/images/verify.gif", Inter.getLocText("Verify-Verify"), "verifyReport"));
        sb.append("\n");
        sb.append("pageToolbar.add('-');");
        sb.append(" verifyReportButton.disable();");

        // The scan stops as soon as both an appendable and a deletable cell have been found, so on
        // a large report it can end early.
        boolean hasAddedTools = false,
				hasDeletedTools = false;
        for (Iterator it = report.cellIterator();it.hasNext();){
			CellElement ce = (CellElement)it.next();
			if (ce.getCellWriteAttr() != null){
				if (!hasAddedTools &&
					ce.getCellWriteAttr().getAppendType() != CellWriteAttr.APPEND_FALSE){
					hasAddedTools = true;
				}
				if (!hasDeletedTools &&
					ce.getCellWriteAttr().getDeleteType() != 0){
					hasDeletedTools = true;
				}
			}
			if (hasAddedTools && hasDeletedTools){
				break;//都有就不再继续遍历了
			}
		}
        //增加行列按钮,有增加行列的单元格才会显示.
        if (hasAddedTools){
	         // The add-row and add-column buttons appear only when some cell allows appending;
	         // both start disabled, and the column button also starts hidden.
	         sb.append(HTMLWriterUtils.writeExtToolbarButton(webAttr, httpurl, "/com/fr/web/images/appendRow.png", Inter.getLocText("Utils-Add_Row"), "appendReportRow"));
	         sb.append(HTMLWriterUtils.writeExtToolbarButton(webAttr, httpurl, "/com/fr/web/images/appendColumn.png", Inter.getLocText("Utils-Add_Column"), "appendReportColumn"));
	         sb.append("\n");
	         sb.append("pageToolbar.add('-');");
	         sb.append(" appendReportRowButton.disable();");
	         sb.append(" appendReportColumnButton.disable();");
	         sb.append(" appendReportColumnButton.hide();");
        }
        //删除行列按钮.
        if(hasDeletedTools){
        		//有可删除的单元格才会显示
	         sb.append(HTMLWriterUtils.writeExtToolbarButton(webAttr, httpurl, "/com/fr/web/images/deleteRow.png", Inter.getLocText("Utils-Delete_Row"), "deleteReportRow"));
	         sb.append(HTMLWriterUtils.writeExtToolbarButton(webAttr, httpurl, "/com/fr/web/images/deleteColumn.png", Inter.getLocText("Utils-Delete_Column"), "deleteReportColumn"));
	         sb.append("\n");
	         sb.append("pageToolbar.add('-');");
	         sb.append(" deleteReportRowButton.disable();");
	         sb.append(" deleteReportColumnButton.disable();");
	         sb.append(" deleteReportColumnButton.hide();");
        }
        
        // Each optional button is added only when the web attributes enable it, in a fixed order,
        // each followed by a separator.
        if(webAttr.isShowPrintClient()){//客户端打印
            sb.append(HTMLWriterUtils.writeExtToolbarButton(webAttr, httpurl, webAttr.getPdfPrintIconObject(), Inter.getLocText("Utils-Print[Client]"), "printReportClient"));
            sb.append("\n");
            sb.append("pageToolbar.add('-');");
        }
        if(webAttr.isShowPrint()){//服务器打印
            sb.append(HTMLWriterUtils.writeExtToolbarButton(webAttr, httpurl, webAttr.getServerPrintIconObject(), Inter.getLocText("ReportServerP-Print[Server]"), "printReportServer"));
            sb.append("\n");
            sb.append("pageToolbar.add('-');");
        }
        if(webAttr.isShowPDF()){//PDF导出
			sb.append(HTMLWriterUtils.writeExtToolbarButton(webAttr, httpurl, webAttr.getPdfIconObject(), Inter.getLocText("ReportServerP-PDF"), "exportReportToPDF"));
			sb.append("\n");
			sb.append("pageToolbar.add('-');");
		}
        if(webAttr.isShowExcel()){//Excel导出
           sb.append(HTMLWriterUtils.writeExtToolbarButton(webAttr, httpurl, webAttr.getExcelIconObject(), Inter.getLocText("Excel"), "exportReportToExcel"));
           sb.append("\n");
           sb.append("pageToolbar.add('-');");
       }
        if(webAttr.isShowExport()){//导出
           sb.append(HTMLWriterUtils.writeExtToolbarButton(webAttr, httpurl, webAttr.getExportIconObject(), Inter.getLocText("Export"), "exportReport"));
           sb.append("\n");
           sb.append("pageToolbar.add('-');");
        }
        if(webAttr.isShowEmail()){//邮件
        		sb.append(HTMLWriterUtils.writeExtToolbarButton(webAttr, httpurl, webAttr.getEmailIconObject(), Inter.getLocText("Email"), "emailReport"));
    			sb.append("\n");
    			sb.append("pageToolbar.add('-');");
        }
        // A text item is always appended last, and the page script can set its text to show
        // messages on the toolbar.
        sb.append("messageItem = new Ext.Toolbar.TextItem(\"\");" +
        		"pageToolbar.add(messageItem);");//工具栏上的消息提示项
        return sb;
    }
}

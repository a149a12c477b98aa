/*
 * Runs a scheduled export: each configured reportlet path is turned into a report with its stored
 * parameters, and all the results are merged into one WorkBook that is written to disk once per
 * enabled format. run resolves the output directory and the run time, builds the combined
 * workbook, then calls saveFile for PDF, Excel, Word and XML in that order. saveFile builds a file
 * name from the action name and a date derived from the task's period type. readXML and writeXML
 * round-trip the flags, the saved directory and the ReportletInfo children. ScheduleTask builds
 * this class from XML, wraps its output, and calls run at each trigger.
 */
package com.fr.web.schedule;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.cellElement.Formula;
import com.fr.report.io.ExcelExporter;
import com.fr.report.io.Exporter;
import com.fr.report.io.PDFExporter;
import com.fr.report.io.TemplateExporter;
import com.fr.report.io.WordExporter;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;
import com.fr.util.Utils;
import com.fr.web.Reportlet;
import com.fr.web.ReportletRequest;
import com.fr.web.core.ReportletRequestImp;
import com.fr.web.core.WebUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 报表填报定任务.
 * 
 */
public class ReportletScheduleAction extends AbstractScheduleAction {

	// 报表列表.
	private List reportletInfoList = new ArrayList();

	// 是否保存PDF文件.
	private boolean savePDF = false;

	// 是否保存Excel文件.
	private boolean saveExcel = false;

	// 是否保存Word文件.
	private boolean saveWord = false;

	// 是否保存XML文件.
	private boolean saveXML = false;

	// 保存文件的路径.
	private String savedDirectoryPath = null;

	// 是否Email PDF文件.
	private boolean emailPDF = false;

	// 是否Email Excel文件.
	private boolean emailExcel = false;

	// 是否Email Word文件.
	private boolean emailWord = false;

	// 是否Email XML文件.
	private boolean emailXML = false;

	/**
	 * 构造函数.
	 */
	public ReportletScheduleAction() {
		super();
	}

	/**
	 * 取得子报表对象数量.
	 */
	public int getReportletInfoCount() {
		return reportletInfoList.size();
	}

	/**
	 * 取得某个子报表.
	 */
	public ReportletInfo getReportletInfo(int index) {
		return (ReportletInfo) reportletInfoList.get(index);
	}

	/**
	 * 添加子报表.
	 */
	public void addReportletInfo(ReportletInfo reportletInfo) {
		reportletInfoList.add(reportletInfo);
	}

	/**
	 * 设置报表集合中的某个报表.
	 */
	public void setReportletInfo(int index, ReportletInfo reportletInfo) {
		reportletInfoList.set(index, reportletInfo);
	}

	/**
	 * 清空报表.
	 */
	public void clearReportletInfos() {
		reportletInfoList.clear();
	}

	/**
	 * 获取与此 Action 关联的文件的保存路径.
	 */
	public String getSavedDirectoryPath() {
		return savedDirectoryPath;
	}

	/**
	 * 设置与此 Action 关联的文件的保存目录.
	 */
	public void setSavedDirectoryPath(String savedDirectoryPath) {
		this.savedDirectoryPath = savedDirectoryPath;
	}

	/**
	 * 判断是否保存为PDF文件.
	 */
	public boolean isSavePDF() {
		return savePDF;
	}

	/**
	 * 设置是否保存为PDF文件.
	 */
	public void setSavePDF(boolean savePDF) {
		this.savePDF = savePDF;
	}

	/**
	 * 判断是否保存为Excel文件.
	 */
	public boolean isSaveExcel() {
		return saveExcel;
	}

	/**
	 * 设置是否保存为Excel文件.
	 */
	public void setSaveExcel(boolean saveExcel) {
		this.saveExcel = saveExcel;
	}

	/**
	 * 判断是否保存为Word文件.
	 */
	public boolean isSaveWord() {
		return saveWord;
	}

	/**
	 * 设置是否保存为Word文件.
	 */
	public void setSaveWord(boolean saveWord) {
		this.saveWord = saveWord;
	}

	/**
	 * 判断是否保存为XML文件.
	 */
	public boolean isSaveXML() {
		return saveXML;
	}

	/**
	 * 设置是否保存为XML文件.
	 */
	public void setSaveXML(boolean saveXML) {
		this.saveXML = saveXML;
	}

	/**
	 * 是否以PDF格式发送邮件.
	 */
	public boolean isEmailPDF() {
		return emailPDF;
	}

	/**
	 * 设置是否以PDF格式发送邮件.
	 */
	public void setEmailPDF(boolean emailPDF) {
		this.emailPDF = emailPDF;
	}

	/**
	 * 是否以Excel格式发送邮件.
	 */
	public boolean isEmailExcel() {
		return emailExcel;
	}

	/**
	 * 设置是否以Excel格式发送邮件.
	 */
	public void setEmailExcel(boolean emailExcel) {
		this.emailExcel = emailExcel;
	}

	/**
	 * 是否以Word格式发送邮件.
	 */
	public boolean isEmailWord() {
		return emailWord;
	}

	/**
	 * 设置是否以Word格式发送邮件.
	 */
	public void setEmailWord(boolean emailWord) {
		this.emailWord = emailWord;
	}

	/**
	 * 是否以XML格式发送邮件.
	 */
	public boolean isEmailXML() {
		return emailXML;
	}

	/**
	 * 设置是否以XML格式发送邮件.
	 */
	public void setEmailXML(boolean emailXML) {
		this.emailXML = emailXML;
	}

	/**
	 * 任务执行过程.
	 */
	public void run(ScheduleTask task, long time) {
		// Fills in the application root path only when the core context lacks one, taking it from
		// the servlet context. Later code builds the default output directory by plain string
		// concatenation.
		FRCoreContext fr = FRCoreContext.getFRCoreContext();
		if (fr.getRealPath() == null) {
			String realPath = FRContext.getFRContext().getServletContext()
					.getRealPath("/");

			// A trailing separator is forced so that the concatenation below yields a real child
			// path. For example, "/srv/app" becomes "/srv/app/", and the default directory becomes
			// "/srv/app/reportlets" rather than "/srv/appreportlets".
			if (!realPath.endsWith("/") && !realPath.endsWith("\\")) {
				realPath = realPath + File.separator;
			}
			
			fr.setRealPath(realPath);
		}

		File dir = null;
		String directoryPath = getSavedDirectoryPath();
		// A null, empty or whitespace-only saved path falls back to the "reportlets" folder under
		// the application root.
		if (directoryPath != null && directoryPath.trim().length() != 0) {
			dir = new File(directoryPath);
		} else {
			dir = new File(fr.getRealPath() + "reportlets");
		}

		if (!dir.exists()) {
			Utils.mkdirs(dir);
		}

		// The trigger time is turned into a Calendar once. The same instant is bound to $date in
		// parameter formulas and drives the file-name dates in saveFile.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);

		// One workbook collects the sheets from every reportlet, so each export format produces a
		// single file per run, not one file per reportlet.
		WorkBook workBook = new WorkBook();
		int reportletInfoCount = getReportletInfoCount();
		for (int i = 0; i < reportletInfoCount; i++) {
			ReportletInfo reportletInfo = getReportletInfo(i);
			String path = reportletInfo.getReporletPath();
			// ReportletInfo entries without a path are skipped without any log message.
			if (path == null) {// 路径为空
				continue;
			}

			Report report = null;
			try {
				Reportlet reportlet = WebUtils.initReportletFromPath(path);
				if (reportlet == null) {
					System.err.println("Not found reportlet: " + path);
				}

				// A fresh request is built per reportlet, carrying the reportlet path and the
				// parameters set below, so that createReport can see them the same way it sees a
				// web request.
				ReportletRequest req = new ReportletRequestImp();
				req.setParameter("reportlet", path);

				// 设置参数.
				int parameterCount = reportletInfo.getParameterCount();
				for (int j = 0; j < parameterCount; j++) {
					Parameter parameter = reportletInfo.getParameter(j);
					String name = parameter.getName();
					Object value = parameter.getValue();
					// Formula-valued parameters are evaluated at run time with $date bound to the
					// trigger time; other values are passed through unchanged. If evaluation
					// throws, the exception is logged and that parameter is simply not set on the
					// request.
					if (value instanceof Formula) {
						Formula formula = (Formula) value;
						Calculator c = new Calculator();
						try {
							c.set("$date", cal.getTime());
							String text = formula.getContent();
							// A leading "=" is stripped before evaluation. For example, "=$date"
							// is evaluated as "$date".
							if (text.startsWith("=")) {
								text = text.substring(1);
							}
							req.setParameter(name, c.eval(text));
						} catch (Exception e) {
							FRCoreContext.log(e);
						}
					} else {
						req.setParameter(name, value);
					}
				}

				report = reportlet.createReport(req);
				// 设置参数.
				Parameter[] parameters = report.getParameters();
				if (parameters != null) {
					for (int j = 0; j < parameters.length; j++) {
						parameters[j].setValue(req.getParameter(parameters[j].getName()));
					}
				}

				if (report == null) {
					System.err.println("Not found reportlet: " + path);
				}
			} catch (Exception e) {
				// Any failure while building one reportlet is logged and that reportlet is
				// dropped, but the remaining reportlets are still processed.
				FRCoreContext.log(e);
				continue;
			}
				
			if (report == null) {
				System.err.println("Not found reportlet: " + path);
			} else if (report instanceof WorkBook) {
				WorkBook wb = (WorkBook) report;
				for (int j = 0; j < wb.getReportCount(); j++) {
					workBook.addReport(wb.getReport(j));
				}
			} else {
				workBook.addReport(report);
			}
		}

		// All four formats share one try block. An exception in an earlier format is logged and
		// also prevents the later formats from being written in this run.
		try {
			if (isSavePDF()) {
				saveFile(task, cal, dir, workBook, new PDFExporter(), "pdf");
			}

			if (isSaveExcel()) {
				// The Excel and XML exports receive the result of workBook.execute(), while the
				// PDF and Word exports receive the workbook itself.
				saveFile(task, cal, dir, workBook.execute(),
						new ExcelExporter(), "xls");
			}

			if (isSaveWord()) {
				saveFile(task, cal, dir, workBook, new WordExporter(), "doc");
			}

			if (isSaveXML()) {
				saveFile(task, cal, dir, workBook.execute(),
						new TemplateExporter(), "xml");
			}
		} catch (Exception e) {
			FRCoreContext.log(e);
		}
	}

	/**
	 * Builds the file name as action name, "-", a date, "." and the extension, then streams the
	 * export into that file inside dir. For HOURLY and ONLY_ONCE tasks no date is appended, so the
	 * name is like "name-.pdf" and each run overwrites the previous file.
	 */
	private void saveFile(ScheduleTask task, Calendar cal, File dir,
			Report report, Exporter exporter, String extName) throws Exception {
		// The Calendar is cloned because the branches below shift it, and run reuses the same
		// instance for every format.
		cal = (Calendar) cal.clone();
		StringBuffer sBuffer = new StringBuffer(getName());
		sBuffer.append("-");
		if (task.getType() == ScheduleTask.DAILY) {// DAILY
			// DAILY labels the file with the date one hour before the trigger. For example, a
			// trigger at 00:30 on 2 March gives "name-<year>-3-1".
			cal.setTimeInMillis(cal.getTimeInMillis() - 3600 * 1000);
			sBuffer.append(cal.get(Calendar.YEAR));
			sBuffer.append("-");
			sBuffer.append(cal.get(Calendar.MONTH) + 1);
			sBuffer.append("-");
			sBuffer.append(cal.get(Calendar.DAY_OF_MONTH));
		} else if (task.getType() == ScheduleTask.MONTHLY) { // MONTHLY
			// MONTHLY names the month before the trigger, without moving the Calendar.
			// Calendar.MONTH is zero-based, so the raw value is already the previous month's
			// number; January (0) maps to 12 of the previous year. The day-of-month stays the
			// trigger's own day.
			if (cal.get(Calendar.MONTH) == 0) {
				sBuffer.append(cal.get(Calendar.YEAR) - 1);
				sBuffer.append("-");
				sBuffer.append(12);
				sBuffer.append("-");
				sBuffer.append(cal.get(Calendar.DAY_OF_MONTH));
			} else {
				sBuffer.append(cal.get(Calendar.YEAR));
				sBuffer.append("-");
				sBuffer.append(cal.get(Calendar.MONTH));
				sBuffer.append("-");
				sBuffer.append(cal.get(Calendar.DAY_OF_MONTH));
			}
		} else if (task.getType() == ScheduleTask.WEEKLY) {// WEEKLY
			// WEEKLY shifts the Calendar back 7×24 hours and uses the resulting date, with the
			// month converted to one-based.
			cal.setTimeInMillis(cal.getTimeInMillis() - 3600 * 1000 * 24 * 7);
			sBuffer.append(cal.get(Calendar.YEAR));
			sBuffer.append("-");
			sBuffer.append(cal.get(Calendar.MONTH) + 1);
			sBuffer.append("-");
			sBuffer.append(cal.get(Calendar.DAY_OF_MONTH));
		} else if (task.getType() == ScheduleTask.YEALY) {
			// YEALY uses the previous year but keeps the trigger's month and day.
			sBuffer.append(cal.get(Calendar.YEAR) - 1);
			sBuffer.append("-");
			sBuffer.append(cal.get(Calendar.MONTH) + 1);
			sBuffer.append("-");
			sBuffer.append(cal.get(Calendar.DAY_OF_MONTH));
		}

		sBuffer.append(".");
		sBuffer.append(extName);

		// The directory is checked again because saveFile may be called after it was removed, and
		// FileOutputStream fails if the parent directory is missing.
		if (!dir.exists()) {
			Utils.mkdirs(dir);
		}

		File f = new File(dir, sBuffer.toString());
		FRContext.getFRContext().getLogger()
				.log(Level.INFO, "Save File: " + f);
		FileOutputStream out = new FileOutputStream(f);
		// The stream is closed in finally, so a failed export does not leave the file handle open.
		// Exceptions still propagate to run.
		try {
			exporter.setOutputStream(out);
			exporter.exportReport(report);
		} finally {
			out.close();
		}
	}

	/**
	 * 从XML文件读取对象.
	 */
	public void readXML(Element parent) {
		// Reads only direct child elements, and unknown tags are ignored. The reportlet list is
		// not cleared first, so reading into an action that already has entries appends to them.
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node c = nodes.item(i);
			if (c instanceof Element) {
				Element e = (Element) c;
				String nodeName = e.getTagName();
				if ("Action".equals(nodeName)) {
					String value;

					if ((value = BaseUtils.getAttrValue(e, "name")) != null) {
						setName(value);
					}

					if ((value = BaseUtils.getAttrValue(e, "savePDF")) != null) {
						// Boolean.valueOf yields true only for "true" in any letter case; any
						// other present value sets the flag to false, and an absent attribute
						// leaves the current value.
						setSavePDF(Boolean.valueOf(value));
					}

					if ((value = BaseUtils.getAttrValue(e, "saveExcel")) != null) {
						setSaveExcel(Boolean.valueOf(value));
					}

					if ((value = BaseUtils.getAttrValue(e, "saveWord")) != null) {
						setSaveWord(Boolean.valueOf(value));
					}

					if ((value = BaseUtils.getAttrValue(e, "saveXML")) != null) {
						setSaveXML(Boolean.valueOf(value));
					}

					if ((value = BaseUtils.getAttrValue(e, "emailPDF")) != null) {
						setEmailPDF(Boolean.valueOf(value));
					}

					if ((value = BaseUtils.getAttrValue(e, "emailExcel")) != null) {
						setEmailExcel(Boolean.valueOf(value));
					}

					if ((value = BaseUtils.getAttrValue(e, "emailWord")) != null) {
						setEmailWord(Boolean.valueOf(value));
					}

					if ((value = BaseUtils.getAttrValue(e, "emailXML")) != null) {
						setEmailXML(Boolean.valueOf(value));
					}
				} else if ("SavedDirectory".equals(nodeName)) {
					String path = BaseUtils.getElementValue(e);
					if (path != null) {
						// The element text is trimmed before it is stored, which undoes any
						// whitespace around the path in the file.
						setSavedDirectoryPath(path.trim());
					}
				} else if ("ReportletInfo".equals(nodeName)) {
					ReportletInfo reportletInfo = new ReportletInfo();
					reportletInfo.readXML(e);
					addReportletInfo(reportletInfo);
				}
			}
		}
	}

	/**
	 * 将XML输出到写入流.
	 */
	public void writeXML(PrintWriter writer) {
		// Emits only the inner content. ScheduleTask.writeXML wraps it in a ScheduleAction element
		// that carries the class name, and readXML above expects this Action, SavedDirectory and
		// ReportletInfo layout.
		writer.println("<Action name=\"" + BaseXMLUtils.xmlAttrEncode(getName())
				+ "\"" + " savePDF=\"" + isSavePDF() + "\""
				+ " saveExcel=\"" + isSaveExcel() + "\""
				+ " saveWord=\"" + isSaveWord() + "\""
				+ " saveXML=\"" + isSaveXML() + "\""
				+ " emailPDF=\"" + isEmailPDF() + "\""
				+ " emailExcel=\"" + isEmailExcel() + "\""
				+ " emailWord=\"" + isEmailWord() + "\""
				+ " emailXML=\"" + isEmailXML() + "\"" + " />");

		// A null directory is omitted entirely, so on reading back the field stays null and run
		// uses the default reportlets folder.
		if (getSavedDirectoryPath() != null) {
			writer.print("<SavedDirectory>");
			writer.print(BaseXMLUtils.xmlAttrEncode(getSavedDirectoryPath()));
			writer.println("</SavedDirectory>");
		}

		// 子报表列表.
		int reportletInfoCount = getReportletInfoCount();
		for (int i = 0; i < reportletInfoCount; i++) {
			ReportletInfo reportletInfo = getReportletInfo(i);
			reportletInfo.writeXML(writer);
		}
	}

}

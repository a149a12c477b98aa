/*
 * Holds the web-server settings for a report: title, mail server login and sender address, server
 * printers and printer groups, and toolbar options with one icon per toolbar button. readXML walks
 * the child elements of a root element and sends Title, ServerPrinter, EmailManager and
 * ToolbarManager either to setters or to the private readPrinter and readToolbar helpers. writeXML
 * emits the same element names, so a written block can be read back. Each toolbar icon is either a
 * classpath path string or a ToolbarIconNameImage carrying an embedded image, and readIconObejct,
 * writeIconObejct and createIconImage all branch on that split. The nested WriteInterface keeps
 * four display flags with its own read and write pair.
 */
package com.fr.report;

import com.fr.base.BaseUtils;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.ObjectXML;
import com.fr.report.core.ToolbarIconNameImage;

import java.awt.Image;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 报表平台其他属性.
 * 
 * <p>Title: Formula Report Report Plateform Attributes </p>  
 * <p>Description: This class is used to store the report server attributes.</p> 
 * 
 */
public class ReportWebAttr implements Cloneable, Serializable {

	/**
	 * Stays null until set or read; writeXML omits the Title element while it is null.
	 */
	private String title = null; //服务器显示内容
	
	/**
	 * Mail settings come from the attributes of EmailManager and are written back as attribute
	 * text.
	 */
	private String mailHost = null; //邮件服务器
	private String user = null;
	private String password = null;
	private String fromEmailAddress = null; //from地址
	
	/**
	 * Both arrays are null until set or read; readPrinter replaces them with an array one element
	 * longer for each Printer or Group element it reads.
	 */
	private String printers[]; //打印机
	private String printerGroups[]; //打印机组
	
	/**
	 * Controls whether writeXML emits the ToolbarManager block at all; while this is false, none
	 * of the toolbar fields below are saved.
	 */
	private boolean specifiedToolbar = false; //是否指定工具条
	/**
	 * Parsed with Integer.parseInt in readToolbar and written back as its decimal text.
	 */
	private int toolbarPosition = 1; //工具条在网页上的位置
	/**
	 * Each icon field holds either a classpath path String, as these defaults do, or a
	 * ToolbarIconNameImage read from embedded XML. writeIconObejct and createIconImage check for
	 * the latter and otherwise call toString(), so a null value here would fail in both.
	 */
	private Object firstIconObject = "/com/fr/web/images/first.png"; //向前翻页图标文件
	private Object previousIconObject = "/com/fr/web/images/previous.png"; //向后翻页图标文件
	private Object nextIconObject = "/com/fr/web/images/next.png";     //向前翻页图标文件
	private Object lastIconObject = "/com/fr/web/images/last.png";     //向后翻页图标文件
	private Object pageSetupIconObject = "/com/fr/web/images/pageSetup.png";     //设置页面图标文件
	private Object pdfPrintIconObject = "/com/fr/web/images/pdfPrint.png";     //PDF打印图标文件
	private Object pdfIconObject = "/com/fr/web/images/pdf.png";    //PDF显示图标文件
	private Object excelIconObject = "/com/fr/web/images/excel.png";    //Excel显示图标文件
	private Object serverPrintIconObject = "/com/fr/web/images/serverPrint.png";    //服务器打印图标文件
	private Object exportIconObject = "/com/fr/web/images/export.png";     //导出图标文件
	private Object emailIconObject = "/com/fr/web/images/email.png";     //Email图标文件 

	private boolean isIconVisible = true; //图标是否可见
	private boolean isTextVisible = true; //文字是否可见

	private boolean showPageSetup = true; //是否显示页面设置
	private boolean showPrintClient = true; //是否显示打印client
	private boolean showPDF = false; //是否显示PDF
	private boolean showExcel = false; //是否显示Excel
	private boolean showPrint = true; //是否显示服务器打印
	private boolean showExport = true; //是否显示导出
	private boolean showEmail = true; //是否显示发送Email

	/**
	 * Because WriteInterface is a non-static inner class, this instance is bound to this
	 * ReportWebAttr, and clone copies the reference rather than building a new one.
	 */
	private WriteInterface writeInterface = new WriteInterface();
	
	/**
	 * 构造方法。
	 */
	public ReportWebAttr() {
	}


	/**
	 * Return the content showed on Web Server <br>
	 */
	public String getTitle() {
		return title;
	}

    /**
     * set the content showed on Web Server
     * @param title the content
     */
	public void setTitle(String title) {
		this.title = title;
	}

    /**
     * get the Mail Host
     * @return the mail host
     */
	public String getMailHost() {
		return mailHost;
	}
	
    /**
     * set the Mail Host
     * @param mailHost the mail host
     */
	public void setMailHost(String mailHost) {
		this.mailHost = mailHost;
	}

    /**
     * get the mail user
     * @return the mail user
     */
	public String getUser() {
		return user;
	}

    /**
     * set the mail user
     * @param user the mail user
     */
	public void setUser(String user) {
		this.user = user;
	}

    /**
     * get the mail user password
     * @return the mail user password
     */
	public String getPassword() {
		return password;
	}

	/**
	 * set the mail user password
	 * @param password the mail user password
	 */
	public void setPassword(String password) {
		this.password = password;
	}

    /**
     * get the from email address
     * @return the from email address
     */
	public String getFromEmailAddress() {
		return fromEmailAddress;
	}

    /**
     * set the from email address
     * @param fromEmailAddress the from email address
     */
	public void setFromEmailAddress(String fromEmailAddress) {
		this.fromEmailAddress = fromEmailAddress;
	}

    /**
     * @return the printers.
     */
	public String[] getPrinters() {
		return printers;
	}

	/**
	 * @param printers pintrers.
	 */
	public void setPrinters(String[] printers) {
		// Stores the given array reference; readPrinter later builds a fresh array rather than
		// writing into this one.
		this.printers = printers;
	}

    public String[] getPrinterGroups() {
        return printerGroups;
    }

    public void setPrinterGroups(String printerGroups[]) {
        this.printerGroups = printerGroups;
    }

	/**
	 * 是否指定工具条
	 * 
	 * @return specifiedToolbar 是否指定工具条
	 */
	public boolean isSpecifiedToolbar() {
		return specifiedToolbar;
	}

	/**
	 * 设置是否指定工具条
	 * 
	 * @param specifiedToolbar
	 *            false为默认工具条，true为指定工具条
	 */
	public void setSpecifiedToolbar(boolean specifiedToolbar) {
		this.specifiedToolbar = specifiedToolbar;
	}

	/**
	 * 获取工具条位置
	 * 
	 * @return toolbarPosition 工具条位置
	 */
	public int getToolbarPosition() {
		return toolbarPosition;
	}

	/**
	 * 设置工具条位置
	 * 
	 * @param toolbarPosition 工具条位置
	 */
	public void setToolbarPosition(int toolbarPosition) {
		this.toolbarPosition = toolbarPosition;
	}

    /**
     * 获取向后翻页图标文件
     * @return 图标文件
     */
	public Object getFirstIconObject() {
		return firstIconObject;
	}

    /**
     * 设置向后翻页图标文件
     * @param o 程序的classPath下文件
     */
	public void setFirstIconObject(Object o) {
		this.firstIconObject = o;
	}

    /**
     * 获取向前翻页图标文件
     * @return 图标文件
     */
	public Object getPreviousIconObject() {
		return previousIconObject;
	}

    /**
     * 设置向前翻页图标文件
     * @param o 程序的classPath下文件
     */
	public void setPreviousIconObject(Object o) {
		this.previousIconObject = o;
	}

    /**
     * 获取向前翻页图标文件
     * @return 图标文件
     */
	public Object getNextIconObject() {
		return nextIconObject;
	}

    /**
     * 设置向前翻页图标文件
     * @param o 程序的classPath下文件
     */
	public void setNextIconObject(Object o) {
		this.nextIconObject = o;
	}

    /**
     * 获取向后翻页图标文件
     * @return 图标文件
     */
	public Object getLastIconObject() {
		return lastIconObject;
	}

	
    /**
     * 设置向后翻页图标文件
     * @param o 程序的classPath下文件
     */
	public void setLastIconObject(Object o) {
		this.lastIconObject = o;
	}

    /**
     * 获取页面设置图标文件
     * @return 图标文件
     */
	public Object getPageSetupIconObject() {
		return pageSetupIconObject;
	}

    /**
     * 设置页面设置图标文件
     * @param o 程序的classPath下文件
     */
	public void setPageSetupIconObject(Object o) {
		this.pageSetupIconObject = o;
	}

    /**
     * 获取打印PDF图标文件
     * @return 图标文件
     */
	public Object getPdfPrintIconObject() {
		return pdfPrintIconObject;
	}

    /**
     * 设置打印PDF图标文件
     * @param o 程序的classPath下文件
     */
	public void setPdfPrintIconObject(Object o) {
		this.pdfPrintIconObject = o;
	}

    /**
     * 获取显示PDF图标文件
     * @return 图标文件
     */
	public Object getPdfIconObject() {
		return pdfIconObject;
	}

    /**
     * 设置显示PDF图标文件
     * @param o 程序的classPath下文件
     */
	public void setPdfIconObject(Object o) {
		this.pdfIconObject = o;
	}

    /**
     * 获取显示Excel图标文件
     * @return 图标文件
     */
	public Object getExcelIconObject() {
		return excelIconObject;
	}

    /**
     * 设置显示Excel图标文件
     * @param o 程序的classPath下文件
     */
	public void setExcelIconObject(Object o) {
		this.excelIconObject = o;
	}

    /**
     * 获取服务器打印图标文件
     * @return 图标文件
     */
	public Object getServerPrintIconObject() {
		return serverPrintIconObject;
	}

	
    /**
     * 设置服务器打印图标文件
     * @param o 程序的classPath下文件
     */
	public void setServerPrintIconObject(Object o) {
		this.serverPrintIconObject = o;
	}

    /**
     * 获取输出图标文件
     * @return 图标文件
     */
	public Object getExportIconObject() {
		return exportIconObject;
	}

    /**
     * 设置输出图标文件
     * @param o 程序的classPath下文件
     */
	public void setExportIconObject(Object o) {
		this.exportIconObject = o;
	}

    /**
     * 获取Email图标文件
     * @return 图标文件
     */
	public Object getEmailIconObject() {
		return emailIconObject;
	}

    /**
     * 设置Email图标文件
     * @param o 程序的classPath下文件
     */
	public void setEmailIconObject(Object o) {
		this.emailIconObject = o;
	}

    /**
     * 返回图标是否可见
     */
	public boolean isIconVisible() {
		return isIconVisible;
	}

    /**
     * 设置图标是否可见
     * @param isIconVisible 是否可见
     */
	public void setIconVisible(boolean isIconVisible) {
		this.isIconVisible = isIconVisible;
	}

    /**
     * 返回文字是否可见
     */
	public boolean isTextVisible() {
		return isTextVisible;
	}

    /**
     * 设置文字是否可见
     * @param isTextVisible 是否可见
     */
	public void setTextVisible(boolean isTextVisible) {
		this.isTextVisible = isTextVisible;
	}
	
	
    /**
     * 是否显示页面设置
     * @return 是否显示页面设置
     */
	public boolean isShowPageSetup() {
		return showPageSetup;
	}

    /**
     * 设置是否显示页面设置
     * @param showPageSetup 是否显示页面设置
     */
	public void setShowPageSetup(boolean showPageSetup) {
		this.showPageSetup = showPageSetup;
	}
	
	
    /**
     * 是否显示打印Client
     * @return 是否显示打印Client
     */
	public boolean isShowPrintClient() {
		return showPrintClient;
	}

    /**
     * 设置是否显示打印Client
     * @param showPrintClient 是否显示打印Client
     */
	public void setShowPrintClient(boolean showPrintClient) {
		this.showPrintClient = showPrintClient;
	}
	
	
    /**
     * 是否显示PDF
     * @return 是否显示PDF
     */
	public boolean isShowPDF() {
		return showPDF;
	}

    /**
     * 设置是否显示PDF
     * @param showPDF 是否显示PDF
     */
	public void setShowPDF(boolean showPDF) {
		this.showPDF = showPDF;
	}
	public boolean isShowExcel() {
		return showExcel;
	}

	public void setShowExcel(boolean showExcel) {
		this.showExcel = showExcel;
	}
		
    /**
     * 是否显示服务器打印
     * @return 是否显示服务器打印
     */
	public boolean isShowPrint() {
		return showPrint;
	}

    /**
     * 设置是否显示服务器打印
     * @param showPrint 是否显示服务器打印
     */
	public void setShowPrint(boolean showPrint) {
		this.showPrint = showPrint;
	}
	
	
    /**
     * 是否显示导出 
     * @return 是否显示导出
     */
	public boolean isShowExport() {
		return showExport;
	}

    /**
     * 设置是否显示导出
     * @param showExport 是否显示导出
     */
	public void setShowExport(boolean showExport) {
		this.showExport = showExport;
	}
	
	
    /**
     * 是否显示Email
     * @return 是否显示Email
     */
	public boolean isShowEmail() {
		return showEmail;
	}

    /**
     * 设置是否显示Email
     * @param showEmail 是否显示Email
     */
	public void setShowEmail(boolean showEmail) {
		this.showEmail = showEmail;
	}
	
	/**
	 * Read the reportWebAttr from the XML. <br>
	 *
	 * @param element the root element 
	 */
	public void readXML(Element element) {

        // Only direct children are examined; unknown element names are ignored.
        NodeList list = element.getChildNodes();
		//遍历列表
		for (int i = 0; i < list.getLength(); i++) {
			Node o = list.item(i);

			// Text, comment and other non-element nodes between the tags are skipped.
			if (o instanceof Element) {
				Element ele = (Element) o;

				String name = ele.getNodeName();
				if (name.equals("Title"))  {
					String value = null;
                    // A missing value, an empty string or the literal text "null" leaves the
                    // previous title in place rather than clearing it.
                    if ((value = BaseUtils.getElementValue(ele)) != null && !value.equals("null") && value.length() > 0) {
						setTitle(value);
					}

				} else if (name.equals("ServerPrinter")) {
					readPrinter(ele);

				} else if (name.equals("EmailManager")) {
					//邮件服务器信息

					String attrValue = null;
                    // Each mail attribute is applied only when it is present, so absent attributes
                    // keep their earlier values.
                    if ((attrValue = BaseUtils.getAttrValue(ele, "mailHost")) != null) {
                        setMailHost(attrValue);
                    }
                    if ((attrValue = BaseUtils.getAttrValue(ele, "fromEmailAddress")) != null) {
                        setFromEmailAddress(attrValue);
                    }

                    if ((attrValue = BaseUtils.getAttrValue(ele, "password")) != null) {
                        setPassword(attrValue);
                    }

                    if ((attrValue = BaseUtils.getAttrValue(ele, "user")) != null) {
                        setUser(attrValue);
                    }

				} else if (name.equals("ToolbarManager")) {
					readToolbar(ele);

				}
			}
		}
	}

	/**
	 * 读取打印机
	 *
	 * @param ele the element 
	 */
	private void readPrinter(Element ele) {
	    // Appends to whatever printers and groups already exist instead of replacing them, so
	    // reading the same XML twice into one object duplicates every entry.
	    NodeList list = ele.getChildNodes();
		//遍历列表
		for (int i = 0; i < list.getLength(); i++) {
			Node o = list.item(i);

			if (o instanceof Element) {
				Element ele2 = (Element) o;

				String name = ele2.getNodeName();
				String value = null;

				if (name.equals("Printer")) {
                    // Only a null value skips the element; unlike Title, empty text or "null" is
                    // not filtered out here.
                    if ((value = BaseUtils.getElementValue(ele2)) != null) {
						List ls = new ArrayList();

						//打印机
					    String printerArray[] = getPrinters();
						// The null check in the loop condition covers the first Printer, when no
						// array exists yet. For example, with an existing {"A"} and a Printer
						// value "B", ls becomes [A, B] and a new two-element array replaces the
						// old one.
						for (int j = 0; printerArray != null && j < printerArray.length; j++) {
							ls.add(printerArray[j]);
						}
						// No duplicate check is made, so the same printer name can appear twice.
						ls.add(value);

						// The new array is always exactly one longer than the old one; toString on
						// each list entry gives back the stored strings.
						int k = ls.size();
						printerArray = new String[k];
						for (int j = 0; j < k; j++) {
							printerArray[j] = ls.get(j).toString();
						}

						setPrinters(printerArray);
					}
				}
				// This is a separate if rather than an else-if, but the two names differ, so each
				// element matches at most one branch.
				if (name.equals("Group")) {
                    if ((value = BaseUtils.getElementValue(ele2)) != null) {
                        List ls = new ArrayList();

                        //打印机组
                        String groupArray[] = getPrinterGroups();
                        for (int j = 0; groupArray != null && j < groupArray.length; j++) {
                            ls.add(groupArray[j]);
                        }
                        ls.add(value);

                        int k = ls.size();
                        groupArray = new String[k];
                        for (int j = 0; j < k; j++) {
                            groupArray[j] = ls.get(j).toString();
                        }

                        setPrinterGroups(groupArray);
                    }
                }
			}
		}
	}

	/**
	 * Read the tool bar attributes from the XML. <br>
	 */
	private void readToolbar(Element ele) {

		String attrValue = null;
        // Boolean.valueOf yields true only for "true" in any letter case; any other text, such as
        // "yes" or "1", sets the flag to false.
        if ((attrValue =  BaseUtils.getAttrValue(ele, "specifiedToolbar")) != null) {
            setSpecifiedToolbar((Boolean.valueOf(attrValue)).booleanValue());
        }
        if ((attrValue =  BaseUtils.getAttrValue(ele, "toolbarPosition")) != null) {
            // Integer.parseInt throws NumberFormatException on non-numeric text, which aborts the
            // rest of readToolbar and of the enclosing readXML loop.
            setToolbarPosition(Integer.parseInt(attrValue));
        }

        if ((attrValue =  BaseUtils.getAttrValue(ele, "isIconVisible")) != null) {
            setIconVisible((Boolean.valueOf(attrValue)).booleanValue());
        }
        if ((attrValue =  BaseUtils.getAttrValue(ele, "isTextVisible")) != null) {
            setTextVisible((Boolean.valueOf(attrValue)).booleanValue());
        }

        if ((attrValue = BaseUtils.getAttrValue(ele, "isShowPageSetup")) != null) {
			setShowPageSetup((Boolean.valueOf(attrValue)).booleanValue());
		}
		// The XML name isShowPDFPrint feeds showPrintClient, and writeXML uses the same pairing.
		if ((attrValue = BaseUtils.getAttrValue(ele, "isShowPDFPrint")) != null) {
			setShowPrintClient((Boolean.valueOf(attrValue)).booleanValue());
		}
		if ((attrValue = BaseUtils.getAttrValue(ele, "isShowPDF")) != null) {
			setShowPDF((Boolean.valueOf(attrValue)).booleanValue());
		}
		if ((attrValue = BaseUtils.getAttrValue(ele, "isShowExcel")) != null) {
			setShowExcel((Boolean.valueOf(attrValue)).booleanValue());
		}
		if ((attrValue = BaseUtils.getAttrValue(ele, "isShowPrint")) != null) {
			setShowPrint((Boolean.valueOf(attrValue)).booleanValue());
		}
		if ((attrValue = BaseUtils.getAttrValue(ele, "isShowExport")) != null) {
			setShowExport((Boolean.valueOf(attrValue)).booleanValue());
		}
		if ((attrValue = BaseUtils.getAttrValue(ele, "isShowEmail")) != null) {
			setShowEmail((Boolean.valueOf(attrValue)).booleanValue());
		}
		
        // Icon child elements are read after the attributes. An icon element that is absent keeps
        // its current value, while one that is present but has neither a path nor an Image falls
        // back to the default path passed in.
        NodeList list = ele.getChildNodes();
		//遍历列表
		for (int i = 0; i < list.getLength(); i++) {
			Node o = list.item(i);

			if (o instanceof Element) {
				Element ele2 = (Element) o;

				String name = ele2.getNodeName();

				// Names are compared exactly and case-sensitively, and unknown children are
				// ignored.
				if (name.equals("firstIconObject")) {
					setFirstIconObject(readIconObejct(ele2, "/com/fr/web/images/first.png"));

				} else if (name.equals("previousIconObject")) {
					setPreviousIconObject(readIconObejct(ele2, "/com/fr/web/images/previous.png"));

				} else if (name.equals("nextIconObject")) {
					setNextIconObject(readIconObejct(ele2, "/com/fr/web/images/next.png"));

				} else if (name.equals("lastIconObject")) {
					setLastIconObject(readIconObejct(ele2, "/com/fr/web/images/last.png"));

				} else if (name.equals("pageSetupIconObject")) {
					setPageSetupIconObject(readIconObejct(ele2, "/com/fr/web/images/pageSetup.png"));

				} else if (name.equals("pdfPrintIconObject")) {
					setPdfPrintIconObject(readIconObejct(ele2, "/com/fr/web/images/pdfPrint.png"));

				} else if (name.equals("pdfIconObject")) {
					setPdfIconObject(readIconObejct(ele2, "/com/fr/web/images/pdf.png"));

				} else if (name.equals("excelIconObject")) {
					setExcelIconObject(readIconObejct(ele2, "/com/fr/web/images/excel.png"));

				} else if (name.equals("printIconObject")) {
					// printIconObject is the stored name for the server-print icon, matching
					// writeXML.
					setServerPrintIconObject(readIconObejct(ele2, "/com/fr/web/images/serverPrint.png"));

				} else if (name.equals("exportIconObject")) {
					setExportIconObject(readIconObejct(ele2, "/com/fr/web/images/export.png"));

				} else if (name.equals("emailIconObject")) {
					setEmailIconObject(readIconObejct(ele2, "/com/fr/web/images/email.png"));

				}
			}
		}
	}

	/**
	 * Write all the reportWebAttr parameter to the XML <br>
	 */
	public void writeXML(PrintWriter writer) {
		// The title goes inside CDATA as is; when it is null it is omitted, and readXML then
		// leaves the title untouched.
		if (getTitle() != null) {
			writer.println("<Title>");
			writer.println("<![CDATA[" + getTitle() + "]]>");
			writer.println("</Title>");
		}

		// EmailManager is written every time, with each mail value passed through xmlAttrEncode
		// before it is placed inside double quotes.
		writer.println("<EmailManager "
				+ "mailHost=\""
				+ BaseXMLUtils.xmlAttrEncode(getMailHost())
				+ "\""
				+ " password=\""
				+ BaseXMLUtils.xmlAttrEncode(getPassword())
				+ "\""
				+ " user=\""
				+ BaseXMLUtils.xmlAttrEncode(getUser())
				+ "\""
				+ " fromEmailAddress=\""
				+ BaseXMLUtils.xmlAttrEncode(getFromEmailAddress())
				+ "\""
				+ " />");

		// ServerPrinter is always written, and it is empty when both arrays are null; printers
		// come before groups, but readPrinter does not depend on that order.
		writer.println("<ServerPrinter>");
		String[] names = getPrinters();
		// print printer
		for (int i = 0; names != null && i < names.length; i++) {

			// Each name goes into CDATA, and readPrinter reads it back as element text.
			writer.println("<Printer><![CDATA[" + names[i] + "]]></Printer>");
		}
		//print printer Group
		names = getPrinterGroups();
        for (int i = 0; names != null && i < names.length; i++) {
            writer.println("<Group><![CDATA[" + names[i] + "]]></Group>");
        }
        writer.println("</ServerPrinter>");
		// When the toolbar is not specified, nothing toolbar-related is written, so a fresh object
		// reading this output keeps the default for every toolbar flag and icon.
		if (isSpecifiedToolbar()) { //toolbar
			writer.print("<ToolbarManager "
					+ "specifiedToolbar=\""
					+ isSpecifiedToolbar()
					+ "\""
					+ " toolbarPosition=\""
					+ getToolbarPosition()
					+ "\""
					+ " isIconVisible=\""
					+ isIconVisible()
					+ "\""
					+ " isTextVisible=\""
					+ isTextVisible()
					+ "\""
					+ " isShowPageSetup=\""
					+ isShowPageSetup()
					+ "\""
					+ " isShowPDFPrint=\""
					+ isShowPrintClient()
					+ "\""
					+ " isShowPDF=\""
					+ isShowPDF()
					+ "\""
					+ " isShowExcel=\""
					+ isShowExcel()
					+ "\""
					+ " isShowPrint=\""
					+ isShowPrint()
					+ "\""
					+ " isShowExport=\""
					+ isShowExport()
					+ "\""
					+ " isShowEmail=\""
					+ isShowEmail()
					+ "\"");
			writer.println(">");
			// These element names must match those checked in readToolbar; the server-print icon
			// is written as printIconObject.
			writeIconObejct(writer, getFirstIconObject(), "firstIconObject");
			writeIconObejct(writer, getPreviousIconObject(), "previousIconObject");
			writeIconObejct(writer, getNextIconObject(), "nextIconObject");
			writeIconObejct(writer, getLastIconObject(), "lastIconObject");			
			writeIconObejct(writer, getPageSetupIconObject(), "pageSetupIconObject");
			writeIconObejct(writer, getPdfPrintIconObject(), "pdfPrintIconObject");
			writeIconObejct(writer, getPdfIconObject(), "pdfIconObject");
			writeIconObejct(writer, getExcelIconObject(), "excelIconObject");
			writeIconObejct(writer, getServerPrintIconObject(), "printIconObject");
			writeIconObejct(writer, getExportIconObject(), "exportIconObject");
			writeIconObejct(writer, getEmailIconObject(), "emailIconObject");
			writer.println("</ToolbarManager>");
		}
	}
	
	/**
	 * For an embedded icon, this writes its iconName attribute on the outer element and the image
	 * as child content through ObjectXML.writeImage; any other object is written as a path
	 * attribute taken from toString().
	 */
	private void writeIconObejct(PrintWriter writer, Object o, String name){
		writer.print("<"+name);
		
		if(o instanceof ToolbarIconNameImage){
			ToolbarIconNameImage iconImage = (ToolbarIconNameImage)o;
			writer.println(" iconName=\""+iconImage.getIconName()+"\">");
			ObjectXML.writeImage(writer, iconImage.getImage());
		} else {
			// o must not be null here, because toString() is called on it.
			writer.println(" path=\""+o.toString() + "\">");
		}
		writer.println("</"+name+">");
	}
	
	/**
	 * Mirrors writeIconObejct: a path attribute wins over any embedded Image child, and iPath is
	 * returned when neither is found.
	 */
	private Object readIconObejct(Element ele2, String iPath){
		String attrValue = null;
		if ((attrValue = BaseUtils.getAttrValue(ele2, "path")) != null) {
            // 旧的gif图标路径换成png
            if(attrValue.endsWith(".gif")){
                // For example, "/com/fr/web/images/first.gif" loses its last four characters
                // ".gif" and becomes "/com/fr/web/images/first.png".
                attrValue = attrValue.substring(0, attrValue.length()-4) + ".png";
            }
            return attrValue;
		}else{
		    NodeList list = ele2.getChildNodes();
			for (int i = 0; i < list.getLength(); i++) {
				Node o = list.item(i);

				if (o instanceof Element) {
					Element ele3 = (Element) o;
					if (ele3.getNodeName().equals("Image")) {
						String iName = "";
                        // iconName is looked up on the outer icon element ele2, not on the Image
                        // element, because writeIconObejct puts it there; without it the name is
                        // the empty string.
                        if ((attrValue = BaseUtils.getAttrValue(ele2, "iconName")) != null) {
							iName = attrValue;
						}
						// Only the first Image child is used, since the method returns at once.
						return new ToolbarIconNameImage(iName, ObjectXML
								.readImage(ele3));
					}
				}
			}
		}
		return iPath;
	}
    
   /**
    * Maps a default icon path to the icon currently configured for that button, so callers can ask
    * with the stock path even after the icon was replaced. For example, with firstIconObject set
    * to an embedded image, asking for the first.png path returns that image rather than reading
    * the file. iconPath must not be null, because equals is called on it.
    */
   public Image getToolbarIconImage(String iconPath){
       if(iconPath.equals("/com/fr/web/images/first.png")){
           return createIconImage(getFirstIconObject());
       }
       else if(iconPath.equals("/com/fr/web/images/previous.png")){
           return createIconImage(getPreviousIconObject());    
    	}
       else if(iconPath.equals("/com/fr/web/images/next.png")){
           return createIconImage(getNextIconObject());
            }
       else if(iconPath.equals("/com/fr/web/images/last.png")){
           return createIconImage(getLastIconObject());
            }
       else if(iconPath.equals("/com/fr/web/images/pageSetup.png")){
           return createIconImage(getPageSetupIconObject());
            }
       else if(iconPath.equals("/com/fr/web/images/pdfPrint.png")){
           return createIconImage(getPdfPrintIconObject());
            }
       else if(iconPath.equals("/com/fr/web/images/pdf.png")){
           return createIconImage(getPdfIconObject());    
            }
       else if(iconPath.equals("/com/fr/web/images/excel.png")){
           return createIconImage(getExcelIconObject());    
            }
       else if(iconPath.equals("/com/fr/web/images/serverPrint.png")){
           return createIconImage(getServerPrintIconObject());    
            }
       else if(iconPath.equals("/com/fr/web/images/export.png")){
           return createIconImage(getExportIconObject());    
            }
       else if(iconPath.equals("/com/fr/web/images/email.png")){
           return createIconImage(getEmailIconObject());    
            }
       else {
           // An unknown path gives null rather than an exception.
           return null;    
       }
   }
   /**
    * Embedded icons return their stored Image directly; path icons are loaded through
    * BaseUtils.readImage on every call.
    */
   private Image createIconImage(Object o){
       if(o instanceof ToolbarIconNameImage){
           return ((ToolbarIconNameImage)o).getImage();
    	}
       return BaseUtils.readImage(o.toString());
   }
   
   /**
    * 克隆
    * @throws CloneNotSupportedException 
    */
   public Object clone() throws CloneNotSupportedException 
   {
       // Object.clone makes a shallow copy, so the printer arrays, icon objects and the
       // WriteInterface instance are shared with the original. Replacing an array through a setter
       // on one copy does not affect the other, but both copies see the same WriteInterface.
       return super.clone();
   }


	/**
	 * Holds four display flags, all true by default, which are saved as attributes of one
	 * WriteInterface element. Being a non-static inner class, it can only be created through an
	 * enclosing ReportWebAttr.
	 */
	public class WriteInterface implements Cloneable, Serializable {
		private boolean showToolbar = true;
		private boolean showGridColumn = true;
		private boolean showGridRow = true;
		private boolean showGridLine = true;

		/**
		 * 构造函数
		 */
		public WriteInterface() {
		};

		/**
		 * @return Returns the showGridLine.
		 */
		public boolean isShowGridLine() {
			return showGridLine;
		}

		/**
		 * Set the showGridLine.
		 * @param showGridLine The showGridLine to set.
		 */
		public void setShowGridLine(boolean showGridLine) {
			this.showGridLine = showGridLine;
		}

		/**
		 * @return Returns the showGridColumn.
		 */
		public boolean isShowGridColumn() {
			return showGridColumn;
		}

		/**
		 * Set the showGridColumn.
		 * @param showGridColumn The showGridColumn to set.
		 */
		public void setShowGridColumn(boolean showGridColumn) {
			this.showGridColumn = showGridColumn;
		}

		/**
		 * @return Returns the showGridRow.
		 */
		public boolean isShowGridRow() {
			return showGridRow;
		}

		/**
		 * Set the showGridRow.
		 * @param showGridRow The showGridRow to set.
		 */
		public void setShowGridRow(boolean showGridRow) {
			this.showGridRow = showGridRow;
		}

		/**
		 * @return Returns the showToolbar.
		 */
		public boolean isShowToolbar() {
			return showToolbar;
		}

		/**
		 * Set the showToolbar.
		 * @param showToolbar The showToolbar to set.
		 */
		public void setShowToolbar(boolean showToolbar) {
			this.showToolbar = showToolbar;
		}

		/**
		 * Read the WriteInterface attributes from the XML. <br>
		 *
		 * @param element the root element 
		 */
		public void readXML(Element element) {

            NodeList list = element.getChildNodes();
			//遍历列表
			for (int i = 0; i < list.getLength(); i++) {
				Node o = list.item(i);

				if (o instanceof Element) {
					Element ele = (Element) o;

					String name = ele.getNodeName();
					// Only child elements named WriteInterface, as writeXML writes them, are read. If
					// several appear, later ones override earlier ones for each attribute present.
					if ("WriteInterface".equals(name)) {

						String attrValue = null;
                        // Missing attributes leave the current flag unchanged; present ones go
                        // through Boolean.valueOf, so any text other than "true" in any letter
                        // case turns the flag off.
                        if ((attrValue = BaseUtils.getAttrValue(ele, "showToolbar")) != null) {
                            setShowToolbar((Boolean.valueOf(attrValue)).booleanValue());
                            }
                        if ((attrValue = BaseUtils.getAttrValue(ele, "showGridColumn")) != null) {
                            setShowGridColumn((Boolean.valueOf(attrValue)).booleanValue());
                            }
                        if ((attrValue = BaseUtils.getAttrValue(ele, "showGridRow")) != null) {
                            setShowGridRow((Boolean.valueOf(attrValue)).booleanValue());
                            }
                        if ((attrValue = BaseUtils.getAttrValue(ele, "showGridLine")) != null) {
                            setShowGridLine((Boolean.valueOf(attrValue)).booleanValue());
                               }
						}
					}
				}
			}

		/**
		 * Write all the WriteInterface attributes to the XML <br>
		 */
		public void writeXML(PrintWriter writer) {
			// Writes a single self-closing WriteInterface element; readXML in this class expects
			// to be handed the parent of that element, since it looks for a child with this name.
			writer.print("<WriteInterface");
			writer.print(" showToolbar=\"" + isShowToolbar() + "\"");
			writer.print(" showGridColumn=\"" + isShowGridColumn() + "\"");
			writer.print(" showGridRow=\"" + isShowGridRow() + "\"");
			writer.print(" showGridLine=\"" + isShowGridLine() + "\"");
			writer.println(" />");
			}
			
			//克隆.
		public Object clone() throws CloneNotSupportedException {
				// All fields are booleans, so the shallow copy is independent of the original; the
				// hidden reference to the enclosing ReportWebAttr is copied as is.
				return super.clone();
			}
		 
		}
}

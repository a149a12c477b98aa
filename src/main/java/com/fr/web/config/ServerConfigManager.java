/*
 * Holds server-wide report settings and moves them to and from an XML element: charset, processor
 * path, session timeout, concurrency limit, web attributes, printer groups and aliases, and global
 * parameters. readXML walks the child elements in any order and sets only fields whose elements or
 * attributes are present, so absent ones keep their defaults or earlier values. writeXML always
 * emits Write, SM and ReportWebAttr, and emits PrinterGroups, PrinterAlias and GlobeParameters
 * only when they are non-empty; readXML reads all of these back. The getters return the live
 * collections, so callers that change them change what writeXML writes.
 */
package com.fr.web.config;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.XMLFileManager;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.util.ListMap;
import com.fr.report.ReportWebAttr;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 远程服务器信息管理
 */

public class ServerConfigManager extends XMLFileManager {
    /**
     * Null means unset, and getServerCharset fills it from the locale on the first read.
     */
    private String serverCharset = null;
    private String processorPath = null;
    /**
     * Written as the sessionTimeout attribute of SM. A SessionManager element holding 1800000 is
     * read back as this value.
     */
    private long sessionTimeout = 300000L;//默认填五分钟
    private int concurrency = 30;//支持的并发用户数
    private ReportWebAttr reportWebAttr = new ReportWebAttr();

    //打印机组合
    private ListMap printerGroupListMap = new ListMap();
    /**
     * Maps an alias to an original printer name, both strings. writeXML casts each value to
     * String.
     */
    private ListMap printerAliasListMap = new ListMap();
    /**
     * Filled with objects from ReportXMLUtils.readParameter. writeXML casts each element to
     * Parameter, so only Parameter objects may be added.
     */
    private List globeParameters = new ArrayList();


    public ServerConfigManager() {
    }

    /**
     * 获得服务器端字符集.
     *
     * @return 服务器端字符集
     */
    public String getServerCharset() {
        // The default is cached on the first call, so a later change to the FRContext locale does
        // not alter it. Calling setServerCharset(null) makes the next read compute it again.
        if (serverCharset == null) {
            serverCharset = getDefaultBrowserCharset();
        }
        return serverCharset;
    }

    /**
     * 设置服务器端字符集.
     *
     * @param serverCharset 服务器端字符集
     */
    public void setServerCharset(String serverCharset) {
        this.serverCharset = serverCharset;
    }

    /**
     * 不同语言环境默认的字符集
     */
    private String getDefaultBrowserCharset() {
        FRContext context = FRContext.getFRContext();
        // Locale.equals compares language, country and variant. So zh_CN gives GBK and zh_TW gives
        // BIG5, but ja_JP does not equal Locale.JAPANESE and falls through to UTF-8.
        if (Locale.SIMPLIFIED_CHINESE.equals(context.getLocale())) {
            return "GBK";
        } else if (Locale.TRADITIONAL_CHINESE.equals(context.getLocale())) {
            return "BIG5";
        } else if (Locale.JAPANESE.equals(context.getLocale())) {
            return "EUC_JP";
        } else if (Locale.KOREAN.equals(context.getLocale())) {
            return "EUC_KR";
        }
        return "UTF-8";
    }

    public String getProcessorPath() {
        return processorPath;
    }

    public void setProcessorPath(String processorPath) {
        this.processorPath = processorPath;
    }

    public long getSessionTimeout() {
        return sessionTimeout;
    }

    public void setSessionTimeout(long sessionTimeout) {
        this.sessionTimeout = sessionTimeout;
    }


    /**
     * 获取支持的并发用户数
     */
    public int getConcurrency() {
        return concurrency;
    }

    /**
     * 设置支持的并发用户数
     */
    public void setConcurrency(int concurrency) {
        // Negative values are clamped, so -5 becomes 0. Zero itself is kept.
        this.concurrency = Math.max(concurrency, 0);
    }


    /**
     * 读xml
     *
     * @param xmlw xml元素
     */
    public void readXML(Element xmlw) {
        NodeList tmpList = xmlw.getChildNodes();
        for (int i = 0; i < tmpList.getLength(); i++) {
            Node childNode = tmpList.item(i);
            // Text and comment nodes between elements are skipped.
            if (!(childNode instanceof Element)) {
                continue;
            }

            Element ele = (Element) childNode;
            String name = ele.getNodeName();

            String tmp = null;

            // Each Write attribute is applied only when present, so an absent one keeps the
            // current value.
            if ("Write".equals(name)) {
                // 报表写
                tmp = BaseUtils.getAttrValue(ele, "serverCharacterEncoding");
                if (tmp != null) {
                    setServerCharset(tmp);
                }

                tmp = BaseUtils.getAttrValue(ele, "processorPath");
                if (tmp != null) {
                    setProcessorPath(tmp);
                }
            } else if ("SM".equals(name)) {
                // session 管理 
                tmp = BaseUtils.getAttrValue(ele, "sessionTimeout");
                if (tmp != null) {
                    // Parsed with Long.parseLong. A malformed number throws NumberFormatException
                    // out of readXML, and fields already set stay set.
                    setSessionTimeout(Long.parseLong(tmp));
                }
                tmp = BaseUtils.getAttrValue(ele, "concurrency");
                if (tmp != null) {
                    setConcurrency(Integer.parseInt(tmp));
                }
            } else if (name.equals("PrinterAlias")) {
                // The alias map is cleared and rebuilt, not merged.
                printerAliasReadXML(printerAliasListMap, ele);
            } else if (name.equals("PrinterGroups")) {
                //printerGroups也是 打印配置的一部分
                printerListMapReadXML(printerGroupListMap, ele);
            } else if (name.equals("GlobeParameters")) {
                globeParametersReadXML(globeParameters, ele);
            } else if (name.equals("ReportWebAttr")) {
                reportWebAttr.readXML(ele);
            } else if (name.equals("BasicManager")) {
                // 基本管理
                tmp = BaseUtils.getAttrValue(ele, "sessionTimeout".equals("") ? null : "serverCharacterEncoding");
                if (tmp != null) {
                    setServerCharset(tmp);
                }
            } else if (name.equals("SessionManager")) {
                // session 管理 
                tmp = BaseUtils.getAttrValue(ele, "sessionTimeout");
                if (tmp != null) {
                    // Parsed with Integer.parseInt, so the value must fit in an int before it is
                    // widened to long.
                    sessionTimeout = Integer.parseInt(tmp);
                    // 旧的默认值(30分钟)换成当前默认值
                    if (sessionTimeout == (30 * 60 * 1000)) {
                        sessionTimeout = 300000L;
                    }
                }
            }
        }
    }

    private void printerListMapReadXML(ListMap plm, Element ele) {
        // Cleared first, so a PrinterGroups element replaces all groups rather than adding to
        // them.
        plm.clear();

        NodeList tmpList = ele.getChildNodes();
        for (int i = 0; i < tmpList.getLength(); i++) {
            Node childNode = tmpList.item(i);
            if (!(childNode instanceof Element)) {
                continue;
            }

            Element group = (Element) childNode;

            if (group.getNodeName().equals("Group")) {

                // key
                String tmp = BaseUtils.getAttrValue(group, "key");
                // A Group without a key attribute is skipped together with its printers.
                if (tmp == null) {
                    continue;
                }
                String key = tmp;

                String pName = null;

                List pList = new ArrayList();

                NodeList pNodeList = group.getChildNodes();
                int psize = pNodeList.getLength();
                for (int j = 0; j < psize; j++) {
                    Node pNode = pNodeList.item(j);
                    if (pNode instanceof Element) {
                        Element tmpEle = (Element) pNode;
                        if (tmpEle.getNodeName().equals("Printer")) {
                            // Printers whose element value is null are left out. A group with no
                            // Printer children still gets an empty list.
                            pName = BaseUtils.getElementValue(tmpEle);
                            if (pName != null) {
                                pList.add(pName);
                            }
                        }
                    }
                }
                plm.put(key, pList);
            }
        }

    }

    private void printerAliasReadXML(ListMap pALM, Element ele) {
        // Cleared first, so the aliases read here replace any previous ones.
        pALM.clear();

        NodeList printerList = ele.getChildNodes();
        for (int i = 0; i < printerList.getLength(); i++) {
            Node aNode = printerList.item(i);
            if (aNode instanceof Element) {
                Element aPrinter = (Element) aNode;
                if (aPrinter.getNodeName().equals("Printer")) {
                    String alias = null;
                    String orgName = null;
                    String tmp = BaseUtils.getAttrValue(aPrinter, "alias");
                    if (tmp != null) {
                        alias = tmp;
                    }

                    tmp = BaseUtils.getAttrValue(aPrinter, "orgName");
                    if (tmp != null) {
                        orgName = tmp;
                    }

                    // An entry is added only when both alias and orgName are present.
                    if (alias != null && orgName != null) {
                        pALM.put(alias, orgName);
                    }
                }
            }
        }
    }

    private void globeParametersReadXML(List globeParas, Element ele) {
        // Cleared first. Each Parameter child is parsed in document order.
        globeParas.clear();

        NodeList tmpList = ele.getChildNodes();
        int plen = tmpList.getLength();
        for (int i = 0; i < plen; i++) {
            Node paralNode = tmpList.item(i);
            if (paralNode instanceof Element) {
                Element tmpPara = (Element) paralNode;
                if (tmpPara.getNodeName().equals("Parameter")) {
                    globeParas.add(ReportXMLUtils.readParameter(tmpPara));
                }
            }
        }
    }

    /**
     * 写xml.
     *
     * @param writer writer
     */
    public void writeXML(PrintWriter writer) {
        writer.println("<ReportServerParameter>");
        // 字符集与处理器路径
        writer.print("<Write serverCharacterEncoding=\"" + getServerCharset() + "\"");
        // The processor path is left out when it is null or empty, so reading the file back leaves
        // it null.
        if (getProcessorPath() != null && getProcessorPath().length() > 0) {
            writer.print(" processorPath=\"" + getProcessorPath() + "\"");
        }
        writer.println(" />");
        writer.print("<SM sessionTimeout=\"");
        writer.print(sessionTimeout);
        writer.print("\"");
        writer.print(" concurrency=\"");
        writer.print(concurrency);
        writer.print("\" />");
        //拿这个方法在写报表web层相关的信息.
        writer.println("<ReportWebAttr>");
        // The flag is set on the live ReportWebAttr held here, so writing also changes the
        // manager's own object.
        reportWebAttr.setSpecifiedToolbar(true);//设置当前的specified为true.
        reportWebAttr.writeXML(writer);
        writer.println("</ReportWebAttr>");
        Set groupKeys = printerGroupListMap.keySet();
        if (groupKeys != null) {
            Object[] gra = groupKeys.toArray();
            int length = gra.length;
            if (length > 0) {
                writer.println("<PrinterGroups>");
                for (int i = 0; i < length; i++) {
                    Object key = gra[i];
                    // Group keys are attribute-encoded, and printer names are wrapped in CDATA.
                    writer.println("<Group key=\"" + BaseXMLUtils.xmlAttrEncode(key.toString()) + "\">");
                    List list = (List) printerGroupListMap.get(key);
                    int listlength = list.size();
                    for (int j = 0; j < listlength; j++) {
                        writer.println("<Printer><![CDATA[" + list.get(j).toString() + "]]></Printer>");
                    }
                    writer.println("</Group>");
                }
                writer.println("</PrinterGroups>");
            }
        }
        Set aliaskeys = printerAliasListMap.keySet();
        if (aliaskeys != null) {
            Object[] mpk = aliaskeys.toArray();
            int size = mpk.length;
            if (size > 0) {
                writer.println("<PrinterAlias>");
                for (int i = 0; i < size; i++) {
                    Object key = mpk[i];
                    // The cast requires every alias value to be a String. Both the alias and
                    // orgName are attribute-encoded.
                    String orgName = (String) printerAliasListMap.get(key);
                    writer.print("<Printer alias=\"" + BaseXMLUtils.xmlAttrEncode(key.toString()) + "\"");
                    writer.print(" orgName=\"" + BaseXMLUtils.xmlAttrEncode(orgName) + "\"/>");
                }
                writer.println("</PrinterAlias>");
            }
        }
        // Global parameters are written only when the list has entries, and each element is cast
        // to Parameter.
        if (globeParameters.size() > 0) {
            //GlobeParameters
            writer.println("<GlobeParameters>");
            for (int i = 0; i < globeParameters.size(); i++) {
                ReportXMLUtils.writeParameter(writer, (Parameter) globeParameters.get(i));
            }
            writer.println("</GlobeParameters>");
        }
        writer.println("</ReportServerParameter>");
    }


    public ReportWebAttr getReportWebAttr() {
        return reportWebAttr;
    }

    public void setReportWebAttr(ReportWebAttr reportWebAttr) {
        this.reportWebAttr = reportWebAttr;
    }

    public ListMap getPrinterGroupListMap() {
        return printerGroupListMap;
    }

    public void setPrinterGroupListMap(ListMap printerGroupListMap) {
        this.printerGroupListMap = printerGroupListMap;
    }


    public ListMap getPrinterAliasListMap() {
        return printerAliasListMap;
    }

    public void setPrinterAliasListMap(ListMap printerAliasListMap) {
        this.printerAliasListMap = printerAliasListMap;
    }

    public List getGlobeParameters() {
        return globeParameters;
    }

    public void setGlobeParameters(List globeParameters) {
        this.globeParameters = globeParameters;
    }


}

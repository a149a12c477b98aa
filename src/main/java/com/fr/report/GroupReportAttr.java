/*
 * Holds layout options for a grouped report: how many times detail repeats per page, padding of
 * blank detail, where the page footer goes, hiding of detail, where grand totals show, the header
 * and footer page numbers, and caching of page breaks. Every field is a primitive with a default.
 * readXML and writeXML move the fields through attributes of a single element, and writeXML writes
 * only values that differ from the defaults. The XML attribute names differ from the field names,
 * so a change on one side needs the same change on the other.
 */
package com.fr.report;

import com.fr.base.BaseUtils;
import com.fr.report.core.PageUtils;

import java.io.PrintWriter;
import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * 表格分组报表属性。
 */
public class GroupReportAttr implements Cloneable, Serializable {

	/** 当页所有分组明细重复次数。 */
    private int pageBreakAfterDetailRepeatTimes = -1;
    
    /** 分组末页是否补齐空白细节区域 */
    private boolean makeUpBlankDetail = true;
    
    /** 是否页脚底端(底部)输出 */
    private boolean pageFooterAtBottom = false;
    
    /** 页脚是否在Group(Box)底下输出 */
    private boolean pageFooterAfterReportFooter = false;
    
    /** 是否隐藏细节。一般用来组分组结构，或者只是显示计算结果。 */
    private boolean hideDetail = false;
    
    /** 是否只在最后一页显示总合标记。 */
    private boolean onlyLastShowGrand = false;
    
    /** 报表头页次 */
    private int reportHeaderPage = PageUtils.NOPAGE;
    
    /** 报表尾页次 */
    private int reportFooterPage = PageUtils.NOPAGE;
    
    /** 是否在第一次分页的时候, 缓存分页结果. */
    private boolean cache = false;
    
    /**
     * 所有详细数据行显示的多次。
     * @return 重复次数
     */
    public int getPageBreakAfterDetailRepeatTimes() {
        return this.pageBreakAfterDetailRepeatTimes;
    }

    /**
     * 设置所有详细数据行显示的多次。
     * @params pageBreakAfterDetailRepeatTimes 重复次数
     */
    public void setPageBreakAfterDetailRepeatTimes(int pageBreakAfterDetailRepeatTimes) {
        this.pageBreakAfterDetailRepeatTimes = pageBreakAfterDetailRepeatTimes;
    }

    /**
     * 是否补足空白细节区域。
     * @return 是否补足空白细节区域。
     */
    public boolean isMakeUpBlankDetail() {
        return this.makeUpBlankDetail;
    }

    /**
     * 设置是否补足空白细节区域。
     */
    public void setMakeUpBlankDetail(boolean makeUpBlankDetail) {
        this.makeUpBlankDetail = makeUpBlankDetail;
    }
        
    /**
     * 页脚是否在Group(Box)底下输出
     * @param arg
     */
    public void setPageFooterAfterReportFooter(boolean arg) {
    	pageFooterAfterReportFooter = arg;
    }
    
    /**
     * 页脚是否在Group(Box)底下输出
     * @return 是否在Group(Box)底下输出
     */
    public boolean isPageFooterAfterReportFooter() {
        return pageFooterAfterReportFooter;
    }
    
    /**
     * marks if the page footer is writed in page bottom
     * @return 是否页脚底端输出
     */
    public boolean isPageFooterAtBottom() {
        return this.pageFooterAtBottom;
    }

    /**
     * 是否页脚显示在页面底端(底部), 否则是在跟随于组的末尾
     * @params pageFooterAtBottom true表示页脚显示在页面底端
     */
    public void setPageFooterAtBottom(boolean pageFooterAtBottom) {
        this.pageFooterAtBottom = pageFooterAtBottom;
    }

    /**
     * 是否隐藏细节。一般用来组分组结构，或者只是显示计算结果。
     * @return 是否隐藏
     */
    public boolean isHideDetail() {
    	return this.hideDetail;
    }
    
    /**
     * 设置是否隐藏细节。一般用来组分组结构，或者只是显示计算结果。
     * 如果设置隐藏，则细节中的元素不应输出。
     * @params arg true隐藏细节
     */
    public void setHideDetail(boolean arg) {
    	hideDetail = arg;
    }
    
    /**
     * 是否只在最后一页显示总合标记。
     */
    public boolean isOnlyLastShowGrand() {
    	return onlyLastShowGrand;
    }
    
    /**
     * 是否只在最后一页显示总合标记。
     */
    public void setOnlyLastShowGrand(boolean arg) {
    	onlyLastShowGrand = arg;
    }
    
    
    /**
     * 报表尾页次
     * @return Returns the reportFooterPage.
     */
    public int getReportFooterPage() {
        return reportFooterPage;
    }

    /**
     * 报表尾页次
     * @param reportFooterPage The reportFooterPage to set.
     */
    public void setReportFooterPage(int reportFooterPage) {
        this.reportFooterPage = reportFooterPage;
    }

    /**
     * 报表头页次
     * @return Returns the reportHeaderPage.
     */
    public int getReportHeaderPage() {
        return reportHeaderPage;
    }
    
    /**
     * 报表头页次
     * @param reportHeaderPage The reportHeaderPage to set.
     */
    public void setReportHeaderPage(int reportHeaderPage) {
        this.reportHeaderPage = reportHeaderPage;
    }
    
    public boolean isCache() {
        return cache;
    }
    
    public void setCache(boolean cache) {
        this.cache = cache;
    }

    /**
     * 读取XML。
     */    
    public void readXML(Element parent) {
        // Each attribute is optional and an absent one leaves its field unchanged; reading into a
        // fresh instance restores the defaults that writeXML omitted, while reading into a changed
        // instance keeps those changes.
        String attrValue = BaseUtils.getAttrValue(parent, "pageBreakAfterDetailRepeatTimes");
        if (attrValue != null) {
            // Integer.parseInt throws NumberFormatException on a non-numeric value, leaving the
            // later attributes unread.
            this.setPageBreakAfterDetailRepeatTimes(Integer.parseInt(attrValue));
        }
        
        attrValue = BaseUtils.getAttrValue(parent, "makeUpBlankDetailAreaOnLastPage");
        if (attrValue != null) {
            // Boolean.valueOf gives true only for the text true in any letter case; anything else,
            // such as yes, reads as false.
            this.setMakeUpBlankDetail(Boolean.valueOf(attrValue).booleanValue());
        }
        
        // These attribute names must stay identical to the ones writeXML prints, or saved settings
        // are lost on reload.
        attrValue = BaseUtils.getAttrValue(parent, "ifPageFooterButtom");
        if (attrValue != null) {
            this.setPageFooterAtBottom(Boolean.valueOf(attrValue).booleanValue());
        }
        attrValue = BaseUtils.getAttrValue(parent, "ifneedUnderFooter");
        if (attrValue != null) {
            this.setPageFooterAfterReportFooter(Boolean.valueOf(attrValue).booleanValue());
        }
        attrValue = BaseUtils.getAttrValue(parent, "hideDetail");
        if (attrValue != null) {
        	this.setHideDetail(Boolean.valueOf(attrValue).booleanValue());
        }
        attrValue = BaseUtils.getAttrValue(parent, "onlyLastShowGrand");
        if (attrValue != null) {
        	this.setOnlyLastShowGrand(Boolean.valueOf(attrValue).booleanValue());
        }
        // headerPage and footerPage feed reportHeaderPage and reportFooterPage.
        attrValue = BaseUtils.getAttrValue(parent, "headerPage");
        if (attrValue != null) {
        	this.setReportHeaderPage(Integer.parseInt(attrValue));
        }
        attrValue = BaseUtils.getAttrValue(parent, "footerPage");
        if (attrValue != null) {
        	this.setReportFooterPage(Integer.parseInt(attrValue));
        }
        attrValue = BaseUtils.getAttrValue(parent, "cache");
        if (attrValue != null) {
        	this.setCache(Boolean.valueOf(attrValue).booleanValue());
        }
	}
	
	/**
	 * Writes one self-closing element; a default instance gives just <GroupReportAttr />, and with
	 * hideDetail true and reportHeaderPage 2 it gives <GroupReportAttr hideDetail="true"
	 * headerPage="2" />.
	 */
	public void writeXML(PrintWriter writer) {
        writer.print("<GroupReportAttr");
        if (this.getPageBreakAfterDetailRepeatTimes() != -1) {
            writer.print(" pageBreakAfterDetailRepeatTimes=\""
                    + this.getPageBreakAfterDetailRepeatTimes() + "\"");
        }
        // makeUpBlankDetail defaults to true, so the attribute appears only when it is false.
        if (!this.isMakeUpBlankDetail()) {
            writer.print(" makeUpBlankDetailAreaOnLastPage=\""
                    + this.isMakeUpBlankDetail() + "\"");
        }
        // Flags that default to false appear only when true, so the printed value here is always
        // true.
        if (pageFooterAtBottom) {
            writer.print(" ifPageFooterButtom=\""
                        + this.isPageFooterAtBottom() + "\"");
        }
        if (pageFooterAfterReportFooter) {
        	writer.print(" ifneedUnderFooter=\""
        			+ this.isPageFooterAfterReportFooter() + "\"");
        }
        if (this.isHideDetail()) {
        	writer.print(" hideDetail=\"" + this.isHideDetail() + "\"");
        }
        if(this.isOnlyLastShowGrand()){
        	writer.print(" onlyLastShowGrand=\"" + this.isOnlyLastShowGrand() + "\"");
        }
        if (this.getReportHeaderPage() != PageUtils.NOPAGE) {
        	writer.print(" headerPage=\"" + this.getReportHeaderPage() + "\"");
        }
        if (this.getReportFooterPage() != PageUtils.NOPAGE) {
        	writer.print(" footerPage=\"" + this.getReportFooterPage() + "\"");
        }
        // Cache defaults to false, so it is written only when enabled.
        if(this.isCache()){
        	writer.print(" cache=\"" + this.isCache() + "\"");
        }
        writer.println(" />");
    }
    
    /**
     * 克隆对象。
     */
    public Object clone() throws CloneNotSupportedException {
        // Every field is a primitive, so the shallow copy already yields a fully independent
        // object.
        return super.clone();
    }
}

/*
 * Holds the six Style slots of a grouped table (title, header, group header, detail, group footer
 * and footer), each with a getter and a setter. A subclass such as GroupTableStyle_Bold fills the
 * slots in its constructor.
 */
package com.fr.report.core.style;

import com.fr.base.Style;

/**
 * 实现了GroupTableStyle接口的的抽象类, 提供getter和setter方法
 */
public abstract class AbstractGroupTableStyle implements GroupTableStyle {

    /**
     * Each slot starts null, so its getter returns null until the matching setter runs. The
     * setters are named set...CellStyle, while the getters drop the word Cell.
     */
    private Style titleStyle;       // 标题
    private Style headerStyle;      // 表头
    private Style groupHeaderStyle; // 分组表头
    private Style detailStyle;      // 明细
    private Style groupFooterStyle; // 分组表尾
    private Style footerStyle;      // 表尾

    public Style getTitleStyle() {
        return titleStyle;
    }

    public void setTitleCellStyle(Style titleStyle) {
        this.titleStyle = titleStyle;
    }

    public Style getHeaderStyle() {
        return headerStyle;
    }

    public void setHeaderCellStyle(Style headerStyle) {
        this.headerStyle = headerStyle;
    }

    public Style getDetailStyle() {
        return detailStyle;
    }

    public void setDetailCellStyle(Style detailStyle) {
        this.detailStyle = detailStyle;
    }

    public Style getFooterStyle() {
        return footerStyle;
    }

    public void setFooterCellStyle(Style footerStyle) {
        this.footerStyle = footerStyle;
    }

    public Style getGroupHeaderStyle() {
        return groupHeaderStyle;
    }

    public void setGroupHeaderCellStyle(Style groupHeaderStyle) {
        this.groupHeaderStyle = groupHeaderStyle;
    }

    public Style getGroupFooterStyle() {
        return groupFooterStyle;
    }

    public void setGroupFooterCellStyle(Style groupFooterStyle) {
        this.groupFooterStyle = groupFooterStyle;
    }

}

/*
 * Holds three on/off grouping flags for a cell and moves them to and from a CellGroupAttr XML
 * element. The flags are: merge equal values down a column, hide equal values down a column, and
 * merge surplus blank cells. readXML only overwrites flags whose attribute is present, and
 * writeXML only emits flags that are true. A freshly constructed object given the output of
 * writeXML therefore reads back the same flags. clone is a field copy, which is complete because
 * every field is a primitive.
 */
package com.fr.report.cellElement;

import com.fr.base.BaseUtils;
import com.fr.base.XMLable;

import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * 单元格的分组属性: 相同单元格的合并、隐藏以及多余空白单元格的合并
 */
public class CellGroupAttr implements XMLable {    
    /**
     * One shared instance with all flags false. Its setters are public, so changing it changes it
     * for every holder of this reference.
     */
    public static final CellGroupAttr DEFAULT_CELLGROUPATTR = new CellGroupAttr();
    
    /**垂直方向上合并相同的单元格*/
    private boolean mergeSameCellsVertically = false;
    
    /**垂直方向上隐藏相同的单元格*/ 
    private boolean hideSameCellVertically = false;
    
    /**是否合并多余的空白单元格，默认为false*/
    private boolean mergeExtraBlankCell = false;
    
    public CellGroupAttr() {}

    /**
     * 返回是否在垂直方向上合并有相同值的单元格
     * @return 如果是返回真
     **/
    public boolean isMergeSameCellsVertically() {
        return this.mergeSameCellsVertically;
    }

    /**
     * 设置是否在垂直方向上合并有相同值的单元格
     **/
    public void setMergeSameCellsVertically(boolean mergeSameCellsVertically) {
        this.mergeSameCellsVertically = mergeSameCellsVertically;
    }

    /**
     * 返回是否在垂直方向上隐藏相同的单元格
     * @return 如果隐藏返回true,否则返回false
     **/
    public boolean isHideSameCellVertically() {
        return this.hideSameCellVertically;
    }

    /**
     * 设置是否在垂直方向上隐藏相同的单元格
     **/
    public void setHideSameCellVertically(boolean hideSameCellVertically) {
        this.hideSameCellVertically = hideSameCellVertically;
    }
    
    /**
     * 是否合并多余的空白单元格
     * @return 如果合并则返回true
     */
    public boolean isMergeExtraBlankCell() {
        return mergeExtraBlankCell;
    }

    /**
     * 设置是否合并多余的空白单元格
     * @param mergeExtraBlankCell 如果合并则设置为true
     */
    public void setMergeExtraBlankCell(boolean mergeExtraBlankCell) {
        this.mergeExtraBlankCell = mergeExtraBlankCell;
    }

    /**
     * Two objects are equal exactly when all three flags match; any non-CellGroupAttr argument,
     * including null, gives false.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof CellGroupAttr)) {
            return false;
        }
        
        CellGroupAttr aCellGroupAttr = (CellGroupAttr) obj;
        return (isHideSameCellVertically() == aCellGroupAttr.isHideSameCellVertically()) && (isMergeExtraBlankCell() == aCellGroupAttr.isMergeExtraBlankCell()) && (isMergeSameCellsVertically() == aCellGroupAttr.isMergeSameCellsVertically());
    }
    
    /**
     * 读取XML
     * @param element xml节点
     */
    public void readXML(Element element) {
        String attrValue = null;
        // In XML the vertical-merge flag is named suppressIfDuplicated. Boolean.valueOf is true
        // only for "true" in any letter case, so "yes" or "1" read as false. An absent attribute
        // leaves the flag as it was.
        if ((attrValue = BaseUtils.getAttrValue(element, "suppressIfDuplicated")) != null)
        {
            this.setMergeSameCellsVertically(Boolean.valueOf(attrValue).booleanValue());
        }

        if ((attrValue = BaseUtils.getAttrValue(element, "hideSameCell")) != null)
        {
            this.setHideSameCellVertically(Boolean.valueOf(attrValue).booleanValue());
        }

        if ((attrValue = BaseUtils.getAttrValue(element, "mergeExtraBlankCell")) != null)
        {
            this.setMergeExtraBlankCell(Boolean.valueOf(attrValue).booleanValue());
        }
    }

    /**
     * Writes object to XML.
     * 转换为xml
     * @param writer xml数据流.
     */
    public void writeXML(PrintWriter writer) {
        // Only true flags are collected; false is the default, so leaving it out loses nothing
        // when read into a new object.
        StringBuffer sb = new StringBuffer();

        if (isMergeSameCellsVertically())
        {
            sb.append(" suppressIfDuplicated=\"").append(isMergeSameCellsVertically()).append("\"");
        }
        
        if (isHideSameCellVertically())
        {
            sb.append(" hideSameCell=\"").append(isHideSameCellVertically()).append("\"");
        }
        
        if (isMergeExtraBlankCell())
        {
            sb.append(" mergeExtraBlankCell=\"").append(isMergeExtraBlankCell()).append("\"");
        }
        
        // With all three flags false nothing at all is written, not even an empty element, and a
        // reader then keeps its defaults. Example: with only hideSameCell true the output is
        // <CellGroupAttr hideSameCell="true" />.
        if (sb.toString().length() > 0) {
            writer.print("<CellGroupAttr");
            writer.print(sb);
            writer.println(" />");
        }
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}

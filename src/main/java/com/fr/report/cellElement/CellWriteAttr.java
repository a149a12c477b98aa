/*
 * Stores how a cell behaves on data entry: an append type, a delete type and an optional default
 * value for inserted rows. It serialises them to a CellWriteAttr element. Both types are kept as
 * bytes and widened back to int by the getters. readXML applies current and older attribute names
 * in a fixed order so that later ones override earlier ones. writeXML emits only non-default
 * values and nests the default value as a child object element when one is set.
 */
package com.fr.report.cellElement;

import com.fr.base.BaseUtils;
import com.fr.base.XMLable;
import com.fr.report.io.xml.ReportXMLUtils;

import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 单元格写入属性: 扩展类型、删除类型以及默认插入值。
 */
public class CellWriteAttr implements XMLable {
	public static final int APPEND_CURRENT   = 0;

    public static final int APPEND_CHILD     = 1;

    /** 不扩展, 默认值*/
    public static final int APPEND_FALSE     = 2;

    /** 不删除, 默认值*/
    public static final int DELETE_FALSE     = 0;

    public static final int DELETE_TRUE  	 = 1;

    /**
     * The setters cast to byte, so values outside -128..127 wrap; for example 256 is stored as 0,
     * which is APPEND_CURRENT.
     */
    private byte appendType = APPEND_FALSE;
    private byte deleteType = DELETE_FALSE;

    /** 默认插入值*/
    private Object defaultInsertValue = null;
    
    public CellWriteAttr() {
    }

    /**
     * 返回扩展行类型。
     * @return  APPEND_CURRENT, APPEND_CHILD, APPEND_FALSE
     */
    public int getAppendType() {
        return appendType;
    }

    /**
     * 设置扩展行类型。
     * @param appendType APPEND_CURRENT, APPEND_CHILD, APPEND_FALSE
     */
    public void setAppendType(int appendType) {
        this.appendType = (byte)appendType;
    }

    /**
     * 返回单元格插入值。
     * @return 单元格插入值。
     */
    public Object getDefaultInsertValue() {
        return this.defaultInsertValue;
    }

    /**
     * 设置单元格插入值
     * @param obj 单元格插入值
     */
    public void setDefaultInsertValue(Object obj) {
        this.defaultInsertValue = obj;
    }

    /**
     * 返回删除类型。
     * @return DELETE_FALSE, DELETE_TRUE
     */
    public int getDeleteType() {
        return deleteType;
    }

    /**
     * 设置删除类型。
     * @param deleteType DELETE_FALSE, DELETE_TRUE
     */
    public void setDeleteType(int deleteType) {
        this.deleteType = (byte)deleteType;
    }

    /**
     * 读取XML
     * @param element xml节点.
     */
    public void readXML(Element element) {
        String attrValue = null;
        if((attrValue = BaseUtils.getAttrValue(element, "appType")) != null)
            this.setAppendType(Integer.parseInt(attrValue));
        if((attrValue = BaseUtils.getAttrValue(element, "delType")) != null)
            this.setDeleteType(Integer.parseInt(attrValue));
        // The older "type" attribute is read after appType, so if both are present "type" wins.
        if((attrValue = BaseUtils.getAttrValue(element, "type")) != null)
            this.setAppendType(Integer.parseInt(attrValue));
        // appendable="true" only upgrades APPEND_FALSE to APPEND_CURRENT and keeps an explicit 0
        // or 1; any other text forces APPEND_FALSE. Example: type="1" appendable="true" leaves 1.
        if((attrValue = BaseUtils.getAttrValue(element, "appendable")) != null) {
			if(Boolean.valueOf(attrValue).booleanValue()){
				if(appendType == APPEND_FALSE) {
				    this.setAppendType(APPEND_CURRENT);
				}
			}else{
				this.setAppendType(APPEND_FALSE);
			}
        }

        NodeList children = element.getChildNodes();
        
        for (int i = 0; i < children.getLength(); i++){
            Node node = children.item(i);

            if (!(node instanceof Element)) {
                continue;
            }
            
            Element child = (Element)node;
            
            String name = child.getNodeName();

            // Both "Object" and "O" children are read as the default value; if several appear, the
            // last one wins.
            if("Object".equals(name) || name.equals("O")){
                this.defaultInsertValue = ReportXMLUtils.readObject(child);
            }
        }
    }

    /**
     * 转换为xml
     * 
     */
    public void writeXML(PrintWriter writer) {
        writer.print("<CellWriteAttr");
        // Defaults are omitted, so an element without attributes reads back as APPEND_FALSE and
        // DELETE_FALSE.
        if (this.appendType != APPEND_FALSE)
            writer.print(" appType=\"" + this.appendType + "\"");
        if (this.deleteType != DELETE_FALSE)
            writer.print(" delType=\"" + this.deleteType + "\"");
        // A default value turns the element into an open/close pair around the object's own XML.
        // Neither branch ends the output with a newline.
        if (this.defaultInsertValue != null){
            writer.print(">");
            ReportXMLUtils.writeObject(writer, this.defaultInsertValue);            
            writer.print("</CellWriteAttr>");            
        }
        else{
            writer.print(" />");
        }
    }

    /**
     * Object.clone copies fields shallowly, so the clone shares the same defaultInsertValue
     * object.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}

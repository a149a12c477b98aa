/*
 * Pairs a display label with a Condition; DefaultGroupCalculator uses the label as a group's value
 * for cell values the condition accepts. readXML accepts a Display element, a Condition element
 * and a legacy List element. writeXML writes the label inside CDATA, followed by the condition's
 * own XML.
 */
package com.fr.report.painter.core;

import com.fr.base.BaseUtils;
import com.fr.base.XMLable;
import com.fr.data.condition.Condition;
import com.fr.report.io.xml.ReportXMLUtils;

import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConditionGroup implements XMLable {
    private String display;//显示的名字
    private Condition condition;//满足条件

    public ConditionGroup() {
    }

    public ConditionGroup(String display, Condition condition) {
        this.display = display;
        this.condition = condition;
    }

    /**
     * 返回显示名字
     *
     * @return 显示
     */
    public String getDisplay() {
        return display;
    }

    /**
     * 设置显示名字
     *
     * @param display 显示
     */
    public void setDisplay(String display) {
        this.display = display;
    }

    /**
     * 返回过滤条件
     *
     * @return 过滤条件
     */
    public Condition getCondition() {
        return condition;
    }

    /**
     * 设置过滤条件
     *
     * @param condition 过滤条件
     */
    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    /**
     * 读取XML文件
     *
     * @param elem 子元素
     */
    public void readXML(Element elem) {

        NodeList children = elem.getChildNodes();

        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node instanceof Element) {
                Element child = (Element) node;
                String tmp, tagName = child.getNodeName();
                if ("Display".equals(tagName)) {
                    // A Display element with no value leaves the current label unchanged.
                    if ((tmp = BaseUtils.getElementValue(child)) != null) {
                        this.setDisplay(tmp);
                    }
                } else if ("Condition".equals(tagName)) {
                    // Both the Condition and the legacy List branches set the same field, so
                    // whichever element comes later in the XML wins.
                    this.condition = ReportXMLUtils.readLiteCondition(child);
                } else if (tagName.equals("List")) {
                    condition = ReportXMLUtils.readOldLineJionConditionListToLiteCondition(child);
                }
            }
        }
    }

    /**
     * 写进XML文件
     *
     * @param writer XML流
     */
    public void writeXML(PrintWriter writer) {
        if (this.display != null) {
            // The label is written raw inside CDATA, with no escaping.
            writer.print("<Display><![CDATA[" +
                    this.display +
                    "]]></Display>");
        }
        if (this.getCondition() != null) {
            this.getCondition().writeXML(writer);
        }
    }

    /**
     * 克隆对象
     */
    public Object clone() throws CloneNotSupportedException {
        // The condition is cloned so that changing the copy's condition leaves the original
        // untouched; the display String is shared.
        ConditionGroup cg = (ConditionGroup) super.clone();
        if (condition != null) {
            cg.setCondition((Condition) this.condition.clone());
        }
        return cg;
    }
}

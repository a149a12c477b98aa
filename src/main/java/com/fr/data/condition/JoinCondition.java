/*
 * Pairs one Condition with a join code that tells how it combines with the entries before it in a
 * ListCondition: 0 is "and", any other value is printed as "or". It is not itself a Condition; it
 * only holds the pair, compares by both parts, serializes as a JoinCondition element with a join
 * attribute around the nested condition, and deep-copies the condition on clone.
 */
package com.fr.data.condition;

import com.fr.base.BaseUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.report.io.xml.ReportXMLUtils;

import java.io.PrintWriter;
import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 将LiteCondition包含在JoinCondition中，以便进行组合
 * <p/>
 *
 *
 * @see com.fr.data.core.define.LineJoinCondition
 */

public class JoinCondition implements Cloneable, Serializable {
    //0为and, 1为or
    private int join = 0;
    //包含各种各样的条件
    private Condition liteCondition;

    public JoinCondition() {
    }

    public JoinCondition(int join, Condition liteCondition) {
        this.join = join;
        this.liteCondition = liteCondition;
    }

    /**
     * 返回join的属性
     *
     * @return join类型
     */
    public int getJoin() {
        return join;
    }

    /**
     * 指定join字段
     *
     * @param join join类型
     */
    public void setJoin(int join) {
        this.join = join;
    }

    /**
     * 返回里面的简单条件
     *
     * @return 简单条件
     */
    public Condition getLiteCondition() {
        return liteCondition;
    }

    /**
     * 指定里面的简单条件
     *
     * @param liteCondition 简单条件
     */
    public void setLiteCondition(Condition liteCondition) {
        this.liteCondition = liteCondition;
    }

    public boolean equals(Object o) {
        if (o == null || !(o instanceof JoinCondition)) {
            return false;
        }

        JoinCondition that = (JoinCondition) o;

        return that.getJoin() == this.getJoin() &&
               ComparatorUtils.equals(that.getLiteCondition(), this.getLiteCondition());
    }

    /**
     * 读取合约文件中的Condition
     *
     * @param element Condition类元素
     */
    public void readXML(Element element) {
        //基本属性 join
        String joinString = BaseUtils.getAttrValue(element, "join");
        if (joinString != null) {
            // A missing join attribute keeps the current code; a non-numeric value makes
            // Integer.parseInt throw NumberFormatException.
            join = Integer.parseInt(joinString);
        }

        //LiteCondition
        NodeList childList = element.getChildNodes();
        for (int i = 0; i < childList.getLength(); i++) {
            Node childNode = childList.item(i);
            if (childNode instanceof Element) {
                Element child = (Element) childNode;
                String tagName = child.getNodeName();
                // Any child whose tag ends with "Condition" is read through
                // ReportXMLUtils.readLiteCondition, so the last such child wins and others are
                // ignored.
                if (tagName.endsWith("Condition")) {
                    liteCondition = ReportXMLUtils.readLiteCondition(child);
                }
            }
        }
    }

    /**
     * 输出xml文件到writer
     *
     * @param xmlWriter writer
     */
    public void writeXML(PrintWriter xmlWriter) {
        // The join code is written as a plain number, the same form readXML parses back.
        xmlWriter.println("<JoinCondition join=\"" + getJoin() + "\">");

        //liteCondition.writeXML
        if (liteCondition != null) {
            liteCondition.writeXML(xmlWriter);
        }

        xmlWriter.println("</JoinCondition>");
    }

    protected Object clone() throws CloneNotSupportedException {
        JoinCondition that = (JoinCondition) super.clone();
        // super.clone already copied join; only the nested condition needs its own clone so
        // changes to the copy do not reach the original.
        that.join = join;
        if (liteCondition != null) {
            that.liteCondition = (Condition) liteCondition.clone();
        }

        return that;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        Condition lc = getLiteCondition();

        //join
        if (getJoin() == 0) {
            // "and " and "or  " are both four characters, so the condition text starts in the same
            // column for either join.
            sb.append("and ");
        } else {
            sb.append("or  ");
        }

        //lc
        if (lc != null) {
            sb.append(lc.toString());
        }
        return sb.toString();
    }
}

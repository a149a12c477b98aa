/*
 * Tests a single value against one Compare, with no table or column involved. Only the value form
 * of eval is overridden; the row-based methods keep AbstractCondition's behavior of rejecting
 * every row and returning an empty list. A null Compare accepts every value. readXML, writeXML and
 * clone handle the Compare the same way CommonCondition does.
 */
package com.fr.data.condition;

import com.fr.base.core.ComparatorUtils;
import com.fr.data.core.Compare;
import com.fr.report.core.ReportCoreConstants;

import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p/>
 * 原生条件的实现.根据条件筛选某个对象，例如Double或String.
 *
 *
 * @see com.fr.data.core.Compare
 */
public class ObjectCondition extends AbstractCondition {
    private Compare compare; //指定筛选条件

    public ObjectCondition() {
    }

    public ObjectCondition(Compare compare) {
        // Goes through setCompare, so the constructor and later changes set the field the same
        // way.
        setCompare(compare);
    }

    public Compare getCompare() {
        return this.compare;
    }

    public void setCompare(Compare compare) {
        this.compare = compare;
    }

    /**
     * 判断data是不是满足定义的条件.
     *
     * @param data Object
     * @param cal  计算器
     * @return 如果满足条件, 则返回true,否则false.
     */
    public boolean eval(Object data, com.fr.report.script.Calculator cal) {
        // With no rule there is nothing to test against, so any value passes.
        if (compare == null) {
            return true;
        }

        // The Calculator is not used; the decision rests on the Compare alone.
        return compare.eval(data);
    }

    public boolean equals(Object o) {
        if (o == null || !(o instanceof ObjectCondition)) {
            return false;
        }

        ObjectCondition other = (ObjectCondition) o;
        return ComparatorUtils.equals(other.getCompare(), getCompare());
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        // The fixed label currentValue takes the place of a column name in the printed form.
        sb.append("currentValue");
        sb.append(" ");
        Compare cp = getCompare();
        sb.append(ReportCoreConstants.conditionToString(cp));

        return sb.toString();
    }

    /**
     * 读取合约文件中的Condition
     *
     * @param element Condition类元素
     */
    public void readXML(Element element) {
        NodeList childList = element.getChildNodes();
        for (int i = 0; i < childList.getLength(); i++) {
            Node childNode = childList.item(i);
            if (childNode instanceof Element) {
                Element child = (Element) childNode;
                String tagName = child.getNodeName();
                // A placeholder Compare is filled in by its own readXML; a later Condition child
                // replaces an earlier one, and with none the current rule is kept.
                if (tagName.equals("Condition")) {
                    compare = new Compare(0, "");
                    compare.readXML(child);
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
        // The class attribute carries the runtime class name, so a subclass writes its own name
        // here.
        xmlWriter.println("<Condition class=\"" + this.getClass().getName() + "\">");
        if (getCompare() != null) {
            getCompare().writeXML(xmlWriter);
        }
        xmlWriter.println("</Condition>");
    }

    /**
     * 克隆
     *
     * @return 返回克隆对象
     * @throws CloneNotSupportedException 如果子对象不支持克隆时会抛出该异常
     */
    public Object clone() throws CloneNotSupportedException {
        ObjectCondition condition_c = (ObjectCondition) super.clone();

        if (compare != null) {
            // The Compare is cloned so the copy's rule can be changed without affecting the
            // original.
            condition_c.compare = (Compare) compare.clone();
        }

        return condition_c;
    }

}

/*
 * Holds one Condition and tests a cell's value against it in eval, while action does nothing here.
 * readXML builds the condition from child elements: a direct Condition element wins, and otherwise
 * every JoinCondition entry is gathered into one ListCondition. writeXML writes that condition
 * back when it is non-null.
 */
package com.fr.report.highlight;

import com.fr.base.BaseUtils;
import com.fr.data.condition.Condition;
import com.fr.data.condition.ListCondition;
import com.fr.data.condition.ObjectCondition;
import com.fr.data.core.Compare;
import com.fr.report.CellElement;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.script.Calculator;

import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 条件高亮, 按照元素的内容过滤
 */
public class AbstractHighlight implements Highlight {
    /**
     * Null until set or read from XML, and eval needs it to be set.
     */
    private Condition condition;

    public AbstractHighlight() {
    }

    public Condition getCondition() {
        return this.condition;
    }

    public void setCondition(Condition _condition) {
        this.condition = _condition;
    }

    /**
     * 计算条件
     *
     * @param ce 元素
     * @param c  计算器
     * @return 计算
     */
    public boolean eval(CellElement ce, Calculator c) {
        // A null cell counts as matching, and the calculator is left untouched.
        if (ce == null) return true;
        // Sets this cell as the calculator's current cell before the condition is evaluated
        // against the cell's value.
        c.setCurrentCellElement(ce);
        return this.condition.eval(ce.getValue(), c);
    }

    public void action(CellElement ce, Calculator c) {
    }

    /**
     * Object.clone copies the reference, so the clone shares the same Condition object.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


    public void readXML(Element element) {
        // Starts empty, so if neither a Condition nor a JoinCondition element appears, the
        // condition becomes an empty ListCondition rather than null.
        ListCondition joinConditions = new ListCondition();
        Condition directCondition = null;
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node n = children.item(i);
            if (n instanceof Element) {
                Element child = (Element) n;
                String name = child.getNodeName();
                if (name.equals("JoinCondition")) {
                    // The join value defaults to 0 when the attribute is absent; a non-numeric
                    // value makes parseInt throw NumberFormatException.
                    int join = 0;
                    String joinStr = BaseUtils.getAttrValue(child, "join");
                    if (joinStr != null) {
                        join = Integer.parseInt(joinStr);
                    }
                    NodeList joinNodes = child.getChildNodes();
                    for (int j = 0; j < joinNodes.getLength(); j++) {
                        Node jN = joinNodes.item(j);
                        if (jN instanceof Element) {
                            Element jE = (Element) jN;
                            String jName = jE.getNodeName();
                            if (jName.equals("Condition")) {
                                // Each nested Condition is read into a fresh Compare, wrapped in
                                // an ObjectCondition and added with the join value of its parent
                                // JoinCondition.
                                Compare cp = new Compare(0, "");
                                cp.readXML(jE);
                                joinConditions.addJoinCondition(join, new ObjectCondition(cp));
                            }
                        }
                    }
                } else if ("Condition".equals(name)) {
                    // If several Condition elements appear, the last one read is kept.
                    directCondition = ReportXMLUtils.readLiteCondition(child);
                }
            }
        }
        // A direct condition replaces the whole join list, even when join entries were also read.
        if (directCondition != null) {
            this.condition = directCondition;
        } else {
            this.condition = joinConditions;
        }
    }


    public void writeXML(PrintWriter writer) {
        if (condition != null) {
            this.condition.writeXML(writer);
        }
    }
}

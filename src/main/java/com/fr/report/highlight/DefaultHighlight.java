/*
 * Highlight that holds the inherited condition plus an ordered list of actions. action runs each
 * action in list order on the same cell and calculator, and never calls eval itself. clone copies
 * every action into a new list. readXML lets the parent read the condition first, then adds
 * actions from HighlightAction children. writeXML writes the condition, then one HighlightAction
 * element per action.
 */
package com.fr.report.highlight;

import com.fr.report.CellElement;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.script.Calculator;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 条件高亮, 按照元素的内容过滤
 */
public class DefaultHighlight extends AbstractHighlight {
    /**
     * Holds HighlightAction objects in insertion order, and that order is the order in which
     * action applies them.
     */
    private List highlightActionList = new ArrayList();

    public DefaultHighlight() {
    }

    public void addHighlightAction(HighlightAction ha) {
        this.highlightActionList.add(ha);
    }

    public int actionCount() {
        return this.highlightActionList.size();
    }

    /**
     * An index outside 0 to actionCount() - 1 throws IndexOutOfBoundsException from the list.
     */
    public HighlightAction getHighlightAction(int i) {
        return (HighlightAction) this.highlightActionList.get(i);
    }

    public HighlightAction removeHighlightAction(int i) {
        return (HighlightAction) this.highlightActionList.remove(i);
    }

    public void removeActions() {
        this.highlightActionList.clear();

    }

    public void action(CellElement ce, Calculator c) {
        // The count is read once, so the loop runs over the actions present when the call begins.
        int actionCount = this.actionCount();

        for (int i = 0; i < actionCount; i++) {
            HighlightAction ha = this.getHighlightAction(i);
            ha.action(ce, c);
        }
    }

    public Object clone() throws CloneNotSupportedException {
        DefaultHighlight dh = (DefaultHighlight) super.clone();

        // Each action is cloned into a fresh list, so the copy and the original do not share a
        // list and can add or remove actions independently.
        List clonedhighlightActionList = new ArrayList();
        int actionCount = this.actionCount();
        for (int i = 0; i < actionCount; i++) {
            clonedhighlightActionList.add(this.getHighlightAction(i).clone());
        }
        dh.highlightActionList = clonedhighlightActionList;
        return dh;
    }


    public void readXML(Element element) {
        // The parent scans the same children for Condition and JoinCondition elements; this loop
        // then looks only at the action-related tags.
        super.readXML(element);
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node n = children.item(i);
            if (n instanceof Element) {
                Element child = (Element) n;
                String name = child.getNodeName();
                if ("HighlightAction".equals(name)) {
                    HighlightAction ha = ReportXMLUtils.readHighlightAction(child);
                    // Elements for which readHighlightAction returns null are skipped rather than
                    // added.
                    if (ha != null) {
                        this.addHighlightAction(ha);
                    }
                }
                if ("DefaultAttr".equals(name)) {
                    // DefaultAttr children are handed with this highlight to
                    // readOldDefaultHighlight, which receives the highlight itself to fill in.
                    ReportXMLUtils.readOldDefaultHighlight(child, this);
                }
            }
        }
    }


    public void writeXML(PrintWriter writer) {
        super.writeXML(writer);

        int actionCount = this.actionCount();
        for (int i = 0; i < actionCount; i++) {
            HighlightAction ha = this.getHighlightAction(i);
            // Records the concrete class name as the class attribute and wraps the action's own
            // XML in a HighlightAction element.
            writer.println("<HighlightAction class=\"" + ha.getClass().getName() + "\">");
            ha.writeXML(writer);
            writer.println("</HighlightAction>");
        }

    }
}

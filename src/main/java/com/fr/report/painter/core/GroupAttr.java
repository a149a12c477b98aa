/*
 * Holds a cell's grouping settings: a force flag, an ordered list of ConditionGroup entries, and
 * what to do with values that fall in no group, with a label for that case. readXML adds each
 * ConditionListGroup child to the list, and writeXML wraps each non-null entry in that same
 * element, so the two round-trip.
 */
package com.fr.report.painter.core;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.XMLable;
import com.fr.base.core.BaseXMLUtils;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GroupAttr implements XMLable {
    /**
     * Values of the other field, which readXML and writeXML store as an integer attribute.
     */
    public static final int TOGETHER = 0;
    public static final int DISCARD = 1;
    public static final int LEAVE = 2;

    private boolean force = false;
    private List groupList = new ArrayList();

    private int other = TOGETHER;
    /**
     * Starts as the localized text for "Other".
     */
    private String odisplay = Inter.getLocText("Other");

    public boolean isForce() {
        return this.force;
    }

    public void setForce(boolean f) {
        this.force = f;
    }

    public void addConditionGroup(ConditionGroup g) {
        this.groupList.add(g);
    }

    public ConditionGroup getConditionGroup(int i) {
        return (ConditionGroup) this.groupList.get(i);
    }

    public int getGroupCount() {
        return this.groupList.size();
    }

    public int getOther() {
        return this.other;
    }

    public void setOther(int o) {
        this.other = o;
    }

    public String getOdisplay() {
        return this.odisplay;
    }

    public void setOdisplay(String o) {
        this.odisplay = o;
    }


    public void readXML(Element c) {
        String other;
        // Each attribute overrides the field only when present, so absent ones keep their current
        // values.
        if ((other = BaseUtils.getAttrValue(c, "other")) != null) {
            this.setOther(Integer.parseInt(other));
        }
        String odisplay;
        if ((odisplay = BaseUtils.getAttrValue(c, "odisplay")) != null) {
            this.setOdisplay(odisplay);
        }
        String force;
        if ((force = BaseUtils.getAttrValue(c, "force")) != null) {
            this.setForce(Boolean.valueOf(force).booleanValue());
        }
        // Groups are appended to the existing list, so calling readXML twice on one object doubles
        // them.
        NodeList list = c.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node node = list.item(i);
            if (node instanceof Element) {
                Element el = (Element) node;
                if ("ConditionListGroup".equals(el.getNodeName())) {
                    ConditionGroup cg = new ConditionGroup();
                    cg.readXML(el);
                    this.addConditionGroup(cg);
                }
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        writer.print("<GA");
        // other is always written, even at its default.
        writer.print(" other=\"" + other + "\"");

        // The label is written only in TOGETHER mode, is attribute-encoded, and is skipped when it
        // equals "Others".
        if (other == TOGETHER && !odisplay.equals("Others")) {
            writer.print(" odisplay=\"" + BaseXMLUtils.xmlAttrEncode(odisplay) + "\"");
        }

        // Only a true flag is written, because readXML keeps false when the attribute is missing.
        if (force) {
        	writer.print(" force=\""+ force +"\"");
        }
        
        writer.print(">");
        
        int count = getGroupCount();
        for(int i=0; i<count; i++){
	        ConditionGroup cg = this.getConditionGroup(i);
	        // Null entries are skipped, so the count read back can be lower than getGroupCount.
	        if(cg != null){
		        writer.println("<ConditionListGroup>");
		        cg.writeXML(writer);
		        writer.println("</ConditionListGroup>");	            
	        }
        }
        writer.print("</GA>");
    }


    /**
     * If super.clone succeeds, it copies fields only. The clone then gets its own groupList,
     * holding the same groups, so adding a group to one does not show in the other.
     */
    public Object clone() throws CloneNotSupportedException {
        GroupAttr cloned = (GroupAttr) super.clone();
        cloned.groupList = new ArrayList(this.groupList);
        return cloned;
    }
}

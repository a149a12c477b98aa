/*
 * Puts each cell value into groups defined by a GroupAttr and then orders the resulting groups.
 * owner tests the value against every ConditionGroup and returns all matching labels, so one value
 * can belong to several groups; a value that matches none follows the attr's other setting.
 * groupResult lists groups in ConditionGroup order, inserts empty groups for unmatched conditions
 * when forced, and appends the remaining groups in their input order. Without an attr, both
 * methods fall back to AbstractGroupCalculator: the raw cell value, and the groups unchanged.
 */
package com.fr.report.painter.core;

import com.fr.base.XMLable;
import com.fr.base.core.list.IntList;
import com.fr.data.TableData;
import com.fr.report.script.Calculator;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 默认的分组计算
 * 
 */
public class DefaultGroupCalculator extends AbstractGroupCalculator
		implements XMLable {

    private GroupAttr attr;


    public DefaultGroupCalculator(){
        this(null);
    }

	public DefaultGroupCalculator(GroupAttr ga) {
		attr = ga;
	}

    public GroupAttr getAttr() {
        return attr;
    }

    public void setAttr(GroupAttr attr) {
        this.attr = attr;
    }

    /**
     * 返回应该归附在的分组名字。
     * 
     * @param r
     *            结果集
     * @param row
     *            行号
     * @param column
     *            列号
     * @return 应该归附的分组名字
     */
	public Object[] owner(TableData r, int row, int column, Calculator calculator) {
        if (attr == null) {
            return super.owner(r, row, column, calculator);
        }

        List ownerGroups = new ArrayList();
		boolean otherFlag = true;
		Object v = r.getValueAt(row, column);
		int size = attr.getGroupCount();
		for (int j = 0; j < size; j++) {
			ConditionGroup cg = attr.getConditionGroup(j);
			if (cg.getCondition().eval(v, calculator)) {
				ownerGroups.add(cg.getDisplay());
				otherFlag = false;
			}
		}

		// 未满足任何条件时按其他方式处理: 0 使用统一的显示名, 2 使用原值
		if (otherFlag) {
			// Any setting other than TOGETHER or LEAVE returns an empty array, so the row joins no
			// group.
			switch (attr.getOther()) {
			case GroupAttr.TOGETHER:
				ownerGroups.add(attr.getOdisplay());
				break;
			case GroupAttr.LEAVE:
				ownerGroups.add(v);
				break;
			default:
				break;
			}
		}

		return ownerGroups.toArray(new Object[0]);
    }

    /**
     * 给计算好的组发系号
     * @param groups Group[]
     * @return Group[]
     */
    public Group[] groupResult(Group[] groups) {
        if (attr == null) {
            return super.groupResult(groups);
        }

        List results = new ArrayList();
        IntList orders = new IntList();
		int size = attr.getGroupCount();
		for (int j = 0; j < size; j++) {
			ConditionGroup cg = attr.getConditionGroup(j);
			boolean find = false;
			for (int i = 0, len = groups.length; i < len; i++) {
				// For each condition, only the first group whose value equals its label is taken.
				// Example: conditions A, B with groups [B, X, A] give [A, B, X].
				if (cg.getDisplay().equals(groups[i].getValue())) {
					results.add(groups[i]);
					// orders records which input positions were placed, so the trailing loop
					// appends only the unplaced groups.
					if (!orders.contain(i)) {
						orders.add(i);
					}
					find = true;
					break;
				}
			}
			if (!find && attr.isForce()) {
				// When forced, a condition with no matching group still gets a row-less group; in
				// the example, with no B group, the result is [A, empty B, X].
				results.add(new Group(cg.getDisplay(), new int[0]));
			}
		}

        for (int i = 0, len = groups.length; i < len; i++) {
            if (orders.indexOf(i) != -1) {
                continue;
            }
            results.add(groups[i]);
        }

        return (Group[]) results.toArray(new Group[0]);
    }

    /**
     * 读取XML文件数据
     * @param elem XML子元素
     */
    public void readXML(Element elem) {
        NodeList children = elem.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node instanceof Element) {
                Element child = (Element) node;
                String tagName = child.getNodeName();
                // Both the GA tag and the older SpecifiedGroupAttr tag are accepted; the last one
                // read wins.
                if ("GA".equals(tagName) || "SpecifiedGroupAttr".equals(tagName)) {
                    attr = new GroupAttr();
                    attr.readXML(child);
                }
            }
        }
    }

    /**
     * 输出成XML文件
     * @param writer XML文件流
     */
    public void writeXML(PrintWriter writer) {
        if (attr != null) {
            attr.writeXML(writer);
        }
    }
    /**
     * The copy is shallow, so it shares the same GroupAttr with the original.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}

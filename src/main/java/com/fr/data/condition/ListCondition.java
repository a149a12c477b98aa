/*
 * Combines an ordered list of JoinConditions into one Condition, evaluated strictly left to right
 * with no precedence between and and or. The first entry's join code is ignored; each later entry
 * narrows the running result (and) or adds to it (or). For one value or one row the running result
 * is a boolean; for a whole table it is a list of row indexes, where an and-entry filters the
 * current list and an or-entry filters the original row set and merges. addJoinCondition skips
 * empty conditions, readXML rebuilds the list, and clone copies every entry.
 */
package com.fr.data.condition;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.list.IntList;
import com.fr.data.TableData;
import com.fr.data.core.define.LineJoinCondition;
import com.fr.report.script.Calculator;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * LiTeCondition的集合，也是一个Condition
 * <p/>
 *
 */
public class ListCondition extends AbstractCondition {
    /**
     * Holds JoinCondition objects in evaluation order; index 0 is evaluated first.
     */
    private List joinConditionList = new ArrayList(); //JoinConditions的集合

    public ListCondition() {
    }
    
    public int getJoinConditionCount() {
        return joinConditionList.size();
    }

    /**
     * A plain condition is added with join code 0, which is ignored when it lands first in the
     * list.
     */
    public void addLiteCondition(Condition lc) {
        addJoinCondition(new JoinCondition(0, lc));
    }

    public void addJoinCondition(int join, Condition lc) {
        addJoinCondition(new JoinCondition(join, lc));
    }

    public void addJoinCondition(JoinCondition jc) {
        Condition lc = jc.getLiteCondition();
        // Null conditions and ListConditions with no entries are dropped, so an empty nested list
        // cannot change any result.
        if (lc == null) {
            return;
        }
        if ((lc instanceof ListCondition) && (((ListCondition) lc).getJoinConditionCount() == 0)) {
            return;
        }

        joinConditionList.add(jc);
    }

    /**
     * 将整条线的合并条件加入ListCondition
     *
     * @param lj 整条线的合并条件
     */
    public void addLineJoinCondition(LineJoinCondition lj) {

        // The entry is added before its fields are set; this works because the list holds the same
        // object. A line type other than Default or Formula adds nothing.
        if (lj.getType() == LineJoinCondition.Default) {
            CommonCondition temp = new CommonCondition();
            addJoinCondition(lj.getJoin(), temp);
            temp.setSelectionColumn(lj.getSelectionColumn());
            temp.setCompare(lj.getCondition());
        } else if (lj.getType() == LineJoinCondition.Formula) {
            FormulaCondition temp = new FormulaCondition();
            addJoinCondition(lj.getJoin(), temp);
            temp.setFormula(lj.getFormula());
        }
    }

    public JoinCondition getJoinCondition(int index) {
        // An out-of-range index gives null rather than an exception; setJoinCondition below has no
        // such check and List.set throws IndexOutOfBoundsException.
        if (index < 0 || index >= joinConditionList.size()) {
            return null;
        } else {
            return (JoinCondition) joinConditionList.get(index);
        }
    }

    public void setJoinCondition(int index, JoinCondition jc) {
        joinConditionList.set(index, jc);
    }

    public void removeJoinCondition(int index) {
        // Out-of-range indexes are ignored.
        if (index < 0 || index >= joinConditionList.size()) {
            return;
        } else {
            joinConditionList.remove(index);
        }
    }

    public void clearJoinConditions() {
        joinConditionList.clear();
    }

    /**
     * 判断data是否满足条件.
     *
     * @param data  数据.
     * @param cal   计算器
     * @return 如果满足条件, 则返回true,否则false.
     */
    public boolean eval(Object data, Calculator cal) {
        return innerEval(data, cal);
    }

    /**
     * 判断data是否满足条件.
     *
     * @param data  数据.
     * @param rowData cal
     * @param cal   计算器
     * @return 如果满足条件, 则返回true,否则false.
     */
    public boolean eval(TableData data, Object[] rowData, Calculator cal) {
    	return innerEval(data, rowData, cal);
    }

    /**
     * 判断data是否满足条件.
     *
     * @param data           数据.
     * @param originalRowSet 原始的重构集合
     * @param cal            计算器
     * @return data满足条件的重构集合.
     */
    public IntList evalTableData(TableData data, IntList originalRowSet, Calculator cal) {
        IntList result = new IntList();
        if (data == null) {
            return result;
        }

        int rowCount = data.getRowCount();
        int joinCount = getJoinConditionCount();

        //ListCondition是只对重构集合有效
        if (originalRowSet == null) {
            // A null row set means every row, so the running result starts as 0 to rowCount - 1;
            // otherwise it starts as a copy of the given set.
            for (int i = 0; i < rowCount; i++) {
                result.add(i);
            }
        } else {
            result.addAll(originalRowSet);
        }

        // Join codes other than 0 or 1 on later entries leave the running result unchanged here,
        // while innerEval treats them as or.
        for (int i = 0; i < joinCount; i++) {
            JoinCondition jc = getJoinCondition(i);
            Condition lc = jc.getLiteCondition();
            // The first entry always filters, whatever its code. Example with rows 0-4: A keeps
            // {1, 3}; "or B", where B keeps {0, 3} of the original rows, merges both lists through
            // IntList.mergeIntList; a following "and C" filters that merged list. The or-branch
            // passes the original set, which may be null and then means all rows to each
            // condition.
            if (i == 0 || jc.getJoin() == 0) {
                //and: 在当前结果上继续过滤
                result = lc.evalTableData(data, result, cal);
            } else if (jc.getJoin() == 1) {
                //or: 对原始集合过滤后与当前结果合并
                result = IntList.mergeIntList(result, lc.evalTableData(data, originalRowSet, cal));
            }
        }

        return result;
    }

    private boolean innerEval(Object obj, Calculator cal) {
        int joinCount = getJoinConditionCount();
        // An empty list accepts every value.
        if (joinCount <= 0) {
            return true;
        }

        boolean result = false;

        for (int i = 0; i < joinCount; i++) {
            JoinCondition jc = getJoinCondition(i);
            int join = jc.getJoin();
            Condition lc = jc.getLiteCondition();

            // Example for A or B and C with A true, B false, C false: (true || false) && false
            // gives false. && and || short-circuit, so once the result is fixed, later conditions
            // are not evaluated and their side effects, such as Calculator bindings, do not
            // happen.
            if (i == 0) {
                result = lc.eval(obj, cal);
            } else if (join == 0) {
                result = result && lc.eval(obj, cal);
            } else {
                result = result || lc.eval(obj, cal);
            }
        }

        return result;
    }

    private boolean innerEval(TableData data, Object[] rowData, Calculator cal) {
        int joinCount = getJoinConditionCount();
        if (joinCount <= 0) {
            return true;
        }

        boolean result = false;

        for (int i = 0; i < joinCount; i++) {
            JoinCondition jc = getJoinCondition(i);
            int join = jc.getJoin();
            Condition lc = jc.getLiteCondition();

            // Same left-to-right rule as the value version, applied to one row of the table.
            if (i == 0) {
                result = lc.eval(data, rowData, cal);
            } else if (join == 0) {
                result = result && lc.eval(data, rowData, cal);
            } else {
                result = result || lc.eval(data, rowData, cal);
            }
        }

        return result;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("(");

        for (int i = 0; i < joinConditionList.size(); i++) {
            JoinCondition jc = (JoinCondition) joinConditionList.get(i);
            // The first entry's join code is not printed, matching how evaluation ignores it.
            if (i != 0) {
                if (jc.getJoin() == 0) {
                    sb.append(" and ");
                } else {
                    sb.append(" or ");
                }
            }
            if (jc.getLiteCondition() != null) {
                sb.append(jc.getLiteCondition().toString());
            }
        }

        sb.append(")");

        return sb.toString();
    }

    public boolean equals(Object o) {
        if (o == null || !(o instanceof ListCondition)) {
            return false;
        }

        ListCondition list = (ListCondition) o;
        // Entries are compared pairwise by position, so the same conditions in another order are
        // not equal.
        if (list.getJoinConditionCount() != this.getJoinConditionCount()) {
            return false;
        }

        for (int i = 0; i < this.getJoinConditionCount(); i++) {
            if (!ComparatorUtils.equals(list.getJoinCondition(i), this.getJoinCondition(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * 读取合约文件中的Condition
     *
     * @param element Condition类元素
     */
    public void readXML(Element element) {
        // Existing entries are cleared first, so reading replaces the list instead of appending to
        // it.
        clearJoinConditions();

        NodeList childList = element.getChildNodes();
        for (int i = 0; i < childList.getLength(); i++) {
            Node childNode = childList.item(i);
            if (childNode instanceof Element) {
                Element child = (Element) childNode;
                String tagName = child.getNodeName();
                if (tagName.equals("JoinCondition")) {
                    JoinCondition condition = new JoinCondition();
                    // Entries read from XML go straight into the list, bypassing the null and
                    // empty checks of addJoinCondition.
                    joinConditionList.add(condition);

                    condition.readXML(child);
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
        xmlWriter.println("<Condition class=\"" + this.getClass().getName() + "\">");

        //JoinCondition
        int count = getJoinConditionCount();
        for (int i = 0; i < count; i++) {
            getJoinCondition(i).writeXML(xmlWriter);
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
        ListCondition condition_c = (ListCondition) super.clone();

        // A new list is built so the clone and the original do not share one ArrayList; each entry
        // is cloned through JoinCondition's protected clone, callable here because both share a
        // package.
        List join_c = new ArrayList();

        for (int i = 0; i < getJoinConditionCount(); i++) {
            JoinCondition joinC = getJoinCondition(i);
            join_c.add(joinC.clone());
        }

        condition_c.joinConditionList = join_c;

        return condition_c;
    }
}

/*
 * Tests table rows against a Compare applied to one named column, and can also test a single value
 * directly. Both row paths find the column by scanning the table's column names for an exact match
 * of the SelectionColumn's name, then hand each cell to Compare.eval. The single-row eval passes a
 * row when the column cannot be found, while evalTableData returns no rows in that case. readXML
 * and writeXML work around one Condition element, and clone deep-copies both fields so the copy
 * can be changed on its own.
 */
package com.fr.data.condition;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.list.IntList;
import com.fr.data.TableData;
import com.fr.data.core.Compare;
import com.fr.data.core.define.SelectionColumn;
import com.fr.report.core.ReportCoreConstants;

import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 普通条件，包括选择列，条件
 * <p/>
 *
 * @see com.fr.data.core.Compare
 */
public class CommonCondition extends AbstractCondition {
    /**
     * Names the column to test; when null, the single-row eval accepts every row and evalTableData
     * returns an empty list.
     */
    private SelectionColumn selectionColumn; //选择列
    /**
     * Rule applied to each cell or value; eval and both row paths call it directly, so it must be
     * set before any evaluation.
     */
    private Compare compare; //指定筛选条件

    public CommonCondition() {
    }

    /**
     * Wraps the column name in a SelectionColumn and the rule type and value in a Compare.
     */
    public CommonCondition(String selectionColumn, int ruleType, Object rule) {
        this(new SelectionColumn(selectionColumn), new Compare(ruleType, rule));
    }

    public CommonCondition(SelectionColumn selectionColumn, Compare compare) {
        this.selectionColumn = selectionColumn;
        this.compare = compare;
    }

    /**
     * 返回筛选条件
     *
     * @return 筛选条件
     */
    public Compare getCompare() {
        return compare;
    }

    /**
     * 指定筛选条件
     *
     * @param compare 筛选条件
     */
    public void setCompare(Compare compare) {
        this.compare = compare;
    }

    /**
     * 返回选择列
     *
     * @return 选择列
     */
    public SelectionColumn getSelectionColumn() {
        return selectionColumn;
    }

    /**
     * 指定选择列
     *
     * @param column 选择列
     */
    public void setSelectionColumn(SelectionColumn column) {
        this.selectionColumn = column;
    }

    /**
     * 判断data是不是满足定义的条件.
     *
     * @param data value
     * @param cal  计算器
     * @return 如果满足条件, 则返回true,否则false.
     */
    public boolean eval(Object data, com.fr.report.script.Calculator cal) {
        // The Calculator is not used; only the Compare decides, and no column is looked up.
        return compare.eval(data);
    }

    /**
     * 判断rowData是不是满足定义的条件.
     *
     * @param data    数据.
     * @param rowData 行数据.
     * @param cal     计算器
     * @return 如果满足条件, 则返回true,否则false.
     */
    public boolean eval(TableData data, Object[] rowData, com.fr.report.script.Calculator cal) {
        // With no table there is nothing to look the column up in, so the row is rejected.
        if (data == null) {
            return false;
        }

        if (selectionColumn == null) {
            return true;
        }

        // String.equals makes the match case-sensitive, and the break means duplicate column names
        // resolve to the leftmost one.
        String colStr = selectionColumn.getName();
        int col = -1;
        for (int c = 0, len = data.getColumnCount(); c < len; c++) {
            if (colStr.equals(data.getColumnName(c))) {
                col = c;
                break;
            }
        }

        // A column missing from the table, or a row array too short for its index, counts as a
        // pass; e.g. a column index of 4 with a 3-element row returns true without consulting the
        // Compare.
        if (col < 0 || col >= rowData.length) {
            return true;
        } else {
            return compare.eval(rowData[col]);
        }
    }

    /**
     * 判断行参数原始行重构集合是否满足条件.
     *
     * @param data           数据.
     * @param originalRowSet 原始的重构集合
     * @param cal            计算器
     * @return data满足条件的重构集合.
     */
    public IntList evalTableData(TableData data, IntList originalRowSet, com.fr.report.script.Calculator cal) {
        IntList result = new IntList();
        // Unlike the single-row eval, a null column here yields no matching rows rather than all
        // of them.
        if (data == null || selectionColumn == null) {
            return result;
        }

        String colStr = selectionColumn.getName();
        int col = -1;
        for (int c = 0, len = data.getColumnCount(); c < len; c++) {
            if (colStr.equals(data.getColumnName(c))) {
                col = c;
                break;
            }
        }

        // A column that is not found gives an empty result, not the full row set.
        if (col == -1) {
            return result;
        }

        int rowCount = data.getRowCount();
        if (originalRowSet != null) {//只需要处理重构集合中的即可
            int cnt = originalRowSet.size();
            // Sorts the caller's list in place; ascending order lets the loop stop at the first
            // index past the table end and makes the result ascending. Example: rowCount 5 and set
            // {4, 7, -1, 2} become {-1, 2, 4, 7}; -1 is skipped, 2 and 4 are tested, 7 ends the
            // loop.
            originalRowSet.sort();
            for (int i = 0; i < cnt; i++) {
                int r = originalRowSet.get(i);
                if (r >= rowCount) {
                    break;
                }
                // Negative indexes are skipped without error; repeated indexes are tested and
                // added again.
                if (r >= 0) {//通过计算过滤
                    Object nodeValue = data.getValueAt(r, col);
                    if (compare.eval(nodeValue)) {
                        result.add(r);
                    }
                }
            }
        } else {
            //全部行都要进行处理
            for (int r = 0; r < rowCount; r++) {
                // With no row set, every row from 0 to rowCount - 1 is tested in order, so the
                // result is ascending here too.
                Object nodeValue = data.getValueAt(r, col);
                if (compare.eval(nodeValue)) {
                    result.add(r);
                }
            }
        }

        return result;
    }

    public boolean equals(Object o) {
        if (o == null || !(o instanceof CommonCondition)) {
            return false;
        }

        CommonCondition other = (CommonCondition) o;
        return ComparatorUtils.equals(other.getSelectionColumn(), getSelectionColumn()) &&
                ComparatorUtils.equals(other.getCompare(), getCompare());
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(getSelectionColumn());
        sb.append(" ");
        // The rule's text comes from ReportCoreConstants.conditionToString; a null selection
        // column prints as "null" through StringBuffer.append.
        sb.append(ReportCoreConstants.conditionToString(getCompare()));

        return sb.toString();
    }

    /**
     * 读取合约文件中的Condition
     *
     * @param element Condition类元素
     */
    public void readXML(Element element) {
        // Only element children named SelectionColumn or Condition are read; a later matching
        // child replaces an earlier one, and a field with no matching child keeps its current
        // value.
        NodeList childList = element.getChildNodes();
        for (int i = 0; i < childList.getLength(); i++) {
            Node childNode = childList.item(i);
            if (childNode instanceof Element) {
                Element child = (Element) childNode;
                String tagName = child.getNodeName();
                if (tagName.equals("SelectionColumn")) {
                    selectionColumn = new SelectionColumn();
                    selectionColumn.readXML(child);
                } else if (tagName.equals("Condition")) {
                    // A placeholder Compare is created and then filled in by its own readXML.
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
        if (getSelectionColumn() != null) {
            getSelectionColumn().writeXML(xmlWriter);
        }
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
        // super.clone copies only the references; the steps below replace them with clones so the
        // copy shares no column or rule object with the original.
        CommonCondition condition_c = (CommonCondition) super.clone();

        if (selectionColumn != null) {
            condition_c.selectionColumn = (SelectionColumn) selectionColumn.clone();
        }

        if (compare != null) {
            condition_c.compare = (Compare) compare.clone();
        }

        return condition_c;
    }
}

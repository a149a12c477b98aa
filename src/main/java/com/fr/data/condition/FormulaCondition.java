/*
 * Evaluates a Formula through a Calculator, either against one value or against selected rows of a
 * table. Before evaluation the value, or each cell of the row, is bound as a Calculator variable;
 * the formula text without its first character is then evaluated, and only a Boolean.TRUE result
 * counts as a match. The single-row eval does not run the formula and always passes. The formula
 * text is read from and written to a Formula child element, and clone copies the Formula.
 */
package com.fr.data.condition;

import com.fr.base.BaseUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.list.IntList;
import com.fr.data.TableData;
import com.fr.report.cellElement.Formula;
import com.fr.report.script.Calculator;

import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 通过公式来定义的条件类.
 * <p/>
 *
 *
 * @see com.fr.report.cellElement.Formula
 */
public class FormulaCondition extends AbstractCondition {
    private Formula formula;

    public FormulaCondition() {
    }

    public FormulaCondition(Formula formula) {
        this.formula = formula;
    }

    /**
     * 返回公式
     *
     * @return 返回公式
     */
    public Formula getFormula() {
        return formula;
    }

    /**
     * 指定公式
     *
     * @param formula 公式
     */
    public void setFormula(Formula formula) {
        this.formula = formula;
    }

    /**
     * 判断data是否满足条件.
     *
     * @param obj 目标数据.
     * @param cal   计算器
     * @return 如果满足条件, 则返回true,否则false.
     */
    public boolean eval(Object obj, Calculator cal) {
        // The tested value is visible to the formula under the variable name "$$$"; the binding
        // stays in the Calculator after the call returns.
        cal.set("$$$", obj);
        try {
            // The first character of the content is dropped before evaluation, as in evalTableData
            // and toString; a non-Boolean result, such as a number, counts as false.
            return Boolean.TRUE.equals(cal.eval(getFormula().getContent().substring(1)));
        } catch (Exception e) {
            // Any evaluation error is printed and treated as a non-match.
            e.printStackTrace();
        }

        return false;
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
        // Returns true for any input without looking at the formula, so inside a ListCondition
        // this entry never excludes a row in the single-row path.
        return true;
    }

    /**
     * 判断行参数rowData是否满足条件.
     *
     * @param data           数据.
     * @param originalRowSet 原始的重构集合
     * @param cal            计算器
     * @return data满足条件的重构集合.
     */
    public IntList evalTableData(TableData data, IntList originalRowSet, Calculator cal) {
        IntList result = new IntList();
        // Both table and Calculator are needed to bind and evaluate; either being null yields no
        // rows.
        if (data == null || cal == null) {
            return result;
        }

        int rowCount = data.getRowCount();
        int colCount = data.getColumnCount();
        //Condition是只对重构集合有效
        if (originalRowSet == null) {
            // A null row set stands for all rows, e.g. rowCount 3 gives {0, 1, 2}.
            int[] rows = new int[rowCount];
            int cnt = rows.length;
            for (int i = 0; i < cnt; i++) {
                rows[i] = i;
            }
            originalRowSet = IntList.asList(rows);
        }

        int cnt = originalRowSet.size();
        for (int i = 0; i < cnt; i++) {
            int r = originalRowSet.get(i);
            // Out-of-range indexes are skipped; the result keeps the input order, and repeated
            // indexes are evaluated and added again.
            if (r >= 0 && r < rowCount) {
                try {
                    for (int j = 0; j < colCount; j++) {
                        String colName = data.getColumnName(j);
                        Object value = data.getValueAt(r, j);

                        // Each cell is bound under its column name and under "$" plus that name,
                        // e.g. column age gives both age and $age; bindings from the previous row
                        // are overwritten, not cleared, and remain after the call.
                        cal.set(colName, value);
                        cal.set("$" + colName, value);
                    }
                    if (Boolean.TRUE.equals(cal.eval(formula.getContent().substring(1)))) {
                        result.add(r);
                    }
                } catch (Exception e) {
                    // An error on one row is logged and only excludes that row; the loop goes on
                    // with the next index.
                    FRCoreContext.log(e);
                }
            }
        }

        return result;
    }

    public String toString() {
        return getFormula().getContent().substring(1);
    }

    public boolean equals(Object o) {
        if (o == null || !(o instanceof FormulaCondition)) {
            return false;
        }

        FormulaCondition other = (FormulaCondition) o;
        return ComparatorUtils.equals(other.getFormula(), getFormula());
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
                // Only a Formula child is read; the last one wins, and when none is present the
                // current formula is kept.
                if ("Formula".equals(tagName)) {
                    formula = new Formula(BaseUtils.getElementValue(child));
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
        if (getFormula() != null) {
            xmlWriter.println("<Formula>");
            // The full content, first character included, is written inside CDATA, which is the
            // same text readXML passes to the Formula constructor.
            xmlWriter.println("<![CDATA[" + getFormula().getContent() + "]]>");
            xmlWriter.println("</Formula>");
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
        FormulaCondition condition_c = (FormulaCondition) super.clone();

        if (formula != null) {
            // The Formula is cloned so the copy's formula can be replaced or edited without
            // touching the original.
            condition_c.formula = (Formula) formula.clone();
        }

        return condition_c;
    }
}

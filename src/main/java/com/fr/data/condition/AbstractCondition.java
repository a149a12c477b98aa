package com.fr.data.condition;

import com.fr.base.core.list.IntList;
import com.fr.data.TableData;

import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * 抽象的条件类.
 * <p/>
 *
 * @see Condition
 */
public class AbstractCondition implements Condition {

    /**
     * 判断data是否满足条件.
     *
     * @param obj   对象.
     * @param cal   计算器
     * @return 如果满足条件, 则返回true,否则false.
     */
    public boolean eval(Object obj, com.fr.report.script.Calculator cal) {
        // The default rejects every value. Subclasses override only the overloads they support.
        return false;
    }

    /**
     * 判断行参数rowData是否满足条件.
     *
     * @param data  数据.
     * @param rowData 行参数.
     * @param cal   cal
     * @return 如果满足条件, 则返回true,否则false.
     */
    public boolean eval(TableData data, Object[] rowData, com.fr.report.script.Calculator cal) {
        // Without an override, no row ever matches.
        return false;
    }

    /**
     * 判断行参数rowData是否满足条件.
     *
     * @param data           数据.
     * @param originalRowSet 原始的重构集合
     * @param cal            cal
     * @return data满足条件的重构集合.
     */
    public IntList evalTableData(TableData data, IntList originalRowSet, com.fr.report.script.Calculator cal) {
        // Without an override, every row is dropped: the result is always a new, empty list.
        return new IntList();
    }
    
    /**
     * This is a shallow copy. Subclasses replace their own mutable fields with copies after
     * calling this.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
   
    public void readXML(Element element) {
    }
    
    public void writeXML(PrintWriter writer) {
    }
}

package com.fr.data.condition;

import com.fr.base.XMLable;
import com.fr.base.core.list.IntList;
import com.fr.data.TableData;
import com.fr.report.script.Calculator;

import java.io.Serializable;

/**
 * 过滤条件类,用于定义数据方面的条件.<br>
 * 这个条件类可以接受各种参数的输入,演变成输出的是否满足条件.
 * <p/>
 *
 *
 * @see AbstractCondition
 */
public interface Condition extends Cloneable, Serializable, XMLable {
    /**
     * 判断data是否满足条件.
     *
     * @param obj   对象.
     * @param cal   计算器
     * @return 如果满足条件, 则返回true,否则false.
     */
    public boolean eval(Object obj, Calculator cal);

    /**
     * 判断行参数rowData是否满足条件.
     *
     * @param data  数据.
     * @param rowData 行参数.
     * @param cal   计算器
     * @return 如果满足条件, 则返回true,否则false.
     */
    public boolean eval(TableData data, Object[] rowData, Calculator cal);

    /**
     * 判断行参数rowData是否满足条件.
     * @param data 数据.
     * @param originalRowSet 原始的重构集合
     * @param cal 计算器
     * @return data满足条件的重构集合.
     */
    public IntList evalTableData(TableData data, IntList originalRowSet, Calculator cal);

    /**
     * 克隆一个condition
     *
     * @return 返回克隆的对象
     * @exception CloneNotSupportedException 克隆异常
     */
    public Object clone() throws CloneNotSupportedException;

}

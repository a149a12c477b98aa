package com.fr.report.painter.core;

import com.fr.data.TableData;
import com.fr.report.script.Calculator;

/**
 * Default grouping. Each row belongs to exactly one group, keyed by its raw cell value, and
 * groupResult keeps the given order.
 */
public abstract class AbstractGroupCalculator implements GroupCalculator {

	/**
     * 分组
     * @param r TableData 结果集
     * @param row int 行
     * @param column int 列
	 * @param calculator Calculator 执行用的计算器
	 * @return Object[]
     */
	public Object[] owner(TableData r, int row, int column, Calculator calculator){
		return new Object[]{r.getValueAt(row, column)};
	}
	
	public Group[] groupResult(Group[] groups) {
		return groups;
	}

}

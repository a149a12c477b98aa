/*
 * Filters a wrapped table lazily: hasRow tests source rows in order against the condition and
 * stores the source index of each match in rowmapList, so a filtered row number maps to a source
 * row. getRowCount forces a full scan, and getValueAt reads through the map.
 */
package com.fr.data.impl.alter;

import com.fr.base.core.list.IntList;
import com.fr.data.TableData;
import com.fr.data.condition.Condition;
import com.fr.data.condition.LiteConditionUtils;
import com.fr.report.parameter.Parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的条件过滤.
 */
public class LiteConditionAlter extends AbstractAlter {

	private Condition liteCondition;
	/**
	 * Next source row to test; rows before it have been scanned once and are not tested again.
	 */
	private int lastLoadRowIndex = 0;
	private IntList rowmapList = new IntList();

	public LiteConditionAlter(TableData originalTableData, Condition liteCondition){
		super(originalTableData);
		this.liteCondition = liteCondition;
	}

	/**
	 * 取得通用的条件
	 */
	public Condition getLiteCondition() {
		return liteCondition;
	}

	/**
	 * 设置通用的条件
	 */
	public void setLiteCondition(Condition condition) {
		this.liteCondition = condition;
	}

	/**
	 * Example: matches at source rows 1 and 3; hasRow(1) tests rows 0 to 3, stops after the second
	 * match with lastLoadRowIndex at 4, and returns true.
	 */
	@Override
	public boolean hasRow(int row) {
		if(rowmapList.size() > row)
			return true;
		TableData data = getOriginalTableData();
		while(data.hasRow(lastLoadRowIndex)){
			int colCount = getColumnCount();
			Object[] rowValues = new Object[colCount];
			for(int i = 0; i < colCount; i++){
				rowValues[i] = data.getValueAt(lastLoadRowIndex, i);
			}
			// A null condition keeps every row.
			if(liteCondition == null
					||liteCondition.eval(
							data, 
							rowValues, 
							null)){
				rowmapList.add(lastLoadRowIndex);
				lastLoadRowIndex ++;
				if(rowmapList.size() > row)
					break;
			}
			else{
				lastLoadRowIndex ++;
			}
		}
		return rowmapList.size() > row;
	}
	
	@Override
	public int getRowCount(){
		hasRow(Integer.MAX_VALUE);
		return rowmapList.size();
	}

	/**
	 * The row must already be mapped by an earlier hasRow or getRowCount call; after the example
	 * above, getValueAt(1, c) reads source row 3.
	 */
	@Override
	public Object getValueAt(int row, int columnIndex) {
		row = rowmapList.get(row);
		return getOriginalTableData().getValueAt(row, columnIndex);
	}

	/*
	 * 得到表格引用到的参数
	 */
	public Parameter[] getParameters() {
		// 条件中引用的参数
		List parameterList = new ArrayList();
		// Condition parameters come first, then the wrapped table's.
		LiteConditionUtils.getAllParameters(liteCondition, parameterList);
		
		// 原数据集中引用到的参数
		Parameter[] baseParameters = super.getParameters();
		if(baseParameters != null && baseParameters.length > 0){
			for (int i = 0; i < baseParameters.length; i++) {
				parameterList.add(baseParameters[i]);
			}		
		}
		
		return (Parameter[])parameterList.toArray(new Parameter[0]);
	}
}

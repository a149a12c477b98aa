package com.fr.data.condition;

import com.fr.base.ColumnRow;
import com.fr.data.core.Compare;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.ScriptUtils;
import com.fr.report.parameter.Parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers over conditions: flatten a condition, collect its parameters, and move the cell
 * references it holds when rows or columns are inserted or removed.
 */
public class LiteConditionUtils {

	private LiteConditionUtils() {
	}

	/**
	 * Add to conditionList every condition inside condition that is not a ListCondition,
	 * going down into nested ListConditions. A null condition adds nothing.
	 */
	public static void getAllLiteCondition(Condition condition, List conditionList) {
		if (condition == null) {
			return;
		}
		if (condition instanceof ListCondition) {
			ListCondition listCondition = (ListCondition) condition;
			for (int i = 0, len = listCondition.getJoinConditionCount(); i < len; i++) {
				getAllLiteCondition(listCondition.getJoinCondition(i).getLiteCondition(), conditionList);
			}
		} else {
			conditionList.add(condition);
		}
	}

	/**
	 * Add to parameterList the parameters that the compares inside condition use as values.
	 */
	public static void getAllParameters(Condition condition, List parameterList) {
		List conditionList = new ArrayList();
		getAllLiteCondition(condition, conditionList);
		for (int i = 0; i < conditionList.size(); i++) {
			Object value = getCompareValue((Condition) conditionList.get(i));
			if (value instanceof Parameter) {
				parameterList.add(value);
			}
		}
	}

	public static void convertLiteConditionWhenInsertCol(Condition condition, int columnIndex) {
		moveColumn(condition, columnIndex, 1);
	}

	public static void convertLiteConditionWhenRemoveCol(Condition condition, int columnIndex) {
		moveColumn(condition, columnIndex, -1);
	}

	public static void convertLiteConditionWhenInsertRow(Condition condition, int rowIndex) {
		moveRow(condition, rowIndex, 1);
	}

	public static void convertLiteConditionWhenRemoveRow(Condition condition, int rowIndex) {
		moveRow(condition, rowIndex, -1);
	}

	/**
	 * Cell references at or right of columnIndex move by direction, as the report moves the
	 * parents of its cells.
	 */
	private static void moveColumn(Condition condition, int columnIndex, int direction) {
		List conditionList = new ArrayList();
		getAllLiteCondition(condition, conditionList);
		for (int i = 0; i < conditionList.size(); i++) {
			Condition c = (Condition) conditionList.get(i);
			Object value = getCompareValue(c);
			if (value instanceof ColumnRow) {
				ColumnRow columnRow = (ColumnRow) value;
				if (columnRow.getColumn() >= columnIndex) {
					columnRow.setColumn(columnRow.getColumn() + direction);
				}
			} else if (c instanceof FormulaCondition) {
				Formula formula = ((FormulaCondition) c).getFormula();
				if (formula != null) {
					formula.setContent(ScriptUtils.moveColumn(formula.getContent().substring(1), columnIndex, direction));
				}
			}
		}
	}

	/**
	 * Cell references at or below rowIndex move by direction.
	 */
	private static void moveRow(Condition condition, int rowIndex, int direction) {
		List conditionList = new ArrayList();
		getAllLiteCondition(condition, conditionList);
		for (int i = 0; i < conditionList.size(); i++) {
			Condition c = (Condition) conditionList.get(i);
			Object value = getCompareValue(c);
			if (value instanceof ColumnRow) {
				ColumnRow columnRow = (ColumnRow) value;
				if (columnRow.getRow() >= rowIndex) {
					columnRow.setRow(columnRow.getRow() + direction);
				}
			} else if (c instanceof FormulaCondition) {
				Formula formula = ((FormulaCondition) c).getFormula();
				if (formula != null) {
					formula.setContent(ScriptUtils.moveRow(formula.getContent().substring(1), rowIndex, direction));
				}
			}
		}
	}

	/**
	 * The value of the compare of a CommonCondition or ObjectCondition, or null.
	 */
	private static Object getCompareValue(Condition condition) {
		Compare compare = null;
		if (condition instanceof CommonCondition) {
			compare = ((CommonCondition) condition).getCompare();
		} else if (condition instanceof ObjectCondition) {
			compare = ((ObjectCondition) condition).getCompare();
		}
		return compare == null ? null : compare.getValue();
	}
}

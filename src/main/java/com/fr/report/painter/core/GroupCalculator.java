package com.fr.report.painter.core;

import com.fr.data.TableData;
import com.fr.report.script.Calculator;

import java.io.Serializable;

/**
 * Decides the groups the rows of a data column fall into.
 */
public interface GroupCalculator extends Cloneable, Serializable {
	/**
	 * The groups the value at (row, column) of the table data belongs to.
	 */
	public Object[] owner(TableData tableData, int row, int column, Calculator calculator);

	/**
	 * Orders the groups found, adding or leaving out groups as the grouping asks.
	 */
	public Group[] groupResult(Group[] groups);
}

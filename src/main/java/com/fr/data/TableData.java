package com.fr.data;

import com.fr.base.FCloneable;
import com.fr.base.XMLable;
import com.fr.report.parameter.Parameter;

/**
 * A table of data: named columns and rows of values, read by row and column index from 0.
 */
public interface TableData extends XMLable, FCloneable {

	/**
	 * Return the count of columns.
	 */
	public int getColumnCount();

	/**
	 * Return the name of the column at columnIndex.
	 */
	public String getColumnName(int columnIndex);

	/**
	 * Return the class of the values of the column at columnIndex.
	 */
	public Class getColumnClass(int columnIndex);

	/**
	 * Return the count of rows.
	 */
	public int getRowCount();

	/**
	 * Whether the row at rowIndex exists.
	 */
	public boolean hasRow(int rowIndex);

	/**
	 * Return the value at (rowIndex, columnIndex).
	 */
	public Object getValueAt(int rowIndex, int columnIndex);

	public Parameter[] getParameters();

	public void setParameters(Parameter[] parameters);

	/**
	 * Queue a row to update or insert on commit.
	 */
	public void addUpdateInsertRow(UpdateInsertRow uiRow);

	public int getUpdateInsertRowCount();

	public UpdateInsertRow getUpdateInsertRow(int index);

	public void clearUpdateInsertRows();

	/**
	 * Write the queued update/insert rows.
	 */
	public void commit() throws Exception;

	/**
	 * Release the resources (connections) held.
	 */
	public void release() throws Exception;

	public Object clone() throws CloneNotSupportedException;
}

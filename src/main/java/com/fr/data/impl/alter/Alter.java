package com.fr.data.impl.alter;

import com.fr.data.TableData;

/**
 * A table data that wraps another one and changes its rows or columns.
 */
public interface Alter extends TableData {

	/**
	 * Return the wrapped table data.
	 */
	public TableData getOriginalTableData();

	/**
	 * Set the wrapped table data.
	 */
	public void setBaseTableData(TableData originalTableData);
}

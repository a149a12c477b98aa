package com.fr.data.impl.alter;

import com.fr.data.TableData;

/**
 * Shows only the selected columns of the wrapped table data, in the order of the selection.
 */
public class SelectedColumnAlter extends AbstractAlter {

	/**
	 * The source column index of each column shown.
	 */
	private int[] selectedColumnIndexArray;

	public SelectedColumnAlter(TableData originalTableData, int[] selectedColumnIndexArray) {
		super(originalTableData);
		this.selectedColumnIndexArray = selectedColumnIndexArray;
	}

	public int getColumnCount() {
		return selectedColumnIndexArray.length;
	}

	public String getColumnName(int columnIndex) {
		return getOriginalTableData().getColumnName(selectedColumnIndexArray[columnIndex]);
	}

	public Class getColumnClass(int columnIndex) {
		return getOriginalTableData().getColumnClass(selectedColumnIndexArray[columnIndex]);
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		return getOriginalTableData().getValueAt(rowIndex, selectedColumnIndexArray[columnIndex]);
	}
}

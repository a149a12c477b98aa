package com.fr.cell.clipboard;

import com.fr.report.CellElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Cells copied from a report: a block columnSpan wide and rowSpan high, whose cell elements have
 * their columns and rows counted from the block's top left cell.
 */
public class ElementsCopy implements Serializable {
	private int columnSpan;
	private int rowSpan;
	private List cellElementList = new ArrayList();

	public ElementsCopy(int columnSpan, int rowSpan) {
		this.columnSpan = columnSpan;
		this.rowSpan = rowSpan;
	}

	public int getColumnSpan() {
		return columnSpan;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public void addCellElement(CellElement cellElement) {
		cellElementList.add(cellElement);
	}

	public int getCellElementCount() {
		return cellElementList.size();
	}

	public CellElement getCellElement(int index) {
		return (CellElement) cellElementList.get(index);
	}

	/**
	 * Sorts the cell elements row by row, and in a row column by column.
	 */
	public void sortElementList() {
		Collections.sort(cellElementList, new Comparator() {
			public int compare(Object o1, Object o2) {
				CellElement ce1 = (CellElement) o1;
				CellElement ce2 = (CellElement) o2;
				if (ce1.getRow() != ce2.getRow()) {
					return ce1.getRow() < ce2.getRow() ? -1 : 1;
				}
				if (ce1.getColumn() != ce2.getColumn()) {
					return ce1.getColumn() < ce2.getColumn() ? -1 : 1;
				}
				return 0;
			}
		});
	}
}

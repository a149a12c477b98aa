/*
 * Pairs a column index with an optional CellElement. Cloning copies the cell element too, so a
 * clone can be changed without affecting the original.
 */
package com.fr.report.core;

import com.fr.report.CellElement;

import java.io.Serializable;

/**
 * 只把FORMULA类型的CELL分组.
 */
public class GroupFormulaColumnIndex implements Cloneable, Serializable {
	// 列号没有.
	private int columnIndex = -1;
	// 这里放的是简单简单的CellElement.
	private CellElement cellElement;

	public GroupFormulaColumnIndex(int columnIndex) {
		this.setColumnIndex(columnIndex);
	}

	public GroupFormulaColumnIndex(CellElement ce, int columnIndex) {
		this.cellElement = ce;
		this.setColumnIndex(columnIndex);
	}

	public int getColumnIndex() {
		return this.columnIndex;
	}

	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	public CellElement getCellElement() {
		return this.cellElement;
	}

	public void setCellElement(CellElement ce) {
		this.cellElement = ce;
	}
	
	 public Object clone() throws CloneNotSupportedException{
		 GroupFormulaColumnIndex index = (GroupFormulaColumnIndex)super.clone();
		 // A null cell element stays null in the clone; otherwise the clone holds the element's
		 // own clone instead of a shared reference.
		 if (this.cellElement != null){
			index.setCellElement((CellElement)this.cellElement.clone());
		 }
		 return index;
	 }
}

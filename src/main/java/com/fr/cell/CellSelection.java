package com.fr.cell;

import java.io.Serializable;

/**
 * The cells selected in a report pane: a range of cells (column, row, columnSpan, rowSpan) and,
 * inside it, the edit cell, the cell that typing goes into (editColumn, editRow, with the spans
 * of a merged edit cell).
 */
public class CellSelection implements Cloneable, Serializable {
	private int editColumn = 0;
	private int editRow = 0;
	private int editColumnSpan = 1;
	private int editRowSpan = 1;

	private int column = 0;
	private int row = 0;
	private int columnSpan = 1;
	private int rowSpan = 1;

	/**
	 * The first cell, A1.
	 */
	public CellSelection() {
		this(0, 0, 1, 1);
	}

	/**
	 * One cell, or one merged cell, selected and edited.
	 */
	public CellSelection(int column, int row, int columnSpan, int rowSpan) {
		this(column, row, columnSpan, rowSpan, column, row, columnSpan, rowSpan);
	}

	/**
	 * A range with a single edit cell.
	 */
	public CellSelection(int editColumn, int editRow, int column, int row, int columnSpan, int rowSpan) {
		this(editColumn, editRow, 1, 1, column, row, columnSpan, rowSpan);
	}

	public CellSelection(int editColumn, int editRow, int editColumnSpan, int editRowSpan,
			int column, int row, int columnSpan, int rowSpan) {
		setEditRange(editColumn, editRow, editColumnSpan, editRowSpan);
		setRange(column, row, columnSpan, rowSpan);
	}

	public int getEditColumn() {
		return editColumn;
	}

	public void setEditColumn(int editColumn) {
		this.editColumn = editColumn;
	}

	public int getEditRow() {
		return editRow;
	}

	public void setEditRow(int editRow) {
		this.editRow = editRow;
	}

	public int getEditColumnSpan() {
		return editColumnSpan;
	}

	public void setEditColumnSpan(int editColumnSpan) {
		this.editColumnSpan = editColumnSpan;
	}

	public int getEditRowSpan() {
		return editRowSpan;
	}

	public void setEditRowSpan(int editRowSpan) {
		this.editRowSpan = editRowSpan;
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getColumnSpan() {
		return columnSpan;
	}

	public void setColumnSpan(int columnSpan) {
		this.columnSpan = columnSpan;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	/**
	 * Sets the edit cell.
	 */
	public void setEditRange(int editColumn, int editRow, int editColumnSpan, int editRowSpan) {
		this.editColumn = editColumn;
		this.editRow = editRow;
		this.editColumnSpan = editColumnSpan;
		this.editRowSpan = editRowSpan;
	}

	/**
	 * Sets the range selected.
	 */
	public void setRange(int column, int row, int columnSpan, int rowSpan) {
		this.column = column;
		this.row = row;
		this.columnSpan = columnSpan;
		this.rowSpan = rowSpan;
	}

	/**
	 * Whether the cell at column, row lies in the range selected.
	 */
	boolean contains(int column, int row) {
		return column >= this.column && column < this.column + this.columnSpan
				&& row >= this.row && row < this.row + this.rowSpan;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof CellSelection)) {
			return false;
		}
		CellSelection cs = (CellSelection) obj;
		return editColumn == cs.editColumn && editRow == cs.editRow
				&& editColumnSpan == cs.editColumnSpan && editRowSpan == cs.editRowSpan
				&& column == cs.column && row == cs.row
				&& columnSpan == cs.columnSpan && rowSpan == cs.rowSpan;
	}

	public int hashCode() {
		int h = editColumn;
		h = h * 31 + editRow;
		h = h * 31 + editColumnSpan;
		h = h * 31 + editRowSpan;
		h = h * 31 + column;
		h = h * 31 + row;
		h = h * 31 + columnSpan;
		h = h * 31 + rowSpan;
		return h;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}

package com.fr.cell.editor;

import com.fr.cell.Grid;
import com.fr.report.CellElement;

import java.awt.Component;

import javax.swing.event.CellEditorListener;

/**
 * Edits the value of a cell of a grid. The grid places the component of the editor over the cell
 * and listens to it: stopCellEditing tells it to take the value, cancelCellEditing to keep the old
 * one.
 */
public interface CellEditor {
	/**
	 * The component that edits the cell, showing its present value.
	 */
	public Component getCellEditorComponent(Grid grid, CellElement cellElement);

	/**
	 * The value edited; an exception tells that the text is not a valid value.
	 */
	public Object getCellEditorValue() throws Exception;

	/**
	 * Ends the editing, keeping the value edited.
	 */
	public boolean stopCellEditing();

	/**
	 * Ends the editing, dropping the value edited.
	 */
	public void cancelCellEditing();

	public void addCellEditorListener(CellEditorListener listener);

	public void removeCellEditorListener(CellEditorListener listener);
}

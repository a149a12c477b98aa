package com.fr.cell.core;

import com.fr.cell.Grid;
import com.fr.report.FloatElement;

import java.awt.Component;

import javax.swing.event.CellEditorListener;

/**
 * Edits the value of a float element of a grid, as a cell editor does for a cell. The grid shows
 * the component of the editor (a dialog, or a component placed over the element) and listens to
 * it: stopFloatEditing tells it to take the value, cancelFloatEditing to keep the old one.
 */
public interface FloatEditor {
	/**
	 * The component that edits the float element, showing its present value.
	 */
	public Component getFloatEditorComponent(Grid grid, FloatElement floatElement);

	/**
	 * The value edited; an exception tells that it is not a valid value.
	 */
	public Object getFloatEditorValue() throws Exception;

	/**
	 * Ends the editing, keeping the value edited.
	 */
	public boolean stopFloatEditing();

	/**
	 * Ends the editing, dropping the value edited.
	 */
	public void cancelFloatEditing();

	public void addFloatEditorListener(CellEditorListener listener);

	public void removeFloatEditorListener(CellEditorListener listener);
}

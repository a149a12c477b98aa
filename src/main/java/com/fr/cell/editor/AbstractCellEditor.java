package com.fr.cell.editor;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * Keeps the listeners of a cell editor and tells them when the editing stops or is cancelled.
 */
public abstract class AbstractCellEditor implements CellEditor {
	private List listenerList = new ArrayList();

	public void addCellEditorListener(CellEditorListener listener) {
		listenerList.add(listener);
	}

	public void removeCellEditorListener(CellEditorListener listener) {
		listenerList.remove(listener);
	}

	public boolean stopCellEditing() {
		ChangeEvent evt = new ChangeEvent(this);
		// a copy, since a listener may remove itself
		Object[] listeners = listenerList.toArray();
		for (int i = 0; i < listeners.length; i++) {
			((CellEditorListener) listeners[i]).editingStopped(evt);
		}
		return true;
	}

	public void cancelCellEditing() {
		ChangeEvent evt = new ChangeEvent(this);
		Object[] listeners = listenerList.toArray();
		for (int i = 0; i < listeners.length; i++) {
			((CellEditorListener) listeners[i]).editingCanceled(evt);
		}
	}
}

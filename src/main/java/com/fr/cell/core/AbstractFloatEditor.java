package com.fr.cell.core;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * Keeps the listeners of a float editor and tells them when the editing stops or is cancelled.
 */
public abstract class AbstractFloatEditor implements FloatEditor {
	private List listenerList = new ArrayList();

	public void addFloatEditorListener(CellEditorListener listener) {
		listenerList.add(listener);
	}

	public void removeFloatEditorListener(CellEditorListener listener) {
		listenerList.remove(listener);
	}

	public boolean stopFloatEditing() {
		ChangeEvent evt = new ChangeEvent(this);
		// a copy, since a listener may remove itself
		Object[] listeners = listenerList.toArray();
		for (int i = 0; i < listeners.length; i++) {
			((CellEditorListener) listeners[i]).editingStopped(evt);
		}
		return true;
	}

	public void cancelFloatEditing() {
		ChangeEvent evt = new ChangeEvent(this);
		Object[] listeners = listenerList.toArray();
		for (int i = 0; i < listeners.length; i++) {
			((CellEditorListener) listeners[i]).editingCanceled(evt);
		}
	}
}

package com.fr.cell.undo;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * The undo manager of a report pane. Its edits are ReportStateEdits; the first one a pane records
 * has no state before it, so it cannot be undone.
 */
public class ReportUndoManager extends UndoManager {

	public synchronized boolean canUndo() {
		if (!super.canUndo()) {
			return false;
		}
		UndoableEdit edit = editToBeUndone();
		return !(edit instanceof ReportStateEdit) || ((ReportStateEdit) edit).getOldReportState() != null;
	}
}

/*
 * Runs a subclass's executeAction against the current report pane. Only when that call returns
 * true does it fire a data change and record an undo step. Focus is handed back to the report pane
 * in either case.
 */
package com.fr.design.actions;

import com.fr.cell.ReportPane;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.SwingUtilities;

/**
 * 支持撤销的Action
 */
public abstract class UndoableAction extends ReportAction {
	public UndoableAction() {
	}

	/**
	 * 具体想要执行的动作.
	 */
	public abstract boolean executeAction(EventObject e);

	public void actionPerformed(ActionEvent evt) {
		this.executeUndoAction(evt);
	}

	protected void executeUndoAction(EventObject evt) {
		
		final ReportPane reportPane = this.getReportPane();
		// With no report pane nothing happens, not even the focus request.
		if (reportPane == null) {
			return;
		}
		
		if (this.executeAction(evt) == true) {
			// The data-change event, which marks the owning frame dirty, fires before the undo
			// step is recorded.
			reportPane.fireReportDataChanged();
			reportPane.undoRecord();
		}

		// 不让代理者获取焦点，让reportPane获取焦点
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				reportPane.requestFocus();
			}
		});
	}
}

package com.fr.dialog.core.headerfooter;

import com.fr.base.Inter;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

/**
 * Edits the page headers of a report.
 */
public class EditHeaderDialog extends HFDialog {

	/**
	 * A dialog owned by the window, which is a frame or a dialog.
	 */
	public static EditHeaderDialog showHeaderWindow(Window parent) {
		if (parent instanceof Frame) {
			return new EditHeaderDialog((Frame) parent);
		}
		return new EditHeaderDialog((Dialog) parent);
	}

	private EditHeaderDialog(Frame parent) {
		super(parent);
	}

	private EditHeaderDialog(Dialog parent) {
		super(parent);
	}

	protected String getHFTitle() {
		return Inter.getLocText("M_Report-Report_Header");
	}
}

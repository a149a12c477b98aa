package com.fr.dialog.core.headerfooter;

import com.fr.base.Inter;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

/**
 * Edits the page footers of a report.
 */
public class EditFooterDialog extends HFDialog {

	/**
	 * A dialog owned by the window, which is a frame or a dialog.
	 */
	public static EditFooterDialog showFooterWindow(Window parent) {
		if (parent instanceof Frame) {
			return new EditFooterDialog((Frame) parent);
		}
		return new EditFooterDialog((Dialog) parent);
	}

	private EditFooterDialog(Frame parent) {
		super(parent);
	}

	private EditFooterDialog(Dialog parent) {
		super(parent);
	}

	protected String getHFTitle() {
		return Inter.getLocText("M_Report-Report_Footer");
	}
}

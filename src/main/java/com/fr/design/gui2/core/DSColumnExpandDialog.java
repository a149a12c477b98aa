/*
 * Wraps a DSExpandPane in a modal Expand dialog with the standard control buttons. populate loads
 * a report and cell element into the pane, and update writes the pane's state back into a cell
 * element. showWindow picks the Frame or Dialog constructor by the parent's runtime type.
 */
package com.fr.design.gui2.core;

import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.dialog.BaseDialog;
import com.fr.report.CellElement;
import com.fr.report.Report;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class DSColumnExpandDialog extends BaseDialog {

	private DSExpandPane dSExpandPane;

	public static DSColumnExpandDialog showWindow(Window parent) {
		if(parent instanceof Frame) {
			return new DSColumnExpandDialog((Frame)parent);
		}
		return new DSColumnExpandDialog((Dialog)parent);
	}

	protected DSColumnExpandDialog(Frame parent) {
		super(parent);
		initComponents();
	}

	protected DSColumnExpandDialog(Dialog parent) {
		super(parent);
		initComponents();
	}

	protected void initComponents() {
		super.initComponents();
		JPanel contentPane = (JPanel)getContentPane();
		// Adds a 4-pixel margin around the dialog content and a 4-pixel vertical gap between the
		// pane and the buttons.
		contentPane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		contentPane.setLayout(new BorderLayout(0, 4));

		dSExpandPane = new DSExpandPane();
		contentPane.add(dSExpandPane, BorderLayout.CENTER);

		contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);

		setTitle(Inter.getLocText("Expand"));
		setSize(560, 400);
		setModal(true);

		GUICoreUtils.setWindowCenter(getOwner(), this);
	}
	
	public void populate(Report report, CellElement cellElement) {
		dSExpandPane.populate(report, cellElement);
	}
	
	/**
	 * The pane does all the reading and writing; the dialog keeps no copy of the cell's settings.
	 */
	public void update(CellElement cellElement) {
		dSExpandPane.update(cellElement);
	}

}

/*
 * Modal dialog that hosts a FatherCellSetupPane for editing a cell's parent-cell settings, with
 * the base dialog's control buttons below it. populate hands the cell to the pane and update
 * writes the pane's state back into a cell, both passing straight through to the pane.
 */
package com.fr.design.gui2.core;

import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.design.core.FatherCellSetupPane;
import com.fr.dialog.BaseDialog;
import com.fr.report.CellElement;
import com.fr.report.Report;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/*
 * 父格设置对话框
 */
public class FatherSettupDialog extends BaseDialog {

	/**
	 * A Frame owner uses the Frame constructor; any other window is cast to Dialog and fails if it
	 * is not one.
	 */
	public static FatherSettupDialog showWindow(Window owner) {
		if (owner instanceof Frame)
			return new FatherSettupDialog((Frame) owner);

		return new FatherSettupDialog((Dialog) owner);
	}

	private FatherCellSetupPane conditionParentAttrPane;

	protected FatherSettupDialog(Frame owner) {
		super(owner);
		initComponents();
	}

	protected FatherSettupDialog(Dialog owner) {
		super(owner);
		initComponents();
	}

	protected void initComponents() {
		super.initComponents();

		JPanel contentPane = (JPanel) getContentPane();
		contentPane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		contentPane.setLayout(new BorderLayout(0, 4));

		conditionParentAttrPane = new FatherCellSetupPane();
		// The setup pane fills the centre and takes any extra space when the dialog is resized.
		contentPane.add(conditionParentAttrPane, BorderLayout.CENTER);
		contentPane.add(this.createControlButtonPane(), BorderLayout.SOUTH);

		this.setTitle(Inter.getLocText("ExpandD-Father_Cell_Setup"));

		this.setSize(560, 400);
		this.setModal(true);

		GUICoreUtils.setWindowCenter(getOwner(), this);

	}

	public void populate(Report r,CellElement ce) {
		this.conditionParentAttrPane.populate(ce);
	}

	public void update(CellElement ce) {
		this.conditionParentAttrPane.update(ce);
	}

}

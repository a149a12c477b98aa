/*
 * Modal dialog that edits an Axis through an AxisPane, with the base dialog's control buttons
 * below it. showWindow picks the constructor from the parent's window type. populate fills the
 * pane before the dialog is shown, and update copies the pane's values into the given axis
 * afterwards.
 */
package com.fr.design.gui2.chart;

import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.chart.axis.Axis;
import com.fr.dialog.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JPanel;

public class AxisDialog extends BaseDialog {
	private AxisPane axisPane;

	public static AxisDialog showWindow(Window parent) {
		// Any parent that is not a Frame is cast to Dialog, so a Window of another type fails with
		// a ClassCastException.
		if (parent instanceof Frame) {
			return new AxisDialog((Frame) parent);
		}
		return new AxisDialog((Dialog) parent);
	}

	private AxisDialog(Frame parent) {
		super(parent);
		initComponents();
	}

	private AxisDialog(Dialog parent) {
		super(parent);
		initComponents();
	}

	protected void initComponents() {
		super.initComponents();

		JPanel contentPane = (JPanel) getContentPane();
		contentPane.setLayout(new BorderLayout(0, 4));

		axisPane = new AxisPane();
		contentPane.add(axisPane, BorderLayout.CENTER);
		contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);

		this.setTitle(Inter.getLocText("ChartF-Axis"));
		// Because the dialog is modal, setVisible(true) blocks until it closes, so callers can
		// read the result right after showing it.
		this.setModal(true);
		this.setSize(480, 450);
		GUICoreUtils.setWindowCenter(getOwner(), this);
	}

	public void populate(Axis axis) {
		axisPane.populate(axis);
	}

	public void update(Axis axis) {
		axisPane.update(axis);
	}
}

/*
 * Opens the axis dialog over the window of whatever component fired the event and, on
 * confirmation, writes the edits into the held axis; setAxis must be called first.
 */
package com.fr.design.gui2.chart;

import com.fr.chart.axis.Axis;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

public class AxisDialogActionListener implements ActionListener {
	private Axis axis;

	public Axis getAxis() {
		return axis;
	}

	public void setAxis(Axis axis) {
		this.axis = axis;
	}

	public void actionPerformed(ActionEvent evt) {
		// The event source must be a Component for its window to be found; setVisible below blocks
		// because the dialog is modal.
		AxisDialog axisDialog = AxisDialog.showWindow(SwingUtilities.getWindowAncestor((Component) evt.getSource()));
		axisDialog.populate(axis);
		axisDialog.setVisible(true);
		// return value 0 means the dialog was confirmed
		if (axisDialog.getReturnValue() == 0) {
			axisDialog.update(axis);
			axisDialog.setVisible(false);
		}
	}
}

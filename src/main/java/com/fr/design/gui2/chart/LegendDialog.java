/*
 * Modal dialog, centered on its owner, that wraps a LegendPane with the standard control buttons.
 * populate passes a chart to the pane, and update returns the Legend the pane builds. The static
 * factory only constructs the dialog, choosing the constructor by the parent's type.
 */
package com.fr.design.gui2.chart;

import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.chart.Chart;
import com.fr.chart.Legend;
import com.fr.dialog.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JPanel;

public class LegendDialog extends BaseDialog {
	private LegendPane legendPane;

	/**
	 * Any parent that is not a Frame is cast to Dialog, so the parent must be one of the two.
	 */
	public static LegendDialog showWindow(Window parentWindow) {
		LegendDialog dlg = null;
		if (parentWindow instanceof Frame) {
			dlg = new LegendDialog((Frame)parentWindow);
		} else {
			dlg = new LegendDialog((Dialog)parentWindow);
		}
		return dlg;
	}

	private LegendDialog(Frame parent) {
		super(parent);
		this.initComponents();
	}

	private LegendDialog(Dialog parent) {
		super(parent);
		this.initComponents();
	}

	protected void initComponents() {
		super.initComponents();
		JPanel contentPane = (JPanel)this.getContentPane();
		contentPane.setLayout(new BorderLayout(0, 4));
		this.legendPane = new LegendPane();
		contentPane.add(legendPane, BorderLayout.CENTER);

		contentPane.add(this.createControlButtonPane(), BorderLayout.SOUTH);

		this.setTitle(Inter.getLocText("ChartF-Legend"));
		this.setModal(true);
		this.setSize(520, 410);
		GUICoreUtils.setWindowCenter(this.getOwner(), this);
	}

	public void populate(Chart chart) {
		this.legendPane.populate(chart);
	}

	public Legend update() {
		return this.legendPane.update();
	}
}

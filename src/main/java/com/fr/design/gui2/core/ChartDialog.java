/*
 * Hosts a ChartDefinePane in a modal dialog with the standard control buttons and passes populate
 * and update straight through to that pane. showWindow picks the Frame or Dialog constructor by
 * the parent's runtime type.
 */
package com.fr.design.gui2.core;

import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.LayoutFactory;
import com.fr.chart.Chart;
import com.fr.design.gui2.chart.ChartDefinePane;
import com.fr.dialog.BaseDialog;
import com.fr.report.Report;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JPanel;

public class ChartDialog extends BaseDialog {
	
	private ChartDefinePane chartDefinePane;

	public static ChartDialog showWindow(Window parent, Report report) {
		if(parent instanceof Frame) {
			return new ChartDialog((Frame)parent, report);
		}
		return new ChartDialog((Dialog)parent, report);
	}

	protected ChartDialog(Frame parent, Report report) {
		super(parent);
		initComponents(report);
	}

	protected ChartDialog(Dialog parent, Report report) {
		super(parent);
		initComponents(report);
	}

	protected void initComponents(Report report) {
		super.initComponents();
		JPanel contentPane = (JPanel)getContentPane();
		
		JPanel centerPane = new JPanel();
		contentPane.add(centerPane, BorderLayout.CENTER);
		centerPane.setLayout(LayoutFactory.createBorderLayout());
		
		// The chart editing is done entirely by this pane; the dialog only supplies the window,
		// title, size and buttons.
		chartDefinePane = new ChartDefinePane();
		centerPane.add(chartDefinePane, BorderLayout.CENTER);
		
		contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);
		
		setModal(true);
		setTitle(Inter.getLocText("Chart"));
		setSize(580, 600);
		
		GUICoreUtils.setWindowCenter(getOwner(), this);
	}
	
	/**
	 * The dialog keeps no chart state of its own, so whatever the pane holds is what update
	 * returns.
	 */
	public void populate(Chart chart) {
		chartDefinePane.populate(chart);
	}
	
	public Chart update() {
		return chartDefinePane.update();
	}
}

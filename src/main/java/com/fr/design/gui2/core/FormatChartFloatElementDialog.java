/*
 * Dialog for editing a chart float element: it adds a chart tab to the tabbed pane passed to
 * initTabbedPane and moves the element's Chart value in and out of a ChartDefinePane. populate and
 * update first run the superclass handling and then the chart pane. checkValid lets the chart pane
 * reject its input by throwing.
 */
package com.fr.design.gui2.core;

import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.chart.Chart;
import com.fr.design.gui2.chart.ChartDefinePane;
import com.fr.report.FloatElement;
import com.fr.report.Report;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JTabbedPane;

public class FormatChartFloatElementDialog extends AbstractFormatFloatElementDialog {

	public static FormatChartFloatElementDialog showWindow(Window owner, Report report) {
		if (owner instanceof Frame)
			return new FormatChartFloatElementDialog((Frame) owner, report);
		else
			return new FormatChartFloatElementDialog((Dialog) owner, report);
	}

	/**
	 * Created in initTabbedPane, so populate, update and checkValid need that method to have run
	 * first.
	 */
	private ChartDefinePane chartDefinePane;
	private Report report;

	protected FormatChartFloatElementDialog(Frame owner, Report report) {
		super(owner);
		this.report = report;
		initComponents();
	}

	protected FormatChartFloatElementDialog(Dialog owner, Report report) {
		super(owner);
		this.report = report;
		initComponents();
	}

	protected void initComponents() {
		super.initComponents();

		this.setTitle(Inter.getLocText("Chart"));

		this.setSize(540, 600);

		GUICoreUtils.setWindowCenter(getOwner(), this);
	}

	public void initTabbedPane(JTabbedPane tabbedPane) {
		this.chartDefinePane = new ChartDefinePane();
		tabbedPane.addTab(Inter.getLocText("Chart"), this.chartDefinePane);
	}

	public void populate(FloatElement fe) {
		// A null element also skips the superclass populate.
		if (fe == null) {
			return;
		}
		super.populate(fe);

		Object v = fe.getValue();
		// A value that is not a Chart leaves the chart pane as it was.
		if (v instanceof Chart) {
			this.chartDefinePane.populate((Chart) v);
		}
	}

	public void update(FloatElement fe) {
		if (fe == null) {
			return;
		}
		super.update(fe);

		// Replaces the element's value with the pane's result, whatever the value was before.
		fe.setValue(this.chartDefinePane.update());
	}

	public void checkValid() throws Exception{
		chartDefinePane.checkValid();
	}

}

/*
 * Shows a modal Filter dialog around a DSConditionsPane. The pane is built for the report of the
 * designer's current report frame, which is looked up at construction. populate and update are
 * forwarded to that pane, which reads conditions from a cell element and writes them back.
 */
package com.fr.design.gui2.core;

import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.design.JReportInternalFrame;
import com.fr.design.core.DesignerContext;
import com.fr.design.core.DesignerHelper;
import com.fr.dialog.BaseDialog;
import com.fr.report.CellElement;
import com.fr.report.Report;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class DSColumnConditionsDialog extends BaseDialog {

	private DSConditionsPane dSConditionsPane;

	/**
	 * Any parent that is not a Frame goes to the Dialog constructor.
	 */
	public static DSColumnConditionsDialog showWindow(Window parent) {
		if(parent instanceof Frame) {
			return new DSColumnConditionsDialog((Frame)parent);
		}
		return new DSColumnConditionsDialog((Dialog)parent);
	}

	protected DSColumnConditionsDialog(Frame parent) {
		super(parent);
		initComponents();
	}

	protected DSColumnConditionsDialog(Dialog parent) {
		super(parent);
		initComponents();
	}

	protected void initComponents() {
		super.initComponents();
		JPanel contentPane = (JPanel)getContentPane();
		contentPane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		contentPane.setLayout(new BorderLayout(0, 4));

		// DSConditionsPane needs a report when it is created, so the report comes from the active
		// designer frame rather than a parameter.
		JReportInternalFrame reportFrame = DesignerHelper.getReportFrame(DesignerContext.getDesignerFrame());
		// With no open report frame, initComponents returns early: no pane, buttons, title, size
		// or modality are set, and dSConditionsPane stays null, so populate and update then throw
		// NullPointerException.
		if(reportFrame == null) return;
		Report report = reportFrame.getReportPane().getReport();

		dSConditionsPane = new DSConditionsPane(report);
		contentPane.add(dSConditionsPane, BorderLayout.CENTER);

		contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);

		setTitle(Inter.getLocText("Filter"));
		setSize(560, 400);
		setModal(true);

		GUICoreUtils.setWindowCenter(getOwner(), this);
	}
	
	/**
	 * The report given here goes to the pane along with the cell, separately from the report used
	 * to build the pane.
	 */
	public void populate(Report report, CellElement cellElement) {
		dSConditionsPane.populate(report, cellElement);
	}
	
	public void update(CellElement cellElement) {
		dSConditionsPane.update(cellElement);
	}
	
}

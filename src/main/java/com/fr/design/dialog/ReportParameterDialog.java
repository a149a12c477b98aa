/*
 * Modal dialog that places a ParameterDefinitionPane above the control buttons from BaseDialog;
 * populate and update forward a ReportParameterAttr to that pane and do nothing when it is null.
 */
package com.fr.design.dialog;

import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.dialog.BaseDialog;
import com.fr.report.ReportParameterAttr;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JPanel;

public class ReportParameterDialog extends BaseDialog {
	private ParameterDefinitionPane parameterDefinitionPane;

	/**
	 * Picks the private constructor by parent type; a parent that is not a Frame is cast to
	 * Dialog.
	 */
	public static ReportParameterDialog showWindow(Window window) {
		if (window instanceof Frame){
			return new ReportParameterDialog((Frame)window);
		}
		return new ReportParameterDialog((Dialog)window);
	}

	private ReportParameterDialog(Frame parent) {
		super(parent);
		this.initComponents();
	}

	private ReportParameterDialog(Dialog parent) {
		super(parent);
		this.initComponents();
	}

	/**
	 * The pane fills the centre, so it takes the space left by the button row in the south.
	 */
	protected void initComponents() {
		super.initComponents();
		JPanel panel = (JPanel)getContentPane();
		parameterDefinitionPane = new ParameterDefinitionPane();
		panel.add(parameterDefinitionPane,BorderLayout.CENTER);
		panel.add(createControlButtonPane(),BorderLayout.SOUTH);

		this.setTitle(Inter.getLocText("ParameterD-Report_Parameter"));
		this.setModal(true);
		this.setSize(490, 350);
		GUIUtils.centerWindow(this);
	}

	public void populate(ReportParameterAttr attr) {
		if (attr == null) {
			return;
		}

		parameterDefinitionPane.populate(attr);
	}

	public void update(ReportParameterAttr attr) {
		if (attr == null) {
			return;
		}
	
		parameterDefinitionPane.update(attr);
	}

}

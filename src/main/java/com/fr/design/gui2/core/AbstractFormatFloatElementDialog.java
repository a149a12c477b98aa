/*
 * Provides a modal base dialog for editing a FloatElement. A name field sits at the top, a tabbed
 * pane in the centre is filled by the subclass through initTabbedPane, and the control buttons sit
 * at the bottom. populate copies the element's name into the field and update writes it back; both
 * return without doing anything for a null element.
 */
package com.fr.design.gui2.core;

import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.dialog.BaseDialog;
import com.fr.report.FloatElement;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public abstract class AbstractFormatFloatElementDialog extends BaseDialog {

	private JTextField nameTextField;
	private JTabbedPane centerTabbedPane;

	public AbstractFormatFloatElementDialog(Frame parent) {
		super(parent);
		initComponents();
	}

	public AbstractFormatFloatElementDialog(Dialog parent) {
		super(parent);
		initComponents();
	}

	protected void initComponents() {
		super.initComponents();
		JPanel contentPane = (JPanel)getContentPane();
		
		JPanel infoPane = new JPanel();
		contentPane.add(infoPane, BorderLayout.NORTH);
		
		infoPane.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 2));

		infoPane.add(new JLabel(Inter.getLocText("Name")+": "));
		nameTextField = new JTextField(24);
		infoPane.add(nameTextField);

		centerTabbedPane = new JTabbedPane();
		contentPane.add(centerTabbedPane, BorderLayout.CENTER);
		// This runs from inside the superclass constructor, before any subclass field initialisers
		// have run, so implementations must not rely on their own initialised fields.
		initTabbedPane(centerTabbedPane);
		
		contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);
		
		setSize(420, 430);
		setModal(true);
		
		GUICoreUtils.setWindowCenter(getOwner(), this);
	}

	public void populate(FloatElement floatElement) {
		if(floatElement == null) return;
		
		nameTextField.setText(floatElement.getName());
	}

	public void update(FloatElement floatElement) {
		if(floatElement == null) return;
		
		floatElement.setName(nameTextField.getText());
	}

	public JTabbedPane getCenterTabbedPane() {
		return centerTabbedPane;
	}

	/**
	 * Subclasses add their tabs to the given pane, which is the same instance getCenterTabbedPane
	 * returns later.
	 */
	public abstract void initTabbedPane(JTabbedPane centerTabbedPane);
}

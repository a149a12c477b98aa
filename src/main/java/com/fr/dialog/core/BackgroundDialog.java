/*
 * Wraps a BackgroundPane in a modal dialog with the base dialog's control buttons below it. A
 * caller builds it with showWindow, loads a value with populate and reads the edited one back with
 * update; both pass straight through to the pane, which holds all the state.
 */
package com.fr.dialog.core;

import com.fr.base.Inter;
import com.fr.base.background.Background;
import com.fr.base.core.GUICoreUtils;
import com.fr.dialog.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JPanel;

/**
 * A dialog around a background pane.
 */
public class BackgroundDialog extends BaseDialog {
	private BackgroundPane backgroundPane;

	/**
	 * A dialog owned by the window, which is a frame or a dialog.
	 */
	public static BackgroundDialog showWindow(Window parent) {
		// The type of the owner picks the constructor; any window that is not a Frame is taken as
		// a Dialog.
		if (parent instanceof Frame) {
			return new BackgroundDialog((Frame) parent);
		}
		return new BackgroundDialog((Dialog) parent);
	}

	private BackgroundDialog(Frame parent) {
		super(parent);
		initComponents();
	}

	private BackgroundDialog(Dialog parent) {
		super(parent);
		initComponents();
	}

	protected void initComponents() {
		// Runs from both constructors, so backgroundPane is set before populate or update can
		// reach it.
		super.initComponents();
		JPanel contentPane = (JPanel) getContentPane();
		backgroundPane = new BackgroundPane();
		contentPane.add(backgroundPane, BorderLayout.CENTER);
		contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);
		setModal(true);
		setSize(500, 440);
		setTitle(Inter.getLocText("Background"));
		GUICoreUtils.setWindowCenter(getOwner(), this);
	}

	public void populate(Background background) {
		backgroundPane.populate(background);
	}

	public Background update() {
		return backgroundPane.update();
	}
}

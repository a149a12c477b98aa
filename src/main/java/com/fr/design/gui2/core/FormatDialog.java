/*
 * Modal dialog that wraps a FormatPane for choosing a java.text.Format, with the base dialog's
 * control buttons below it. populate passes a format to the pane and update returns the pane's
 * current result; instances come only from showWindow because both constructors are private.
 */
package com.fr.design.gui2.core;

import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.dialog.BaseDialog;
import com.fr.dialog.core.FormatPane;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.text.Format;

import javax.swing.JPanel;

public class FormatDialog extends BaseDialog {
	/**
	 * 创建格式对话框
	 * 
	 * @return 格式对话框
	 */
	public static FormatDialog showWindow(Window owner) {
		// A Frame owner uses the Frame constructor; any other window is cast to Dialog.
		if (owner instanceof Frame)
			return new FormatDialog((Frame) owner);

		return new FormatDialog((Dialog) owner);
	}

	private FormatPane formatPane;

	private FormatDialog(Frame owner) {
		super(owner);
		initComponents();
	}

	private FormatDialog(Dialog owner) {
		super(owner);
		initComponents();
	}

	protected void initComponents() {
		super.initComponents();
		JPanel panel = (JPanel) getContentPane();

		this.formatPane = new FormatPane();
		// The format pane fills the centre and the control buttons sit at the bottom of the
		// content pane.
		panel.add(this.formatPane, BorderLayout.CENTER);
		panel.add(this.createControlButtonPane(), BorderLayout.SOUTH);

		this.setModal(true);
		this.setSize(465, 420);
		this.setTitle(Inter.getLocText("Format"));

		GUICoreUtils.setWindowCenter(getOwner(), this);
	}

	/**
	 * 填充格式
	 * 
	 * @param f
	 *            格式
	 */
	public void populate(Format f) {
		formatPane.populate(f);
	}

	/**
	 * 返回格式
	 * 
	 * @return 返回
	 */
	public Format update() {
		return formatPane.update();
	}

}

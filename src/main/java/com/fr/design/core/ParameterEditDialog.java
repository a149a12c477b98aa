/*
 * Modal dialog titled "Parameter" that wraps a ParameterPane above the control buttons. Callers
 * obtain it through showWindow, load a Parameter with populate, and read the edited one back with
 * update, which hands both steps to the pane.
 */
package com.fr.design.core;

import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.dialog.BaseDialog;
import com.fr.report.parameter.Parameter;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * 参数编辑窗口
 * 
 */
public class ParameterEditDialog extends BaseDialog {

	private ParameterPane parameterPane;

	/**
	 * 显示编辑窗口
	 * @param parent 父类windows
	 * @return 编辑窗口对象
	 */
	public static ParameterEditDialog showWindow(Window parent) {
		// Any parent that is not a Frame is cast to Dialog, so another Window type throws
		// ClassCastException.
		if (parent instanceof Frame) {
			return new ParameterEditDialog((Frame) parent);
		} else {
			return new ParameterEditDialog((Dialog) parent);
		}
	}

	/**
	 * 构造函数
	 * @param parent 父窗口
	 */
	protected ParameterEditDialog(Frame parent) {
		// The constructors are protected, so outside the package and subclasses the dialog is
		// created through showWindow.
		super(parent);
		initComponents();
	}

	/**
	 * 构造函数
	 * @param parent 父对话框
	 */
	protected ParameterEditDialog(Dialog parent) {
		super(parent);
		initComponents();
	}

	protected void initComponents() {
		super.initComponents();
		JPanel contentPane = (JPanel) getContentPane();
		parameterPane = new ParameterPane();
		contentPane.add(parameterPane, BorderLayout.CENTER);
		parameterPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Parameter")));

		contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);

		setTitle(Inter.getLocText("Parameter"));
		setModal(true);
		setSize(450, 410);
		// Centering runs after setSize, so the window is placed using its final dimensions.
		GUIUtils.centerWindow(this);
	}

	/**
	 * 刷新参数
	 * @param parameter 参数
	 */
	public void populate(Parameter parameter) {
		parameterPane.populate(parameter);
	}

	/**
	 * 更新参数
	 * @return 参数
	 */
	public Parameter update() {
		// Returns whatever Parameter the pane builds from its current fields.
		return parameterPane.update();
	}

}

/*
 * Modal dialog with a label and a number field above the BaseDialog control buttons. setTitle sets
 * both the window title and the label. The populate overload that is called decides between
 * integer and decimal mode, and update returns the field's value as a double.
 */
package com.fr.design.core;

import com.fr.cell.core.JNumberField;
import com.fr.cell.core.LayoutFactory;
import com.fr.dialog.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 数字输入窗口
 * 
 */
public class NumberInputDialog extends BaseDialog {

	private JLabel titleLabel;
	private JNumberField numberField;

	/**
	 * 构造函数
	 * @param parent 父窗口
	 */
	public NumberInputDialog(Frame parent) {
		super(parent);
		// initComponents calls super.initComponents first, so the base dialog setup happens before
		// these controls are added.
		initComponents();
	}

	/**
	 * 构造函数
	 * @param parent 父对话框
	 */
	public NumberInputDialog(Dialog parent) {
		super(parent);
		initComponents();
	}

	protected void initComponents() {
		super.initComponents();
		JPanel contentPane = (JPanel) getContentPane();
		contentPane.setLayout(LayoutFactory.createBorderLayout());

		JPanel controlPane = new JPanel();
		contentPane.add(controlPane);
		controlPane.setBorder(BorderFactory.createEmptyBorder(8, 6, 0, 0));
		controlPane.setLayout(new FlowLayout(FlowLayout.LEFT));

		// The label starts empty and gets its text only from setTitle.
		titleLabel = new JLabel("");
		controlPane.add(titleLabel);

		numberField = new JNumberField();
		numberField.setColumns(6);
		// The field stays in integer mode until populate(double) switches it.
		numberField.setInteger(true);
		controlPane.add(numberField);

		contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);

		setModal(true);
		// The size is fixed at 190 by 112.
		setSize(190, 112);
	}

	/**
	 * 设置标题
	 * @param title 标题
	 */
	public void setTitle(String title) {
		super.setTitle(title);
		// For example, setTitle("Rows") shows "Rows" in the window title and "Rows:" in the label.
		titleLabel.setText(new StringBuffer().append(title).append(":").toString());
	}

	protected boolean isShowHelpButton() {
		return false;
	}

	/**
	 * 刷新窗口
	 * @param value 整数值
	 */
	public void populate(int value) {
		// Both overloads set the mode again, so a reused dialog can switch between integer and
		// decimal input.
		numberField.setInteger(true);
		numberField.setValue(value);

		// Selecting all text means that typing replaces the value shown.
		numberField.selectAll();
	}

	/**
	 * 刷新窗口
	 * @param value 小数值
	 */
	public void populate(double value) {
		numberField.setInteger(false);
		numberField.setValue(value);

		numberField.selectAll();
	}

	/**
	 * 更新输入数字
	 * @return 输入的小数
	 */
	public double update() {
		// Returns a double even in integer mode, so callers convert the value themselves.
		return numberField.getValue();
	}
}

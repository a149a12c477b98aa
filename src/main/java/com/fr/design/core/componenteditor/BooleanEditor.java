/*
 * Wraps one check box as an Editor for Boolean values. setValue turns any input into a checked
 * state, and getValue reads that state back as a new Boolean. Enabling and focus go straight to
 * the check box.
 */
package com.fr.design.core.componenteditor;

import com.fr.cell.core.LayoutFactory;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;

/**
 * 布尔型编辑器
 */

public class BooleanEditor extends Editor {
	private JCheckBox booleanCheckBox;

	/**
	 * 创建一个布尔值编辑器。
	 */
	public BooleanEditor() {
		this(null);
	}

	/**
	 * 用指定的布尔值创建一个布尔值编辑器。
	 * 
	 * @param value
	 *            布尔值，可以为null。
	 */
	public BooleanEditor(Object value) {
		this.setLayout(LayoutFactory.createBorderLayout());
		
		booleanCheckBox = new JCheckBox();
		this.add(booleanCheckBox, BorderLayout.CENTER);
		
		setValue(value);
	}

	/**
	 * 取得当前编辑的布尔值。
	 * 
	 * @return 布尔值。
	 */
	public Object getValue() {
		return new Boolean(booleanCheckBox.isSelected());
	}

	/**
	 * 指定当前编辑的布尔值。
	 * 
	 * @param value
	 *            布尔值，如果不是布尔型，则使用true作为初始值。
	 */
	public void setValue(Object value) {
		// Anything that is not a Boolean, null included, falls back to true, so new
		// BooleanEditor() starts checked.
		if (value == null || ! (value instanceof Boolean)) {
			value = new Boolean(true);
		}
		booleanCheckBox.setSelected(((Boolean) value).booleanValue());
	}

	public void setEnabled(boolean enabled) {
		booleanCheckBox.setEnabled(enabled);
	}
	
	public void requestFocus() {
		booleanCheckBox.requestFocus();
	}

	protected void fireEditingStopped() {
		setValue(new Boolean(booleanCheckBox.isSelected()));
		super.fireEditingStopped();
	}
}

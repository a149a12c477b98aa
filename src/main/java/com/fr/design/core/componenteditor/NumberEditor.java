/*
 * Edits a number in a right-aligned JNumberField and remembers which boxed type it was given.
 * getValue then hands back an Integer, Float or Double to match the last setValue or setType.
 * Escape restores the text of the last value set, and Enter ends the edit through
 * fireEditingStopped.
 */
package com.fr.design.core.componenteditor;

import com.fr.cell.core.JNumberField;
import com.fr.cell.core.LayoutFactory;
import com.fr.util.Utils;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.SwingConstants;

public class NumberEditor extends Editor {
	private JNumberField numberField;

	/**
	 * Text of the last setValue, restored by Escape; setType does not change it.
	 */
	private String oldValue = "";

	/**
	 * At most one of these flags is true; both false means Double.
	 */
	private boolean isInteger = false;
	private boolean isFloat = false;

	KeyListener textKeyListener = new KeyListener() {
		public void keyTyped(KeyEvent e) {
		}

		public void keyPressed(KeyEvent e) {
		}

		public void keyReleased(KeyEvent e) {
			int keycode = e.getKeyCode();
			if (keycode == KeyEvent.VK_ESCAPE) {
				numberField.setText(oldValue);
			} else if (keycode == KeyEvent.VK_ENTER) {
				fireEditingStopped();
			}
		}
	};

	/**
	 *  创建一个数字编辑器。
	 */
	public NumberEditor() {
		this(null);
	}

	/**
	 *  用指定的数字值创建一个数字编辑器。
	 * 
	 * @param value
	 *            初始值，可以为null。
	 */
	public NumberEditor(Object value) {
		this.setLayout(LayoutFactory.createBorderLayout());

		this.numberField = new JNumberField();
		this.add(numberField, BorderLayout.CENTER);
		this.numberField.addKeyListener(textKeyListener);
		this.numberField.setHorizontalAlignment(SwingConstants.RIGHT);
		this.setValue(value);
	}

	public int getHorizontalAlignment() {
		return numberField.getHorizontalAlignment();
	}

	public void setHorizontalAlignment(int a) {
		numberField.setHorizontalAlignment(a);
	}

	/**
	 * 取得当前编辑中的数值。
	 * 
	 * @return 数值对象， Double、 Float或Integer。
	 */
	public Object getValue() {
		if (isInteger) {
			// Integer mode truncates toward zero through the int cast, so 3.7 in the field yields
			// 3.
			return new Integer((int) numberField.getValue());
		} else if (isFloat) {
			return new Float((float) numberField.getValue());
		} else {
			return new Double(numberField.getValue());
		}
	}

	/**
	 * 指定数字编辑器当前编辑的值。
	 * 
	 * @param value
	 *            数值，可以是Double、Integer或Float。
	 */
	public void setValue(Object value) {
		numberField.setText("");
		// Null or non-numeric input becomes Integer 0, which puts the field into integer mode.
		if (value == null || ! (value instanceof Number)) {
			value = new Integer(0);
		}

		if (value instanceof Double) {
			numberField.setInteger(false);
			numberField.setValue(((Double) value).doubleValue());
			isInteger = false;
			isFloat = false;
		} else if(value instanceof Float) {
			numberField.setInteger(false);
			numberField.setValue(((Float) value).doubleValue());
			isInteger = false;
			isFloat = true;
		} else if (value instanceof Integer) {
			numberField.setInteger(true);
			numberField.setValue(((Integer) value).intValue());
			isInteger = true;
			isFloat = false;
		} else {
			// Other Number subclasses, such as Long or BigDecimal, are edited as Double, so
			// getValue returns a Double rather than the original type.
			numberField.setInteger(false);
			numberField.setValue(((Number) value).doubleValue());
			isInteger = false;
			isFloat = false;
		}

		oldValue = Utils.objectToString(value);
	}

	/**
	 * 设置数字编辑器的类型。
	 * 
	 * @param value
	 *            类型参考值，必须是Double、Float或Integer，如果不是则使用Double。
	 */
	public void setType(Object value) {
		// Unlike setValue, a missing type defaults to Double here, and only the field's mode and
		// the flags change; the displayed number stays as it is.
		if (value == null || ! (value instanceof Number)) {
			value = new Double(0.0);
		}
		
		if (value instanceof Double) {
			numberField.setInteger(false);
			isInteger = false;
			isFloat = false;
		} else if(value instanceof Float) {
			numberField.setInteger(false);
			isInteger = false;
			isFloat = true;
		} else if (value instanceof Integer) {
			numberField.setInteger(true);
			isInteger = true;
			isFloat = false;
		} else {
			numberField.setInteger(false);
			isInteger = false;
			isFloat = false;
		}
	}

	public void setEnabled(boolean enabled) {
		// Only the inner field is enabled or disabled; the panel's own state is left unchanged.
		numberField.setEnabled(enabled);
	}
	
	public void requestFocus() {
		numberField.requestFocus();
	}
}

/*
 * Edits any object as text in a single JTextField. setValue stores the object's toString both as
 * the field text and as the text Escape restores. getValue returns the current field text, and
 * Enter ends the edit through fireEditingStopped.
 */
package com.fr.design.core.componenteditor;

import com.fr.cell.core.LayoutFactory;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

public class TextEditor extends Editor {
	private JTextField textField;

	private String oldValue = "";

	KeyListener textKeyListener = new KeyListener() {
		public void keyTyped(KeyEvent e) {
		}

		public void keyPressed(KeyEvent e) {
		}

		public void keyReleased(KeyEvent e) {
			int keycode = e.getKeyCode();
			if (keycode == KeyEvent.VK_ESCAPE) {
				TextEditor.this.textField.setText(oldValue);
			} else if (keycode == KeyEvent.VK_ENTER) {
				fireEditingStopped();
			}
		}
	};

	/**
	 * 创建一个字符串文本编辑器。
	 */
	public TextEditor() {
		this(null);
	}

	/**
	 * 用指定的字符串创建一个字符串文本编辑器。
	 * 
	 * @param value
	 *            字符串，可以为null。
	 */
	public TextEditor(Object value) {
		this.setLayout(LayoutFactory.createBorderLayout());
		
		this.textField = new JTextField();
		this.add(this.textField, BorderLayout.CENTER);
		this.textField.addKeyListener(this.textKeyListener);
		this.setValue(value);
	}

	public int getHorizontalAlignment() {
		return textField.getHorizontalAlignment();
	}

	public void setHorizontalAlignment(int a) {
		textField.setHorizontalAlignment(a);
	}

	/**
	 * 取得当前编辑中的文本内容。
	 * 
	 * @return 文本字符串。
	 */
	public Object getValue() {
		return textField.getText();
	}

	/**
	 * 指定文本编辑器当前编辑的文本。
	 * 
	 * @param value
	 *            所有的对象。
	 */
	public void setValue(Object value) {
		// Null becomes an empty string and any other object is shown through toString, so getValue
		// returns a String even when a non-String was set.
		if (value == null) {
			value = new String("");
		}
		oldValue = value.toString();
		textField.setText(oldValue);
	}

	public void setEnabled(boolean enabled) {
		// Disabling only makes the field read-only, so it can still take focus.
		textField.setEditable(enabled);
	}

	public void requestFocus() {
		textField.requestFocus();
	}
}

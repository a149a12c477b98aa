/*
 * Edits a cell as plain text in one JTextField, reused for every cell. getCellEditorComponent
 * loads the value's text, Enter calls stopCellEditing to tell the listeners, and
 * getCellEditorValue returns the text unconverted, so a typed number stays a String.
 */
package com.fr.cell.editor;

import com.fr.cell.Grid;
import com.fr.report.CellElement;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

/**
 * Edits a cell in a text field; the value is the text as typed.
 */
public class TextCellEditor extends AbstractCellEditor {
	private JTextField textField;

	public TextCellEditor() {
		textField = new JTextField();
		textField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				stopCellEditing();
			}
		});
	}

	public Component getCellEditorComponent(Grid grid, CellElement cellElement) {
		Object value = cellElement == null ? null : cellElement.getValue();
		textField.setText(value == null ? "" : value.toString());
		return textField;
	}

	public Object getCellEditorValue() throws Exception {
		return textField.getText();
	}
}

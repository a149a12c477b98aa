package com.fr.cell.editor;

import com.fr.cell.Grid;
import com.fr.report.CellElement;
import com.fr.report.cellElement.Formula;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

/**
 * Edits a cell as text. Text beginning with "=" becomes a formula, a number becomes an Integer or
 * a Double, and any other text stays a String.
 */
public class GeneralCellEditor extends AbstractCellEditor {
	private JTextField textField;

	public GeneralCellEditor() {
		textField = new JTextField();
		// Enter ends the editing
		textField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				stopCellEditing();
			}
		});
	}

	public Component getCellEditorComponent(Grid grid, CellElement cellElement) {
		Object value = cellElement == null ? null : cellElement.getValue();
		if (value == null) {
			textField.setText("");
		} else if (value instanceof Formula) {
			textField.setText(((Formula) value).getContent());
		} else {
			textField.setText(value.toString());
		}
		return textField;
	}

	public Object getCellEditorValue() throws Exception {
		String text = textField.getText();
		if (text.startsWith("=") && text.length() > 1) {
			return new Formula(text);
		}
		if (text.length() == 0) {
			return text;
		}
		try {
			return Integer.valueOf(text);
		} catch (NumberFormatException e) {
			try {
				if (text.trim().matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?")) {
					return Double.valueOf(text);
				}
				return text;
			} catch (NumberFormatException ee) {
				return text;
			}
		}
	}
}

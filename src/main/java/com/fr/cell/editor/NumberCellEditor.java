package com.fr.cell.editor;

import com.fr.cell.Grid;
import com.fr.cell.core.JNumberField;
import com.fr.report.CellElement;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edits a cell in a number field; the value is a Double, or null for an empty field.
 */
public class NumberCellEditor extends AbstractCellEditor {
	private JNumberField numberField;

	public NumberCellEditor(JNumberField numberField) {
		this.numberField = numberField;
		numberField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				stopCellEditing();
			}
		});
	}

	public Component getCellEditorComponent(Grid grid, CellElement cellElement) {
		Object value = cellElement == null ? null : cellElement.getValue();
		if (value instanceof Number) {
			numberField.setValue(((Number) value).doubleValue());
		} else {
			numberField.setText("");
			if (value != null) {
				// text that is a number is shown as that number
				try {
					numberField.setValue(Double.parseDouble(value.toString()));
				} catch (NumberFormatException e) {
				}
			}
		}
		return numberField;
	}

	public Object getCellEditorValue() throws Exception {
		if (numberField.getText().length() == 0) {
			return null;
		}
		return new Double(numberField.getValue());
	}
}

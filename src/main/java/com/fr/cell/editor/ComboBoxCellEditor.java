package com.fr.cell.editor;

import com.fr.base.KeyValuePair;
import com.fr.base.core.ComparatorUtils;
import com.fr.cell.Grid;
import com.fr.report.CellElement;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Edits a cell by picking one of the options: the values of the pairs are shown and the key of
 * the pair picked is the value of the cell.
 */
public class ComboBoxCellEditor extends AbstractCellEditor {
	private JComboBox comboBox;

	public ComboBoxCellEditor(KeyValuePair[] keyValuePairs) {
		comboBox = new JComboBox(keyValuePairs);
		comboBox.setRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (value instanceof KeyValuePair) {
					Object shown = ((KeyValuePair) value).getValue();
					setText(shown == null ? "" : shown.toString());
				}
				return this;
			}
		});
		comboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// a choice made with the mouse or Enter ends the editing
				if ("comboBoxEdited".equals(evt.getActionCommand()) || comboBox.isPopupVisible()) {
					stopCellEditing();
				}
			}
		});
	}

	public Component getCellEditorComponent(Grid grid, CellElement cellElement) {
		Object value = cellElement == null ? null : cellElement.getValue();
		comboBox.setSelectedIndex(-1);
		for (int i = 0; i < comboBox.getItemCount(); i++) {
			KeyValuePair pair = (KeyValuePair) comboBox.getItemAt(i);
			if (value != null && ComparatorUtils.equals(pair.getKey(), value)) {
				comboBox.setSelectedIndex(i);
				break;
			}
		}
		return comboBox;
	}

	public Object getCellEditorValue() throws Exception {
		KeyValuePair pair = (KeyValuePair) comboBox.getSelectedItem();
		return pair == null ? null : pair.getKey();
	}
}

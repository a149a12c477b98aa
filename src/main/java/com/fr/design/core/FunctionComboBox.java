/*
 * Combo box of DataFunction objects shown by the display names from DataUtils, where setFunction
 * selects an entry by the function's class rather than by identity.
 */
package com.fr.design.core;

import com.fr.data.core.DataUtils;
import com.fr.data.util.function.DataFunction;

import java.awt.Component;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

public class FunctionComboBox extends JComboBox {

	/**
	 * Values that are not a DataFunction keep the default renderer text.
	 */
	DefaultListCellRenderer functionCellRenderer = new DefaultListCellRenderer() {
	    public Component getListCellRendererComponent(JList list, Object value,
                                                      int index, boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected,
                                               cellHasFocus);

			if (value instanceof DataFunction) {
				setText(DataUtils.getFunctionDisplayName((DataFunction) value));
			}

			return this;
		}
	};

	public FunctionComboBox(DataFunction[] functions) {
		super();
		setModel(new DefaultComboBoxModel(functions));
		setRenderer(functionCellRenderer);
	}

	public DataFunction getFunction(){
		// Returns null when nothing is selected.
		return (DataFunction)getSelectedItem();
	}

	public void setFunction(DataFunction function) {
		if(function == null){
			return;
		}

		DefaultComboBoxModel model = (DefaultComboBoxModel)this.getModel();
		// Selects the first entry of exactly the same class, so subclasses don't match. When
		// nothing matches, the current selection stays.
		for(int i = 0; i < model.getSize(); i++){
			DataFunction dataFunction = (DataFunction)model.getElementAt(i);
			if (dataFunction != null
				&& function.getClass().equals(dataFunction.getClass())) {
				setSelectedIndex(i);
				return;
			}
		}
	}
}

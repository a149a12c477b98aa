/*
 * Combo box of Integer items shown through IntComboBoxRenderer, read and selected as plain ints.
 */
package com.fr.design.gui2.chart;

import javax.swing.JComboBox;

public class IntComboBox extends JComboBox {
	public IntComboBox() {
		super();
		this.setRenderer(new IntComboBoxRenderer(this));
	}

	public int getSelectedInt() {
		// Unboxes the selected item, so the box must hold Integer items and have a selection.
		return (Integer)this.getSelectedItem();
	}

	/**
	 * Selects the first item equal to value; if none matches, the current selection is left
	 * unchanged.
	 */
	public void setSelectedInt(int value) {
		for (int i = 0; i < this.getItemCount(); i++) {
			if ((Integer)this.getItemAt(i) == value) {
				this.setSelectedIndex(i);
				break;
			}
		}
	}

}

/*
 * Renders every list entry with the same localized label, so entries in the custom list are told
 * apart only by their position.
 */
package com.fr.design.gui2.chart.custom;

import com.fr.base.Inter;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class CustomCellRenderer extends DefaultListCellRenderer{

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		//所有项显示同一标签
		setText(Inter.getLocText("Chart-Custom_View"));
		return this;
	}
	
}

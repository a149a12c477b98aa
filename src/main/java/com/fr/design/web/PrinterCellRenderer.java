/*
 * Draws the printer manager's printer entries with both the alias and the system name of each
 * printer.
 */
package com.fr.design.web;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class PrinterCellRenderer extends DefaultListCellRenderer {

	private final EditPrinterInfoDialog parentDialog;

	PrinterCellRenderer(EditPrinterInfoDialog pd) {
	    this.parentDialog = pd;
	}

	
	/**
	 * Shows a printer as "alias(original name)".
	 * @param list
	 * @param value
	 * @param index
	 * @param isSelected
	 * @param cellHasFocus
	 * @return
	 */
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index,
                isSelected, cellHasFocus);
        // Any other value keeps the text the default renderer set from toString, along with the
        // colors and selection it already applied to this cell.
        if (value instanceof EditPrinterInfoDialog.AliasAndOrgName) {
        	EditPrinterInfoDialog.AliasAndOrgName nf = (EditPrinterInfoDialog.AliasAndOrgName)value;
            this.setText(nf.getAlias() + "(" + nf.getOrgName() + ")");
        }
        return this;
    }
}

/*
 * Renders list entries with the default look, then gives each NameObject value a table icon and
 * shows its name as the text; other values keep the default rendering.
 */
package com.fr.design.data;

import com.fr.base.BaseUtils;
import com.fr.base.core.NameObject;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class TableDataCellRenderer extends DefaultListCellRenderer {
    private final TableDataDialog dialog;
	TableDataCellRenderer(TableDataDialog dialog) {
        this.dialog = dialog;
    }

    public Component getListCellRendererComponent(
            JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The super call applies the selection colors and the default text first, and the lines
        // below then override the icon and the text.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof NameObject) {
            NameObject no = (NameObject) value;
            setIcon(BaseUtils.readIcon("com/fr/design/images/data/table.png"));
            setText(no.getName());  
        }
        return this;
    }
}

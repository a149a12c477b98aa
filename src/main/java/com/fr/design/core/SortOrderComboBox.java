package com.fr.design.core;

import com.fr.base.Inter;
import com.fr.data.util.SortOrder;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Chooses a sort order: 0 keeps the original order, 1 sorts ascending, 2 descending.
 */
public class SortOrderComboBox extends JComboBox {

    public SortOrderComboBox() {
        super(new Object[]{new SortOrder(0), new SortOrder(1), new SortOrder(2)});
        setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                          boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value instanceof SortOrder) {
                    int order = ((SortOrder) value).getOrder();
                    if (order == 1) {
                        setText(Inter.getLocText("Sort-Ascending"));
                    } else if (order == 2) {
                        setText(Inter.getLocText("Sort-Descending"));
                    } else {
                        setText(Inter.getLocText("Sort-Original"));
                    }
                }
                return this;
            }
        });
    }

    public SortOrder getSortOrder() {
        return (SortOrder) getSelectedItem();
    }

    public void setSortOrder(SortOrder sortOrder) {
        setSelectedItem(sortOrder);
    }
}

package com.fr.design.core.gui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A table model whose rows are the elements of one list. Subclasses give the columns and how a
 * row shows; callers change the list through getList and then fire the change.
 */
public abstract class ListTableModel extends AbstractTableModel {
    private List list = new ArrayList();

    /**
     * The live list of rows.
     */
    public List getList() {
        return list;
    }
}

package com.fr.design.core.properties;

import com.fr.base.BaseUtils;
import com.fr.base.ColumnRow;
import com.fr.base.Inter;

/**
 * The parent cell setting of a cell: the default parent, a given cell, or none.
 */
public class ParentColumnRowAttr {
    private boolean parentDefault = false;
    private ColumnRow parentColumnRow = null;

    public ParentColumnRowAttr() {
    }

    public boolean isParentDefault() {
        return parentDefault;
    }

    public void setParentDefault(boolean parentDefault) {
        this.parentDefault = parentDefault;
    }

    public ColumnRow getParentColumnRow() {
        return parentColumnRow;
    }

    public void setParentColumnRow(ColumnRow parentColumnRow) {
        this.parentColumnRow = parentColumnRow;
    }

    /**
     * "Default", the cell name such as "A1", or "None".
     */
    public String toString() {
        if (parentDefault) {
            return Inter.getLocText("Default");
        }
        if (parentColumnRow != null) {
            return BaseUtils.convertColumnRowToCellString(parentColumnRow);
        }
        return Inter.getLocText("None");
    }
}

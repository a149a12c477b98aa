package com.fr.report.parameter;

import com.fr.base.XMLable;
import com.fr.report.cellElement.CellEditorDef;

/**
 * A parameter of a report, a data set or a hyperlink: a name with a value. Formulas read it as
 * $name.
 */
public interface Parameter extends XMLable {
    public String getName();

    public void setName(String name);

    public Object getValue();

    public void setValue(Object value);

    /**
     * The kind of the value, as the parameter editors show it: 0 text, 1 integer, 2 and 3
     * decimal, 4 boolean, 5 date, 10 the value of the current cell, 11 a formula.
     */
    public int getType();

    public void setType(int type);

    /**
     * Whether the parameter is asked for in the parameter window.
     */
    public boolean isPopup();

    /**
     * The editor the parameter window uses for the value.
     */
    public CellEditorDef getCellEditorDef();

    public void setCellEditorDef(CellEditorDef cellEditorDef);
}

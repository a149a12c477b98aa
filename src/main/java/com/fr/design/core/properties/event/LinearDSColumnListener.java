/*
 * Writes the event's new value directly as the value of the cell being edited in the report pane,
 * creating that cell element first if none exists. Only the single edit cell of the selection is
 * touched, not the whole range, and a selected float element blocks the edit entirely.
 */
package com.fr.design.core.properties.event;

import com.fr.cell.CellSelection;
import com.fr.cell.ReportPane;
import com.fr.design.core.properties.PropertiesPane;
import com.fr.report.CellElement;
import com.fr.report.Report;

import java.beans.PropertyChangeEvent;

/**
 * 线性数据源连接
 */

public class LinearDSColumnListener extends PropertiesPaneListener {
    public LinearDSColumnListener(PropertiesPane propertiesPane) {
        super(propertiesPane);
    }

    public boolean propertyPaneChange(PropertyChangeEvent event) {
        ReportPane reportPane = getPropertiesPane().getReportPane();
        if (reportPane == null) {
            return false;
        }
        if (reportPane.getSelectedFloatElement() != null) {
            return false;
        }
        CellSelection cellSelection = reportPane.getCellSelection();
        if (cellSelection == null) {
            cellSelection = new CellSelection(0, 0, 1, 1);
        }
        Report report = reportPane.getReport();
        // The edit cell, not the selection's top-left corner, chooses which element receives the
        // value.
        int column = cellSelection.getEditColumn();
        int row = cellSelection.getEditRow();
        // Unlike the range listeners, no origin check is made here: whatever element
        // getCellElement returns for this position receives the value.
        CellElement ce = report.getCellElement(column, row);
        if (ce == null) {
            ce = new CellElement(column, row);
            report.addCellElement(ce);
        }

        Object obj = event.getNewValue();
        // The value is stored whatever its type, null included.
        ce.setValue(obj);

        // True is returned whenever this point is reached, so each such event refreshes the pane
        // and records an undo step.
        return true;
    }
}

/*
 * Applies one cell-expand property change from the properties pane to every cell in the report
 * pane's current selection. propertyPaneChange walks the selected range, creating any missing cell
 * element and expand attribute, and hands each attribute to the subclass's executeCellExpandAttr.
 * The combined result tells the base listener whether to refresh.
 */
package com.fr.design.core.properties.event;

import com.fr.cell.CellSelection;
import com.fr.cell.ReportPane;
import com.fr.design.core.properties.PropertiesPane;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.cellElement.CellExpandAttr;

import java.beans.PropertyChangeEvent;

public abstract class AbstractCellExpandListener extends PropertiesPaneListener {
    public AbstractCellExpandListener(PropertiesPane propertiesPane) {
        super(propertiesPane);
    }

    /**
     * 单元格扩展属性改变的事件
     *
     * @param event 事件
     * @return 是否刷新界面
     */
    public boolean propertyPaneChange(PropertyChangeEvent event) {
        ReportPane reportPane = getPropertiesPane().getReportPane();
        if (reportPane == null) {
            return false;
        }
        // A selected float element takes precedence over cells, so no expand attribute is touched
        // and no refresh is requested.
        if (reportPane.getSelectedFloatElement() != null) {
            return false;
        }
        CellSelection cellSelection = reportPane.getCellSelection();
        if (cellSelection == null) {
            // With no selection, the single cell at column 0, row 0 is edited instead.
            cellSelection = new CellSelection(0, 0, 1, 1);
        }
        boolean change = false;
        Report report = reportPane.getReport();
        // Both loops run from the last row and column back to the first; e.g. a selection starting
        // at column 1, row 4 spanning 3 columns and 2 rows visits row 5 then row 4, and within
        // each, columns 3, 2, 1.
        for (int i = cellSelection.getRowSpan() - 1; i >= 0; i--) {
            for (int j = cellSelection.getColumnSpan() - 1; j >= 0; j--) {
                int editColumn = j + cellSelection.getColumn();
                int editRow = i + cellSelection.getRow();
                CellElement ce = report.getCellElement(editColumn, editRow);
                if (ce == null) {
                    ce = new CellElement(editColumn, editRow);
                    report.addCellElement(ce);
                } else if (ce.getColumn() != editColumn || ce.getRow() != editRow) {
                    // An element whose own column or row differs from the visited position starts
                    // elsewhere, so it is skipped here and only edited when its own origin is
                    // visited.
                    continue;
                }
                CellExpandAttr ceAttr = ce.getCellExpandAttr();
                if (ceAttr == null) {
                    ceAttr = new CellExpandAttr();
                    ce.setCellExpandAttr(ceAttr);
                }
                // One true result from any cell is enough; a later false does not reset change.
                if (executeCellExpandAttr(ceAttr, event)) {
                    change = true;
                }
            }
        }
        return change;
    }

    /**
     * Returns true when the attribute was modified, which makes the caller request a refresh.
     */
    public abstract boolean executeCellExpandAttr(CellExpandAttr cellExpandAttr, PropertyChangeEvent event);
}

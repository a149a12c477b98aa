/*
 * Applies one style property change from the properties pane either to the selected float element
 * or to every cell in the selection. propertyPaneChange fetches each target's current Style,
 * passes it through the subclass's executeStyle and stores the result. Styles are replaced by
 * derived ones rather than edited in place, so a returned object that differs from the input marks
 * a cell as changed.
 */
package com.fr.design.core.properties.event;

import com.fr.base.Style;
import com.fr.cell.CellSelection;
import com.fr.cell.ReportPane;
import com.fr.design.core.properties.PropertiesPane;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.Report;

import java.beans.PropertyChangeEvent;

public abstract class AbstractStyleListener extends PropertiesPaneListener {
    public AbstractStyleListener(PropertiesPane propertiesPane) {
        super(propertiesPane);
    }

    /**
     * 事件
     *
     * @param event 属性变化事件源
     * @return 是否刷新界面
     */
    public boolean propertyPaneChange(PropertyChangeEvent event) {
        ReportPane reportPane = getPropertiesPane().getReportPane();
        if (reportPane == null) {
            return false;
        }
        FloatElement fe = reportPane.getSelectedFloatElement();
        Style newStyle;
        if (fe != null) {
            Style style = fe.getStyle();
            // A float element with no style starts from Style.DEFAULT_STYLE, so executeStyle
            // always receives a non-null style here.
            if (style == null) {
                style = Style.DEFAULT_STYLE;
                fe.setStyle(style);
            }
            newStyle = executeStyle(style, event);
            fe.setStyle(newStyle);

            // Float element edits report no refresh even when the style changed, so the base
            // listener skips the data-changed event and undo record for them.
            return false;
        } else {
            CellSelection cellSelection = reportPane.getCellSelection();
            if (cellSelection == null) {
                // No selection means the single cell at column 0, row 0.
                cellSelection = new CellSelection(0, 0, 1, 1);
            }
            boolean change = false;
            Report report = reportPane.getReport();
            // Cells are visited from the bottom-right of the selection back to the top-left.
            for (int i = cellSelection.getRowSpan() - 1; i >= 0; i--) {
                for (int j = cellSelection.getColumnSpan() - 1; j >= 0; j--) {
                    int editColumn = j + cellSelection.getColumn();
                    int editRow = i + cellSelection.getRow();
                    CellElement ce = report.getCellElement(editColumn, editRow);
                    if (ce == null) {
                        ce = new CellElement(editColumn, editRow);
                        report.addCellElement(ce);
                    } else if (ce.getColumn() != editColumn || ce.getRow() != editRow) {
                        // Elements whose origin differs from the visited position are skipped, so
                        // each element is restyled only at its own column and row.
                        continue;
                    }
                    Style style = ce.getStyle();
                    newStyle = executeStyle(style, event);
                    // Identity comparison: subclasses return the same object when the event value
                    // has the wrong type, so such cells are neither written nor counted as
                    // changed.
                    if (newStyle != style) {
                        ce.setStyle(newStyle);
                        change = true;
                    }
                }
            }
            return change;
        }
    }

    /**
     * Returns the style to store; returning the argument itself means no change.
     */
    public abstract Style executeStyle(Style style, PropertyChangeEvent event);
}

package com.fr.design.actions.format.style;

import com.fr.base.Style;
import com.fr.cell.CellSelection;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.Report;

import java.util.EventObject;

/**
 * Base of the style toolbar actions: each derives a new style for the selected float element, or
 * for every cell of the selection, from the style of the float element or edit cell.
 */
public abstract class AbstractStyleAction extends UndoableAction {

    /**
     * The style of one element with the change of the action applied; the argument itself when
     * the change does not apply. selectedStyle is the style of the selected float element or edit
     * cell, which toggles such as bold decide from.
     */
    protected abstract Style executeStyle(Style style, Style selectedStyle);

    /**
     * Called once before the styles change, to ask for a value such as a colour; false cancels.
     */
    protected boolean prepareStyle(ReportPane reportPane, Style selectedStyle) {
        return true;
    }

    /**
     * The style of the selected float element, or of the edit cell (the default style when it is
     * empty); null when nothing is selected.
     */
    protected Style getSelectedStyle(ReportPane reportPane) {
        if (reportPane == null) {
            return null;
        }
        FloatElement fe = reportPane.getSelectedFloatElement();
        if (fe != null) {
            return fe.getStyle();
        }
        CellSelection cs = reportPane.getCellSelection();
        if (cs == null || reportPane.getReport() == null) {
            return null;
        }
        CellElement ce = reportPane.getReport().getCellElement(cs.getEditColumn(), cs.getEditRow());
        return ce == null ? Style.DEFAULT_STYLE : ce.getStyle();
    }

    public boolean executeAction(EventObject evt) {
        ReportPane reportPane = this.getReportPane();
        Style selectedStyle = getSelectedStyle(reportPane);
        if (selectedStyle == null) {
            return false;
        }
        if (!prepareStyle(reportPane, selectedStyle)) {
            return false;
        }

        FloatElement fe = reportPane.getSelectedFloatElement();
        if (fe != null) {
            Style style = fe.getStyle();
            Style newStyle = executeStyle(style, selectedStyle);
            if (newStyle == style) {
                return false;
            }
            fe.setStyle(newStyle);
            return true;
        }

        CellSelection cs = reportPane.getCellSelection();
        Report report = reportPane.getReport();
        boolean change = false;
        for (int row = cs.getRow(); row < cs.getRow() + cs.getRowSpan(); row++) {
            for (int column = cs.getColumn(); column < cs.getColumn() + cs.getColumnSpan(); column++) {
                CellElement ce = report.getCellElement(column, row);
                if (ce == null) {
                    ce = new CellElement(column, row);
                    report.addCellElement(ce, false);
                } else if (ce.getColumn() != column || ce.getRow() != row) {
                    // covered by a merged cell, which is changed at its own position
                    continue;
                }
                Style style = ce.getStyle();
                Style newStyle = executeStyle(style, selectedStyle);
                if (newStyle != style) {
                    ce.setStyle(newStyle);
                    change = true;
                }
            }
        }
        return change;
    }

    /**
     * On with a report and a selected cell or float element; the toolbar component then shows the
     * selected style.
     */
    public void update() {
        ActionUtils.checkContainReportEnabled(this);
        Style selectedStyle = null;
        if (this.isEnabled()) {
            selectedStyle = getSelectedStyle(this.getReportPane());
            if (selectedStyle == null) {
                this.setEnabled(false);
            }
        }
        updateStyle(selectedStyle == null ? Style.DEFAULT_STYLE : selectedStyle);
    }

    /**
     * Shows the selected style on the toolbar component, when it is built.
     */
    protected void updateStyle(Style selectedStyle) {
    }
}

/*
 * Inserts one column right after the last column of the cell selection, in a group report or in
 * any other report. update enables it only when a pane has a cell selection.
 */
package com.fr.design.actions.format.addrow;

import com.fr.base.Inter;
import com.fr.cell.CellSelection;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.report.GroupReport;
import com.fr.report.Report;

import java.util.EventObject;

/**
 * 
 */
public class AddColumnAfterAction extends UndoableAction {
    public AddColumnAfterAction() {
        this.setName(Inter.getLocText("M_Format-Add_Column_After"));
        this.setMnemonic('L');
    }

    public boolean executeAction(EventObject evt) {
        ReportPane reportPane = this.getReportPane();
        if (reportPane == null) {
            return false;
        }
        CellSelection cs = reportPane.getCellSelection();
        if (cs == null) {
            return false;
        }
        Report report = reportPane.getReport();
        // A group report takes the index of the last selected column itself, while other reports
        // take the index one past it.
        if (report instanceof GroupReport) {
            // The group report puts the new one in the band of its neighbour.
            ((GroupReport) report).addColumnAfter(cs.getColumn() + cs.getColumnSpan() - 1);
        } else {
            // Columns 2 to 4 (column 2, span 3) give an insertion index of 5; a group report would
            // get 4 instead.
            report.insertColumn(cs.getColumn() + cs.getColumnSpan());
        }
        return true;
    }

    public void update() {
        ActionUtils.checkContainReportEnabled(this);
        if (this.isEnabled()) {
            ReportPane reportPane = this.getReportPane();
            if (reportPane == null || reportPane.getCellSelection() == null) {
                this.setEnabled(false);
            }
        }
    }
}

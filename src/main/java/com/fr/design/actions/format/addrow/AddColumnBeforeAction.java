/*
 * Inserts one column at the first column of the cell selection, in a group report or in any other
 * report. update enables it only when a pane has a cell selection.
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
public class AddColumnBeforeAction extends UndoableAction {
    public AddColumnBeforeAction() {
        this.setName(Inter.getLocText("M_Format-Add_Column_Before"));
        this.setMnemonic('O');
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
        // Only the first selected column matters here; the span is ignored.
        if (report instanceof GroupReport) {
            // The group report puts the new one in the band of its neighbour.
            ((GroupReport) report).addColumnBefore(cs.getColumn());
        } else {
            // For columns 2 to 4 (column 2, span 3), the insertion is at index 2.
            report.insertColumn(cs.getColumn());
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

package com.fr.design.actions.format.addrow;

import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.report.GroupReport;
import com.fr.report.Report;

import java.util.EventObject;

/**
 * Base of the actions that add a row to one band of a group report (title, header, group
 * header, detail, group footer, footer, report footer).
 */
public abstract class AbstractGroupAddRowAction extends UndoableAction {

    /**
     * Adds the row to the band of the action.
     */
    protected abstract void addRow(GroupReport groupReport);

    public boolean executeAction(EventObject evt) {
        ReportPane reportPane = this.getReportPane();
        if (reportPane == null) {
            return false;
        }
        Report report = reportPane.getReport();
        if (!(report instanceof GroupReport)) {
            return false;
        }
        addRow((GroupReport) report);
        return true;
    }

    /**
     * Only a group report has bands.
     */
    public void update() {
        ActionUtils.checkContainReportEnabled(this);
        if (this.isEnabled()) {
            ReportPane reportPane = this.getReportPane();
            if (reportPane == null || !(reportPane.getReport() instanceof GroupReport)) {
                this.setEnabled(false);
            }
        }
    }
}

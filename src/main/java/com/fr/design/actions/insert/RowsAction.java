package com.fr.design.actions.insert;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.CellSelection;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.report.Report;

import java.util.EventObject;

/**
 * 插入行: as many empty rows as the selection has, above it.
 */
public class RowsAction extends UndoableAction {
    public RowsAction() {
        this.setName(Inter.getLocText("M_Insert-Rows"));
        this.setMnemonic('R');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_insert/insertRow.png"));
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
        // Each insert at the same index pushes the earlier ones on, so a span of 3 inserts three.
        for (int i = 0; i < cs.getRowSpan(); i++) {
            report.insertRow(cs.getRow());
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

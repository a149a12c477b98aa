package com.fr.design.actions.format.addrow;

import com.fr.base.Inter;
import com.fr.report.GroupReport;

/**
 * 分组报表添加报表尾行: a row after the last report footer row.
 */
public class AddGReportFooterRowAction extends AbstractGroupAddRowAction {
    public AddGReportFooterRowAction() {
        this.setName(Inter.getLocText("GroupReport-Report_Footer"));
        this.setMnemonic('R');
    }

    protected void addRow(GroupReport groupReport) {
        groupReport.addReportFooterRow();
    }
}

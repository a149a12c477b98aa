package com.fr.design.actions.format.addrow;

import com.fr.base.Inter;
import com.fr.report.GroupReport;

/**
 * 分组报表添加标题行: a row after the last title (report header) row.
 */
public class AddGTitleRowAction extends AbstractGroupAddRowAction {
    public AddGTitleRowAction() {
        this.setName(Inter.getLocText("GroupReport-Title"));
        this.setMnemonic('T');
    }

    protected void addRow(GroupReport groupReport) {
        groupReport.addReportHeaderRow();
    }
}

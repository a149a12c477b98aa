package com.fr.design.actions.format.addrow;

import com.fr.base.Inter;
import com.fr.report.GroupReport;

/**
 * 分组报表添加页眉行: a row after the last header (page header) row.
 */
public class AddGHeaderRowAction extends AbstractGroupAddRowAction {
    public AddGHeaderRowAction() {
        this.setName(Inter.getLocText("GroupReport-Header"));
        this.setMnemonic('H');
    }

    protected void addRow(GroupReport groupReport) {
        groupReport.addPageHeaderRow();
    }
}

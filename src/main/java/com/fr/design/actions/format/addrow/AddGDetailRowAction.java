/*
 * Adds a row to the detail band of a group report; the base class calls addRow only when the
 * pane's report is a GroupReport.
 */
package com.fr.design.actions.format.addrow;

import com.fr.base.Inter;
import com.fr.report.GroupReport;

/**
 * 分组报表添加明细行: a row after the last detail row.
 */
public class AddGDetailRowAction extends AbstractGroupAddRowAction {
    public AddGDetailRowAction() {
        this.setName(Inter.getLocText("GroupReport-Detail"));
        this.setMnemonic('D');
    }

    protected void addRow(GroupReport groupReport) {
        groupReport.addDetailRow();
    }
}

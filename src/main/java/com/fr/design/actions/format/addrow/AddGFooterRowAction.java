package com.fr.design.actions.format.addrow;

import com.fr.base.Inter;
import com.fr.report.GroupReport;

/**
 * 分组报表添加页脚行: a row after the last footer (page footer) row.
 */
public class AddGFooterRowAction extends AbstractGroupAddRowAction {
    public AddGFooterRowAction() {
        this.setName(Inter.getLocText("GroupReport-Footer"));
        this.setMnemonic('F');
    }

    protected void addRow(GroupReport groupReport) {
        groupReport.addPageFooterRow();
    }
}

package com.fr.design.actions.format.addrow;

import com.fr.base.Inter;
import com.fr.report.GroupReport;

/**
 * 分组报表添加分组尾行: a row after the last footer row of one group.
 */
public class AddGGroupFooterRowAction extends AbstractGroupAddRowAction {
    private int groupColumnIndex;

    /**
     * @param groupColumnIndex the index of the column the group is made by
     * @param groupColumnName its name, shown in the menu item
     */
    public AddGGroupFooterRowAction(int groupColumnIndex, String groupColumnName) {
        this.groupColumnIndex = groupColumnIndex;
        this.setName(Inter.getLocText("GroupReport-Group_Footer") + "(" + groupColumnName + ")");
    }

    protected void addRow(GroupReport groupReport) {
        groupReport.addGroupFooterRow(groupColumnIndex);
    }
}

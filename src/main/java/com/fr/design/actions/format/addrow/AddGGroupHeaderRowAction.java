package com.fr.design.actions.format.addrow;

import com.fr.base.Inter;
import com.fr.report.GroupReport;

/**
 * 分组报表添加分组头行: a row after the last header row of one group.
 */
public class AddGGroupHeaderRowAction extends AbstractGroupAddRowAction {
    private int groupColumnIndex;

    /**
     * @param groupColumnIndex the index of the column the group is made by
     * @param groupColumnName its name, shown in the menu item
     */
    public AddGGroupHeaderRowAction(int groupColumnIndex, String groupColumnName) {
        this.groupColumnIndex = groupColumnIndex;
        this.setName(Inter.getLocText("GroupReport-Group_Header") + "(" + groupColumnName + ")");
    }

    protected void addRow(GroupReport groupReport) {
        groupReport.addGroupHeaderRow(groupColumnIndex);
    }
}

/*
 * Read-only two-column table model over a list of ReportletInfo entries, showing each entry's
 * reportlet path and its parameter names.
 */
package com.fr.design.web.schedule;

import com.fr.base.Inter;
import com.fr.design.core.gui.ListTableModel;
import com.fr.web.schedule.ReportletInfo;

/**
 * 报表执行者信息表的TableModel
 *  
 */
public class ReportletInfoTableModel extends ListTableModel {
    /**
     * Column titles are localized once when the model is built; their count fixes getColumnCount,
     * so column must be 0 or 1.
     */
    private String[] columnNames = new String[] {
            Inter.getLocText("Reportlet"),
            Inter.getLocText("Parameter")};

    public String getColumnName(int column) {
        return columnNames[column];
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return getList().size();
    }

    /**
     * Column 0 gives the reportlet path. Column 1 joins the parameter names with semicolons: names
     * a and b give a;b, and no parameters give an empty buffer. Rows that are not ReportletInfo
     * give null.
     */
    public Object getValueAt(int row, int column) {
        Object obj = getList().get(row);

        if (obj instanceof ReportletInfo) {
            ReportletInfo reportletInfo = (ReportletInfo) obj;
            if (column == 0)
                return reportletInfo.getReporletPath();
            if (column == 1) {
                StringBuffer buffer = new StringBuffer();
                int count = reportletInfo.getParameterCount();
                for (int i=0; i<count; i++) {
                    if (i!=0) 
                        buffer.append(";");
                    buffer.append(reportletInfo.getParameter(i).getName());
                }
                return buffer;
            }
        }
        return null;
    }

    /**
     * No cell is editable; entries change only by replacing elements of the backing list.
     */
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}

/*
 * Read-only three-column table model over a list of ReportletScheduleAction entries: the action
 * name, then comma-joined summaries of its save and email formats. ReportletScheduleActionsPane
 * fills and edits the list and fires the change events.
 */
package com.fr.design.web.schedule;

import com.fr.base.Inter;
import com.fr.design.core.gui.ListTableModel;
import com.fr.web.schedule.ReportletScheduleAction;

public class ReportletScheduleActionTableModel extends ListTableModel {
    /**
     * Localized titles are resolved once at construction; their length gives the column count of
     * three.
     */
    private String[] columnNames = new String[] { Inter.getLocText("Name"),
            Inter.getLocText("Save"), Inter.getLocText("Email") };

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
     * Rows that are not actions, and any column past 2, return null.
     */
    public Object getValueAt(int row, int column) {
        Object obj = getList().get(row);

        if (obj instanceof ReportletScheduleAction) {
            ReportletScheduleAction scheduleAction = (ReportletScheduleAction) obj;
            if (column == 0)
                return scheduleAction.getName();
            // Summaries cover PDF, Excel and Word, in that order. A comma is added only when the
            // buffer already holds text, so there is never a leading comma. PDF off with Excel and
            // Word on gives Excel,Word; no flags give an empty buffer.
            if (column == 1) {
                StringBuffer buffer = new StringBuffer();
                if (scheduleAction.isSavePDF()) buffer.append("PDF");
                if (scheduleAction.isSaveExcel()) {
                    if (buffer.length() > 0) buffer.append(",");
                    buffer.append("Excel");
                }
                if (scheduleAction.isSaveWord()) {
                    if (buffer.length() > 0) buffer.append(",");
                    buffer.append("Word");
                }
                return buffer;
            }
            // Same joining rule, applied to the email flags.
            if (column == 2) {
                StringBuffer buffer = new StringBuffer();
                if (scheduleAction.isEmailPDF()) buffer.append("PDF");
                if (scheduleAction.isEmailExcel()) {
                    if (buffer.length() > 0) buffer.append(",");
                    buffer.append("Excel");
                }
                if (scheduleAction.isEmailWord()) {
                    if (buffer.length() > 0) buffer.append(",");
                    buffer.append("Word");
                }
                return buffer;
            }
        }
        return null;
    }

    public boolean isCellEditable(int row, int column) {
        return false;
    }
}

/*
 * Swing table model that shows a TableData as a preview, with the row count capped at maxRowCount.
 * The one-argument constructor uses ErrorTableData instead: a single column titled with the
 * localized "Error" text and no rows. Column names, counts and values are otherwise passed
 * straight through.
 */
package com.fr.design.data.source;

import com.fr.base.Inter;
import com.fr.data.AbstractTableData;
import com.fr.data.TableData;

import javax.swing.table.AbstractTableModel;

/**
 * TableModel for previewing a TableData.
 *
 */
public class PreviewTableModel extends AbstractTableModel {
    private TableData tableData;
    /**
     * Both constructors overwrite this default.
     */
    private int maxRowCount = Integer.MAX_VALUE;

    class ErrorTableData extends AbstractTableData {
        public ErrorTableData() {

        }

        public int getRowCount() {
            return 0;
        }

        public String getColumnName(int columnIndex) {
            return Inter.getLocText("Error");
        }

        public int getColumnCount() {
            return 1;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            return "";
        }

    }


    public PreviewTableModel(int maxRowCount) {
        this.tableData = new ErrorTableData();
        this.maxRowCount = maxRowCount;
    }

    public PreviewTableModel(TableData tableData, int maxRowCount) {
        this.tableData = tableData;
        this.maxRowCount = maxRowCount;
    }

    public String getColumnName(int columnIndex) {
        return tableData.getColumnName(columnIndex);
    }

    public int getRowCount() {
        // When tableData.hasRow(maxRowCount) is true, the model reports exactly maxRowCount rows;
        // otherwise it reports the full count, so a cap of 100 over a 40-row result shows 40.
        if (tableData.hasRow(maxRowCount)) {
            return maxRowCount;
        } else {
            return tableData.getRowCount();
        }
    }

    public int getColumnCount() {
        return tableData.getColumnCount();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return tableData.getValueAt(rowIndex, columnIndex);
    }

}

package com.fr.cell.core;

import com.fr.base.ColumnRow;
import com.fr.cell.CellSelection;
import com.fr.cell.GridColumn;
import com.fr.cell.GridCorner;
import com.fr.cell.GridRow;
import com.fr.cell.ReportPane;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.event.MouseInputAdapter;

/**
 * 独立的表格左上角鼠标事件处理类.
 */
public class GridCornerMouseHandler extends MouseInputAdapter {
    GridCorner gridCorner;

    /**
     * 构造函数
     */
    public GridCornerMouseHandler(GridCorner gridCorner) {
        this.gridCorner = gridCorner;
    }

    /**
     * Invoked when the mouse button has been clicked (pressed
     * and released) on a component.
     */
    public void mouseClicked(MouseEvent e) {
        if (!gridCorner.isEnabled()) {
            return;
        }
        ReportPane reportPane = gridCorner.getReportPane();

        doSelectAll();

        reportPane.getHorizontalScrollBar().setValue(reportPane.getHorizontalScrollBar().getValue());
        reportPane.getVerticalScrollBar().setValue(reportPane.getVerticalScrollBar().getValue());


    }

    /**
     * 全选.
     */
    private void doSelectAll() {
        ReportPane reportPane = gridCorner.getReportPane();
        // The selection starts at 0,0. It uses the adjusted last column and row as spans, with the
        // first cell as the edit cell.
        ColumnRow cr = GridUtils.getAdjustLastColumnRowOfReportPane(reportPane);
        int maxColumn = cr.getColumn();
        int maxRow = cr.getRow();
        reportPane.setCellSelection(new CellSelection(0, 0, 1, 1, 0, 0, maxColumn, maxRow));
        GridUtils.dealCellSelection(reportPane);

        // 列头选择表格
        GridColumn gc = gridCorner.getReportPane().getGridColumn();
        // The column and row headers' own handlers get anchors from 0 to the last column or row,
        // so their range starts out as the whole sheet.
        MouseListener[] columnListeners = gc.getMouseListeners();
        for (int i = 0; i < columnListeners.length; i++) {
            if (columnListeners[i] instanceof GridColumnMouseHandler) {
                ((GridColumnMouseHandler) columnListeners[i]).setStartMultiSelectIndex(0);
                ((GridColumnMouseHandler) columnListeners[i]).setEndMultiSelectIndex(cr.getColumn());
            }
        }
        // 行头选择表格
        GridRow gr = gridCorner.getReportPane().getGridRow();
        MouseListener[] rowListeners = gr.getMouseListeners();
        for (int i = 0; i < rowListeners.length; i++) {
            if (rowListeners[i] instanceof GridRowMouseHandler) {
                ((GridRowMouseHandler) rowListeners[i]).setStartMultiSelectIndex(0);
                ((GridRowMouseHandler) rowListeners[i]).setEndMultiSelectIndex(cr.getRow());
            }
        }
    }

    /**
     * Invoked when the mouse cursor has been moved onto a component
     * but no buttons have been pushed.
     */
    public void mouseMoved(MouseEvent e) {
        if (!gridCorner.isEnabled()) {
            return;
        }

        // The corner never resizes, so it always shows the default cell cursor.
        gridCorner.setCursor(GUIConstants.CellDefaultCursor);
    }
}

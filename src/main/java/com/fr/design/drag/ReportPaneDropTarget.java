package com.fr.design.drag;

import com.fr.base.core.FRCoreContext;
import com.fr.cell.CellSelection;
import com.fr.cell.Grid;
import com.fr.cell.ReportPane;
import com.fr.design.core.dnd.ArrayListTransferable;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.cellElement.CellExpandAttr;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.util.List;

/**
 * Lets the cells dragged from the data source tree be dropped onto the grid of a report pane.
 * The cell under the cursor is selected while dragging; on the drop the first cell goes there and
 * the others follow beside it, or below it for cells that expand left to right.
 */
public class ReportPaneDropTarget extends DropTargetAdapter {
    private ReportPane reportPane;

    public ReportPaneDropTarget(ReportPane reportPane) {
        this.reportPane = reportPane;
        new DropTarget(reportPane.getGrid(), this);
    }

    public void dragEnter(DropTargetDragEvent dtde) {
        dtde.acceptDrag(dtde.getDropAction());
    }

    /**
     * Selects the cell under the cursor, where the drop will go.
     */
    public void dragOver(DropTargetDragEvent dtde) {
        Point p = dtde.getLocation();
        Grid grid = (Grid) dtde.getDropTargetContext().getComponent();
        grid.doMousePress(p.getX(), p.getY());
        dtde.acceptDrag(dtde.getDropAction());
    }

    public void drop(DropTargetDropEvent dtde) {
        try {
            Transferable transfer = dtde.getTransferable();
            if (!transfer.isDataFlavorSupported(ArrayListTransferable.ARRAY_LIST_FLAVOR)) {
                dtde.rejectDrop();
                return;
            }
            dtde.acceptDrop(dtde.getDropAction());
            List cellList = (List) transfer.getTransferData(ArrayListTransferable.ARRAY_LIST_FLAVOR);
            dtde.dropComplete(dropCells(cellList));
        } catch (Exception e) {
            dtde.rejectDrop();
            FRCoreContext.log(e);
        }
    }

    /**
     * Puts the dropped cells' values and expansion into the report from the edit cell on, and
     * selects them.
     */
    private boolean dropCells(List cellList) {
        CellSelection cellSelection = reportPane.getCellSelection();
        if (cellSelection == null || cellList == null || cellList.isEmpty()) {
            return false;
        }
        Report report = reportPane.getReport();
        int column = cellSelection.getEditColumn();
        int row = cellSelection.getEditRow();
        int columnSpan = 1;
        int rowSpan = 1;
        for (int i = 0; i < cellList.size(); i++) {
            Object obj = cellList.get(i);
            if (!(obj instanceof CellElement)) {
                continue;
            }
            CellElement dropped = (CellElement) obj;
            CellExpandAttr expandAttr = dropped.getCellExpandAttr();
            boolean leftToRight = expandAttr != null && expandAttr.getDirection() == 1;
            int targetColumn = leftToRight ? column : column + i;
            int targetRow = leftToRight ? row + i : row;
            CellElement cellElement = report.getCellElement(targetColumn, targetRow);
            if (cellElement == null) {
                cellElement = new CellElement(targetColumn, targetRow);
                report.addCellElement(cellElement);
            }
            cellElement.setValue(dropped.getValue());
            cellElement.setCellExpandAttr(expandAttr);
            columnSpan = Math.max(columnSpan, targetColumn - column + 1);
            rowSpan = Math.max(rowSpan, targetRow - row + 1);
        }
        reportPane.setCellSelection(new CellSelection(column, row, columnSpan, rowSpan));
        reportPane.fireReportDataChanged();
        reportPane.undoRecord();
        reportPane.requestFocus();
        return true;
    }
}

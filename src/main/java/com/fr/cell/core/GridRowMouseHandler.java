/*
 * Handles mouse input on a report grid's row header: a click selects whole rows, a press near a
 * row's lower edge starts a height drag, a press inside a row starts a multi-row drag selection,
 * and plain movement changes the cursor. mousePressed sets dragType together with either
 * dragRowIndex or the start and end selection indices. mouseDragged reads that state to resize
 * rows or rebuild the CellSelection, and mouseReleased spreads the dragged height over the
 * selected rows, resets the state and records an undo step. Press, drag and release share these
 * fields, so a release only acts on what the preceding press set up. Each handler returns early
 * when the header is disabled or the report's GUI attributes are not editable.
 */
package com.fr.cell.core;

import com.fr.base.BaseUtils;
import com.fr.base.ColumnRow;
import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.CellSelection;
import com.fr.cell.GridRow;
import com.fr.cell.ReportPane;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.ReportHelper;
import com.fr.util.Utils;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JToolTip;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * 将Grid中行头处的鼠标处理逻辑抽取到该类中.
 */
public class GridRowMouseHandler extends MouseInputAdapter {
    private GridRow gridRow;// 行头

    //以下的开始和结束下标都不是数据的下标,从0开始,即ColumnRow
    private int dragType = GridUtils.DRAG_NONE;// 是否处于行拖动状态
    /**
     * Set true by a press inside a row and cleared on release; mouseDragged ignores selection
     * drags while it is false.
     */
    private boolean isMultiRowsSelectDragPermited = false;// 是否允许多行拖动选择
    /**
     * Anchor row of a drag selection; it may end up above or below endMultiSelectIndex, and
     * mouseReleased reads both to decide which rows receive a dragged height.
     */
    private int startMultiSelectIndex = 0;// 多行拖选时记录起始行的索引
    /**
     * Set by a press, by each selection drag step and by doSelectLine; a press inside an existing
     * whole-row selection keeps the old value so that the selection's extent survives.
     */
    private int endMultiSelectIndex = 0;// 多行拖选时记录结束行的索引

    /**
     * Set true only by a press on a row boundary; mouseDragged refuses to resize while it is
     * false.
     */
    private boolean isDragPermited = false;// 是否允许拖动
    /**
     * Reset to 0 on release, so the right-click menu index in mousePressed falls back to the
     * selection when no resize is in progress.
     */
    private int dragRowIndex = 0;// 在DRAG_HEIGHT时，记录被拖动的行的索引

    /**
     * Created lazily by showToolTip together with tipWindow and reused afterwards;
     * updateToolTipText does nothing until then.
     */
    private JToolTip rowTip = null;
    private JWindow tipWindow = null;

    /**
     * 构造函数
     */
    public GridRowMouseHandler(GridRow gridRow) {
        super();

        this.gridRow = gridRow;
    }

    /**
     * 设置多选开始的索引
     * @param startMultiSelectIndex 行索引
     */
    public void setStartMultiSelectIndex(int startMultiSelectIndex) {
        this.startMultiSelectIndex = startMultiSelectIndex;
    }

    /**
     * 设置多选结束的索引
     * @param endMultiSelectIndex 行索引
     */
    public void setEndMultiSelectIndex(int endMultiSelectIndex) {
        this.endMultiSelectIndex = endMultiSelectIndex;
    }

    /**
     * 鼠标单击.
     *
     * @param e 鼠标事件
     */
    public void mouseClicked(MouseEvent e) {
        if (!gridRow.isEnabled()) {
            return;
        }

        ReportPane reportPane = gridRow.getReportPane();

        if (!reportPane.getReport().getReportGUIAttr().isEditable()) {
            return;
        }

        reportPane.getGrid().stopEditing();

        int x = e.getX();
        int y = e.getY();

        // Negative y is clamped to 0 before the row lookup.
        if (y < 0) {
            y = 0;
        }

        // A right click inside the current whole-row selection leaves that selection untouched;
        // any other click replaces it with the clicked row alone.
        ColumnRow clickColumnRow = GridUtils.getAdjustEventColumnRow(reportPane, x, y);

        //在选择区域上按下右键，不清除选择
        if (SwingUtilities.isRightMouseButton(e) && isRightClickSelectedArea(clickColumnRow)) {
        } else {
            // 点击后选中点击的行的所有
            doSelectLine(clickColumnRow.getRow());
        }
    }

    /**
     * 鼠标按下
     *
     * @param e 鼠标事件
     */
    public void mousePressed(MouseEvent e) {
        if (!gridRow.isEnabled()) {
            return;
        }

        ReportPane reportPane = gridRow.getReportPane();
        Report report = reportPane.getReport();

        if (!report.getReportGUIAttr().isEditable()) {
            return;
        }

        reportPane.getGrid().stopEditing();

        int x = e.getX();
        int y = e.getY();
        // With a bounded row count, a press more than one row below the last used row is ignored.
        int rowCount = report.getLastRow();
        ColumnRow clickColumnRow = GridUtils.getAdjustEventColumnRow(reportPane, x, y);

        if ((!reportPane.isRowEndless()) && (clickColumnRow.getRow() > (rowCount + 1))) {//超过最大行了
            return;
        }

        DynamicValueList heightList = ReportHelper.getRowHeightList(report);
        int firstGridRow = reportPane.getGrid().getVerticalValue();
        // Rows are scanned from 0 up to the last visible row; lastGridRow adds the frozen rows and
        // one extra row to the visible extent.
        int lastGridRow = firstGridRow + reportPane.getGrid().getVerticalExtent() + reportPane.getFrozenRow() + 1;
        double currentHeight = 0;
        double rowPreHeight = 0;
        // The scan walks the frozen rows first, then jumps to the first scrolled row, so
        // currentHeight is each row's top in header pixels; e.g. with 2 frozen rows and vertical
        // value 10 it visits rows 0, 1, 12, 13, and so on.
        for (int i = 0; i < lastGridRow; i++) {
            if (i == reportPane.getFrozenRow()) {
                i = firstGridRow + reportPane.getFrozenRow();
            }

            // The previous row's scaled height is added before the current one is read, so
            // currentHeight is the current row's top.
            currentHeight += rowPreHeight;
            rowPreHeight = heightList.get(i) * reportPane.getScale();
            // 高度为0的行按1个象素处理
            double rowHeight = rowPreHeight > 0 ? currentHeight + rowPreHeight : currentHeight + 1;
            // The boundary test runs before the inside-row test, so edges win; e.g. top 40 and
            // height 20 give rowHeight 60, so y from 58 to 62 starts a resize and y from 41 to 57
            // starts a selection.
            if (isOnZeroSeparatorLine(y, rowHeight, rowPreHeight)
                    || isOnNormalSeparatorLine(y, rowHeight)) {
                this.dragType = GridUtils.DRAG_HEIGHT;
                this.isDragPermited = true;
                this.dragRowIndex = i;
                // The tooltip shows the dragged row's height and the range value of rows 0 through
                // dragRowIndex.
                showToolTip(e, createToolTipString(heightList.get(dragRowIndex), heightList.getRangeValue(0,
                        dragRowIndex + 1)));
                break;
            } else if (y > currentHeight && y <= rowHeight) {
                //点击后多行选中
                this.dragType = GridUtils.DRAG_SELECT_ROWS;
                this.isMultiRowsSelectDragPermited = true;
                this.startMultiSelectIndex = i;
                // When the press lands inside the current whole-row selection, the old end index
                // is kept, so the selection keeps its span while the start index moves to the
                // pressed row.
                if (!isRightClickSelectedArea(clickColumnRow)) {
                    this.endMultiSelectIndex = i;
                }
                showToolTip(e, createToolTipString(1));

                break;
            }
        }

        //右单击,显示"行处理"菜单
        if (SwingUtilities.isRightMouseButton(e)) {
            // The menu row is the larger of dragRowIndex and the lower selection index; e.g. no
            // resize (dragRowIndex 0) with rows 5 to 8 selected gives row 5.
            int rIndex = Math.max(dragRowIndex, Math.min(startMultiSelectIndex, endMultiSelectIndex));
            JPopupMenu gridRowMenu = reportPane.createRowPopupMenu(e, rIndex);
            if (gridRowMenu != null) {
                GUICoreUtils.showPopupMenu(gridRowMenu, gridRow, x + 1, y + 1);
            }
        }

        gridRow.repaint();
    }

    /**
     * 鼠标释放
     * 拖动行高结束时, 把被拖动行的新高度应用到所有选中的行上
     *
     * @param e 鼠标事件
     */
    public void mouseReleased(MouseEvent e) {
        if (!gridRow.isEnabled()) {
            return;
        }

        ReportPane reportPane = gridRow.getReportPane();

        if (!reportPane.getReport().getReportGUIAttr().isEditable()) {
            return;
        }

        reportPane.getGrid().stopEditing();

        // Both permission flags are cleared first, so any later drag events are ignored until the
        // next press.
        this.isMultiRowsSelectDragPermited = false;
        this.isDragPermited = false;
        hideToolTip(); // 鼠标释放时，隐藏ToolTip

        if (this.dragType == GridUtils.DRAG_HEIGHT) {
            CellSelection selection = reportPane.getCellSelection();
            if (selection != null) {
                // Only a multi-row selection needs spreading, because a single row already
                // received its height during the drag.
                if (selection.getRowSpan() > 1) {
                    Report report = reportPane.getReport();
                    DynamicValueList dlist = ReportHelper.getRowHeightList(report);

                    //根据拖动行的新高度设置所有选中行的高度值
                    int startRowIndex = -1;
                    int endRowIndex = -1;
                    double height = dlist.get(dragRowIndex);
                    // The height is copied only when the dragged row lies inside the selected
                    // range, in either drag direction; otherwise both bounds stay at -1 and the
                    // loop below runs zero times. For example, start 3, end 6 and dragged row 4
                    // give rows 3 to 6 the height of row 4.
                    if (startMultiSelectIndex < endMultiSelectIndex) {
                        if (startMultiSelectIndex <= dragRowIndex && endMultiSelectIndex >= dragRowIndex) {
                            //向下选择行的情况
                            startRowIndex = startMultiSelectIndex;
                            // The end bound is exclusive, hence the +1.
                            endRowIndex = endMultiSelectIndex + 1;
                        }
                    } else if (startMultiSelectIndex > endMultiSelectIndex) {
                        if (startMultiSelectIndex >= dragRowIndex && endMultiSelectIndex <= dragRowIndex) {
                            //向上选择行的情况
                            startRowIndex = endMultiSelectIndex;
                            endRowIndex = startMultiSelectIndex + 1;
                        }
                    }

                    for (int i = startRowIndex; i < endRowIndex; i++) {
                        dlist.set(i, height);
                    }
                }
            }
            // Each scroll bar is set back to its own current value after the heights change.
            reportPane.getVerticalScrollBar().setValue(reportPane.getVerticalScrollBar().getValue());
            reportPane.getHorizontalScrollBar().setValue(reportPane.getHorizontalScrollBar().getValue());
        }
        // Resetting the state, firing the data change and recording undo happen on every release,
        // including after a plain selection drag.
        dragType = GridUtils.DRAG_NONE;
        dragRowIndex = 0;
        reportPane.fireReportDataChanged();
        reportPane.undoRecord();
    }

    /**
     * 鼠标拖动
     *
     * @param e 鼠标事件
     */
    public void mouseDragged(MouseEvent e) {
        if (!gridRow.isEnabled()) {
            return;
        }

        ReportPane reportPane = gridRow.getReportPane();
        Report report = reportPane.getReport();

        if (!report.getReportGUIAttr().isEditable()) {
            return;
        }

        // Drags without a preceding press that set a mode, and all right-button drags, are
        // ignored.
        if (this.dragType == GridUtils.DRAG_NONE
                || SwingUtilities.isRightMouseButton(e)) {
            return;
        }
        reportPane.getGrid().stopEditing();
        int x = e.getX();
        int y = e.getY();
        if (y < 0) {
            y = 0;
        }

        //拖动改变行高
        if (this.dragType != GridUtils.DRAG_SELECT_ROWS) {
            // Only a press on a row boundary permits a resize.
            if (!this.isDragPermited) {
                return;
            }
            DynamicValueList dList = ReportHelper.getRowHeightList(report);
            int firstGridRow = reportPane.getGrid().getVerticalValue();
            int lastGridRow = firstGridRow + reportPane.getGrid().getVerticalExtent() + reportPane.getFrozenRow() + 1;
            double dragStartHeight = 0;
            double currentHeight = 0;
            double rowPreHeight = 0;
            // Same frozen-then-scrolled scan as in mousePressed; dragStartHeight captures the
            // dragged row's top when the scan passes it.
            for (int i = 0; i < lastGridRow; i++) {
                if (i == reportPane.getFrozenRow()) {
                    i = firstGridRow + reportPane.getFrozenRow();
                }
                currentHeight += rowPreHeight;
                rowPreHeight = dList.get(i) * reportPane.getScale();
                double rowHeight = rowPreHeight > 0 ? currentHeight + rowPreHeight : currentHeight + 1;

                if (i == this.dragRowIndex) {
                    dragStartHeight = currentHeight;
                }

                // The row under the pointer is the one whose span [top, top+height) holds y, where
                // a zero-height row counts as 1 pixel.
                if (y >= currentHeight && y < rowHeight) {
                    // 因为支持0高度以及多行0高度,所以设置的不一定是y-currentHeight,
                    // 这时就要判断,高度大于0时候,直接设置成dragHeight,
                    // 某一行等于0时候,就要向上找大于0的行,剩余的dragHeight直接给还等于0的行
                    if (i >= dragRowIndex) {
                        // At or below the dragged row, its new height is the pointer's distance
                        // from its top; e.g. a top at 40 and y 75 give 35.
                        dList.set(this.dragRowIndex, y - dragStartHeight);
                    } else {
                        //向上移动时,拖到的那一行的高度设为y-currentHeight
                        dList.set(i, y - currentHeight);
                        //中间的行高度都设置为0
                        for (int j = this.dragRowIndex - 1; j > i; j--) {
                            // Dragging above the dragged row instead resizes the row under the
                            // pointer and collapses every row between it and the dragged row to 0;
                            // e.g. dragging row 5 into row 3 sets row 3 to y minus its top and row
                            // 4 to 0.
                            dList.set(j, 0);
                        }
                    }
                    break;
                }
            }
            // The tooltip is refreshed on each drag step with the new height and range value.
            updateToolTipText(createToolTipString(dList.get(dragRowIndex), dList.getRangeValue(0, dragRowIndex + 1)));
        } else {
            //拖动选择
            if (!this.isMultiRowsSelectDragPermited) {
                return;
            }
            // As in mousePressed, a row more than one past the last used row stops the selection
            // growing unless rows are endless.
            int rowCount = report.getLastRow();
            // 把鼠标的位置 转换成行
            ColumnRow originalLocation = GridUtils.getAdjustEventColumnRow(gridRow.getReportPane(), x, y);

            if ((!reportPane.isRowEndless()) && (originalLocation.getRow() > (rowCount + 1))) {//超过最大行了
                return;
            }
            this.endMultiSelectIndex = originalLocation.getRow();
            int endColumn = GridUtils.getAdjustLastColumnRowOfReportPane(reportPane).getColumn();
            CellSelection selection = null;

            // In either drag direction the area starts at the smaller index and spans the absolute
            // difference plus one rows across columns 0 to endColumn; e.g. start 7 and end 4 give
            // top 4 and span 4.
            if (this.endMultiSelectIndex > this.startMultiSelectIndex) {
                int rSpan = this.endMultiSelectIndex - this.startMultiSelectIndex + 1;
                selection = new CellSelection(0, this.startMultiSelectIndex, 1, 1, 0, this.startMultiSelectIndex,
                        endColumn, rSpan);// 选择区域
            } else if (this.endMultiSelectIndex < this.startMultiSelectIndex) {
                int rSpan = this.startMultiSelectIndex - this.endMultiSelectIndex + 1;
                selection = new CellSelection(0, this.startMultiSelectIndex, 1, 1, 0, this.endMultiSelectIndex,
                        endColumn, rSpan);// 选择区域
            } else {
                selection = new CellSelection(0, this.startMultiSelectIndex, 1, 1, 0, this.startMultiSelectIndex,
                        endColumn, 1);// 选择区域
            }

            reportPane.setCellSelection(selection);
            // The new selection is passed through dealCellSelection so that its edit cell skips
            // merged cells.
            dealCellSelection(reportPane);
            // The tooltip shows the row count, e.g. "4R".
            updateToolTipText(createToolTipString(Math.abs(startMultiSelectIndex - endMultiSelectIndex) + 1));

        }

        // 重画行头
        gridRow.repaint();

    }

    /**
     * 鼠标移动.
     * <p/>
     * 改变鼠标形状
     *
     * @param e 鼠标事件
     */
    public void mouseMoved(MouseEvent e) {
        if (!gridRow.isEnabled()) {
            return;
        }

        ReportPane reportPane = gridRow.getReportPane();
        Report report = reportPane.getReport();

        if (!report.getReportGUIAttr().isEditable()) {
            return;
        }

        // 默认的选择光标
        gridRow.setCursor(Toolkit.getDefaultToolkit().createCustomCursor(
                BaseUtils.readImage("/com/fr/cell/images/cursor/cursor_vselect.gif"),
                new Point(16, 16),
                "ver_select"));

        // The select cursor set above stays unless the pointer is found on a row boundary during
        // the same scan that mousePressed uses.
        double y = e.getY();

        DynamicValueList dList = ReportHelper.getRowHeightList(report);
        int firstGridRow = reportPane.getGrid().getVerticalValue();
        int lastGridRow = firstGridRow + reportPane.getGrid().getVerticalExtent() + reportPane.getFrozenRow() + 1;
        double currentHeight = 0;
        double rowPreHeight = 0;

        for (int i = 0; i < lastGridRow; i++) {
            if (i == reportPane.getFrozenRow()) {
                i = firstGridRow + reportPane.getFrozenRow();
            }
            currentHeight += rowPreHeight;
            rowPreHeight = dList.get(i) * reportPane.getScale();
            // 高度为0的行按1个象素处理
            double rowHeight = rowPreHeight > 0 ? currentHeight + rowPreHeight : currentHeight + 1;

            // The zero-height test comes first, so the split cursor takes priority where its band
            // overlaps the normal boundary band.
            if (isOnZeroSeparatorLine(y, rowHeight, rowPreHeight)) {
                /*
				 * 在grid的行头处height为0时，显示上下箭头；
				 */
                gridRow.setCursor(Toolkit.getDefaultToolkit()
                        .createCustomCursor(
                                BaseUtils.readImage("/com/fr/cell/images/cursor/cursor_vsplit.gif"),
                                new Point(16, 16),
                                "ver_split"));
                break;
            } else if (isOnNormalSeparatorLine(y, rowHeight)) {
                gridRow.setCursor(Toolkit.getDefaultToolkit()
                        .createCustomCursor(
                                BaseUtils.readImage("/com/fr/cell/images/cursor/cursor_vmove.gif"),
                                new Point(16, 16),
                                "ver_move"));
                break;
            }

        }
    }

    /**
     * 选中当前行
     *
     * @param r 行位置坐标
     */
    private void doSelectLine(int r) {
        ReportPane reportPane = gridRow.getReportPane();
        // Start and end collapse to the same row, so a following drag or right-click menu starts
        // from it.
        this.endMultiSelectIndex = r;
        this.startMultiSelectIndex = this.endMultiSelectIndex;
        int endColumn = GridUtils.getAdjustLastColumnRowOfReportPane(reportPane).getColumn();

        CellSelection selection = new CellSelection(0, r, 1, 1, 0, r, endColumn, 1);// 选择区域
        reportPane.setCellSelection(selection);
        dealCellSelection(reportPane);
    }

    // 高度为0的行, 分隔线下方2到5个象素范围内
    private boolean isOnZeroSeparatorLine(double y, double rowHeight, double rowPreHeight) {
        // For a zero-height row, rowHeight is top+1, so the band is 3 to 6 pixels below the top;
        // e.g. top 100 matches y from 103 to 106.
        return rowPreHeight == 0 && y >= rowHeight + 2 && y <= rowHeight + 5;
    }

    /**
     * 鼠标放在两个Cells之间, 上下浮动2个象素范围内
     *
     * @param y          纵坐标
     * @param rowHeight  行高
     * @return 是则返回true
     */
    private boolean isOnNormalSeparatorLine(double y, double rowHeight) {
        // Both ends are inclusive, e.g. rowHeight 60 matches y from 58 to 62, which reaches into
        // the next row's top.
        return y >= rowHeight - 2 && y <= rowHeight + 2;
    }

    private void showToolTip(MouseEvent e, String toolTipStr) {
        // The window and tooltip are built once and reused on later presses.
        if (this.tipWindow == null) {
            this.tipWindow = new JWindow();
            rowTip = gridRow.createToolTip();
            this.tipWindow.getContentPane().add(rowTip, "Center");
        }

        rowTip.setTipText(toolTipStr);

        // The anchor is the header's left edge at the pointer's y; the tip is placed 2 pixels to
        // the right of the header and centred vertically on the pointer.
        Point loc = new Point(0, e.getY());

        SwingUtilities.convertPointToScreen(loc, this.gridRow);

        Dimension d = rowTip.getPreferredSize();
        int x = loc.x + this.gridRow.getSize().width + 2;
        int y = loc.y - d.height / 2;

        this.tipWindow.setLocation(x, y);

        // pack sizes the window to the new text after the location is set.
        this.tipWindow.pack();
        this.tipWindow.setVisible(true);
    }

    private void hideToolTip() {
        if (this.tipWindow != null) {
            this.tipWindow.setVisible(false);
        }
    }

    private void updateToolTipText(String s) {
        // Before the first showToolTip call both rowTip and tipWindow are null, so nothing is
        // updated.
        if (rowTip == null) {
            return;
        }

        rowTip.setTipText(s);
        rowTip.setSize(rowTip.getPreferredSize());

        this.tipWindow.pack();
        this.tipWindow.repaint();
    }

    private String createToolTipString(double h, double dis) {
        // Produces the localized "Height" label, then the height and the range value separated by
        // "/", then the localized unit.
        return new StringBuffer().append(Inter.getLocText("Height")).append(": ").append(Utils.doubleToString(h)).append("/").append(Utils.doubleToString(dis)).append(Inter.getLocText("px"))
                .toString();
    }

    private String createToolTipString(int rowSpan) {
        // E.g. 3 gives "3R".
        return new StringBuffer().append(rowSpan).append("R").toString();
    }

    private void dealCellSelection(ReportPane reportPane) {
        CellSelection selection = reportPane.getCellSelection();
        if (selection == null) {
            return;
        }
        Report report = reportPane.getReport();
        int col = selection.getEditColumn();
        int row = selection.getEditRow();
        int colSpan = selection.getEditColumnSpan();
        int rowSpan = selection.getEditRowSpan();

        // 跳过合并单元格, 直到找到1x1的单元格
        CellElement mcell = report.getCellElement(col, row);
        while (mcell != null && (mcell.getRowSpan() != 1 || mcell.getColumnSpan() != 1)) {
            col += mcell.getColumnSpan();
            mcell = report.getCellElement(col, row);// 当前单元格
        }

        // The edit row and spans are written back unchanged, and the selection's origin is lowered
        // and its spans raised as needed to cover the edit cell.
        selection.setEditColumn(col);
        selection.setEditRow(row);
        selection.setEditColumnSpan(colSpan);
        selection.setEditRowSpan(rowSpan);
        selection.setColumn(Math.min(selection.getColumn(), col));
        selection.setRow(Math.min(selection.getRow(), row));
        selection.setColumnSpan(Math.max(selection.getColumnSpan(), colSpan));
        selection.setRowSpan(Math.max(selection.getRowSpan(), rowSpan));
    }

    /**
     * 在区域上点击鼠标右键，不清除原先的区域
     *
     * @param clickColumnRow 点击的位置
     * @return 点击位置在整行选中的区域内则返回true
     */
    private boolean isRightClickSelectedArea(ColumnRow clickColumnRow) {
        ReportPane rp = this.gridRow.getReportPane();
        CellSelection selection = rp.getCellSelection();

        if (selection == null) {
            return false;
        }

        ColumnRow cr = GridUtils.getLastColumnRowOfReportPane(rp);

        // Only a selection that starts at column 0 and whose column span equals the report pane's
        // last column index counts as a whole-row selection.
        if (selection.getColumn() == 0 && selection.getColumnSpan() == cr.getColumn()) {
            // The clicked row must fall in [row, row + rowSpan).
            return clickColumnRow.getRow() >= selection.getRow() && clickColumnRow.getRow() < selection.getRow() + selection.getRowSpan();
        }

        return false;
    }
}

/*
 * Handles mouse input on the report grid's column header. It either selects a range of whole
 * columns or resizes a column by dragging its right border. mousePressed hit-tests the pointer
 * against column borders and bodies and sets dragType, the anchor indexes and dragColumnIndex.
 * mouseDragged reads that state to grow the selection or change widths. mouseReleased clears the
 * state, spreads a new width over the selected columns, fires a data change and records undo, so
 * the three must run in press, drag, release order. A floating tooltip window shows the width or
 * the column count while a gesture is active, and another handler can reset the anchors through
 * the two setters.
 */
package com.fr.cell.core;

import com.fr.base.BaseUtils;
import com.fr.base.ColumnRow;
import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.base.core.list.IntList;
import com.fr.cell.CellSelection;
import com.fr.cell.GridColumn;
import com.fr.cell.ReportPane;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.ReportHelper;
import com.fr.util.Utils;

import java.awt.BorderLayout;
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
 * 独立的表格列栏鼠标事件处理类.
 */
public class GridColumnMouseHandler extends MouseInputAdapter {
    /**
     * Header component this handler serves; it supplies the report pane, the enabled flag, the
     * cursor, the tooltip and repainting.
     */
    private GridColumn gridColumn;
    /**
     * Set by mousePressed to DRAG_WIDTH or DRAG_SELECT_COLUMNS and reset on release; while it is
     * DRAG_NONE, mouseDragged ignores the event.
     */
    private int dragType = GridUtils.DRAG_NONE; // 当前的拖动类型
    /**
     * True only from a press on a column body until the release, so a drag can change the
     * selection only during that gesture.
     */
    private boolean isMulitColumnsSelectDragPermited = false;// 是否允许多个单元格选择拖动
    /**
     * Fixed end of a column range; it may be greater or smaller than the moving end, and the
     * selection starts at the smaller of the two.
     */
    private int startMultiSelectIndex = 0;  // 存在多个单元格选择拖动的起始列
    /**
     * Moving end of the range, which follows the pointer column during a drag; a right press
     * inside a selected range leaves it unchanged.
     */
    private int endMultiSelectIndex = 0;  // 存在多个单元格选择拖动的结尾列
    /**
     * True only from a press on a border until the release; it gates width changes in
     * mouseDragged.
     */
    private boolean isDragPermited = false;// 是否允许拖动
    /**
     * Column whose right border is being dragged; it is 0 when no border was hit, and mousePressed
     * also uses it to pick the popup menu column.
     */
    private int dragColumnIndex = 0;
    /**
     * Created together with tipWindow on the first showToolTip and reused afterwards.
     */
    private JToolTip columnTip = null;
    private JWindow tipWindow = null;

    /**
     * 构造函数
     *
     * @param gridColumn
     */
    public GridColumnMouseHandler(GridColumn gridColumn) {
        this.gridColumn = gridColumn;
    }

    /**
     * 设置开始选择的索引
     *
     * @param index
     */
    public void setStartMultiSelectIndex(int index) {
        // Lets another component move the anchor without a press, so that a later width-drag
        // release spreads the width across that range.
        this.startMultiSelectIndex = index;
    }

    /**
     * 设置结束选择的索引
     *
     * @param index
     */
    public void setEndMultiSelectIndex(int index) {
        this.endMultiSelectIndex = index;
    }

    /**
     * Invoked when the mouse button has been clicked (pressed
     * and released) on a component.
     */
    public void mouseClicked(MouseEvent e) {
        if (!gridColumn.isEnabled()) {
            return;
        }
        ReportPane reportPane = gridColumn.getReportPane();
        // Clicks do nothing on a report whose GUI attributes mark it as not editable.
        if (!reportPane.getReport().getReportGUIAttr().isEditable()) {
            return;
        }
        // Ends any in-cell edit before the selection changes.
        reportPane.getGrid().stopEditing();
        int xPosition = e.getX();
        int yPosition = e.getY();
        // Clamps a negative x to 0 so the column lookup starts from the first column.
        xPosition = (xPosition < 0) ? 0 : xPosition;
        ColumnRow adjustColumnRow = GridUtils.getAdjustEventColumnRow(reportPane, xPosition, yPosition);
        // A right click inside a whole-column selection keeps that selection, so the popup menu
        // acts on all selected columns.
        if (SwingUtilities.isRightMouseButton(e) && isRightClickSelectedArea(adjustColumnRow)) { //右击范围在选择范围内
            return;
        }

        // Any other click replaces the selection with the single column under the pointer.
        doSelectColumn(adjustColumnRow.getColumn());
    }

    /**
     * Invoked when a mouse button has been pressed on a component.
     */
    public void mousePressed(MouseEvent e) {
        if (!gridColumn.isEnabled()) {
            return;
        }
        ReportPane reportPane = gridColumn.getReportPane();
        Report report = reportPane.getReport();
        if (!reportPane.getReport().getReportGUIAttr().isEditable()) {
            return;
        }
        reportPane.getGrid().stopEditing();
        int xPosition = e.getX();
        int yPosition = e.getY();
        ColumnRow adjustColumnRow = GridUtils.getAdjustEventColumnRow(reportPane, xPosition, yPosition);
        // When columns are not endless, a press more than one column past the last used column is
        // ignored.
        if (!reportPane.isColumnEndless()) {
            int lastColumn = report.getLastColumn();
            if (adjustColumnRow.getColumn() > lastColumn + 1) {
                return;
            }
        }
        DynamicValueList dynamicValueList = ReportHelper.getColumnWidthList(report);
        int horizontalValue = reportPane.getGrid().getHorizontalValue();
        // Scan bound is the first scrolled index plus the visible count, plus one column of
        // margin.
        int hExtent = horizontalValue + reportPane.getGrid().getHorizontalExtent() + 1;
        double lastRightLineX = 0;// 上一个分割线的坐标
        double separatorLineX = 0;// 下一个也就是当前判断的分割线坐标
        int i = 0;
        // Walks columns from the left edge, keeping lastRightLineX as column i's left edge and
        // right_line as its right edge. On reaching the frozen count it jumps to the first
        // scrolled column; with 2 frozen columns and a scroll value of 5, i runs 0, 1 and then 7
        // onward.
        for (i = 0; i <= hExtent; i++) {
            if (i == reportPane.getFrozenColumn()) {
                i = horizontalValue + reportPane.getFrozenColumn();
            }
            // The previous column's width is added before the current one is read, so
            // lastRightLineX is always the left edge of column i.
            lastRightLineX += separatorLineX;// 把列宽之和叠加起来
            separatorLineX = dynamicValueList.get(i) * reportPane.getScale();
            // A zero-width (hidden) column is given a 1-pixel band so it can still be hit.
            double right_line = separatorLineX <= 0 ? (lastRightLineX + 1) : (lastRightLineX + separatorLineX);
            // The border test runs before the body test. For example, a 60-pixel column at scale 1
            // has right_line 60, so x from 58 to 62 starts a resize rather than a selection.
            if (isOnSeparatorLineIncludeZero(xPosition, right_line, separatorLineX) || isOnNormalSeparatorLine(xPosition, right_line)) {//在分割线上
                this.dragType = GridUtils.DRAG_WIDTH;
                isDragPermited = true;
                dragColumnIndex = i;
                // Shows the column's width with getRangeValue over 0 to dragColumnIndex + 1 as the
                // total.
                showToolTip(e, createToolTipString(dynamicValueList.get(dragColumnIndex), dynamicValueList.getRangeValue(0, dragColumnIndex + 1)));
                break;
            } else if (xPosition > lastRightLineX && xPosition <= right_line) {//在列头上
                this.dragType = GridUtils.DRAG_SELECT_COLUMNS;
                isMulitColumnsSelectDragPermited = true;
                startMultiSelectIndex = i;
                // A right press inside a whole-column selection keeps the old moving end so the
                // range survives; a left press collapses the range to one column.
                if (!isRightClickSelectedArea(adjustColumnRow)) {
                    endMultiSelectIndex = i;
                }
                showToolTip(e, createToolTipString(1));
                break;
            }
        }

        // 右键弹出列菜单
        if (SwingUtilities.isRightMouseButton(e)) {
            // dragColumnIndex is 0 unless a border was hit, so the menu usually gets the leftmost
            // selected column; for example, start 5, end 3 and no border gives column 3.
            JPopupMenu popupMenu = reportPane.createColumnPopupMenu(e, Math.max(dragColumnIndex, Math.min(startMultiSelectIndex, endMultiSelectIndex)));
            if (popupMenu != null) {
                GUICoreUtils.showPopupMenu(popupMenu, gridColumn, xPosition + 1, yPosition + 1);
            }
        }
        gridColumn.repaint();
    }

    /**
     * Invoked when a mouse button has been released on a component.
     */
    public void mouseReleased(MouseEvent e) {
        if (!gridColumn.isEnabled()) {
            return;
        }

        ReportPane reportPane = gridColumn.getReportPane();
        if (!reportPane.getReport().getReportGUIAttr().isEditable()) {
            return;
        }
        reportPane.getGrid().stopEditing();
        isMulitColumnsSelectDragPermited = false;//不管有没有拖动限制，只要鼠标释放了，就不能在拖动了
        isDragPermited = false;
        hideToolTip();
        // Only a width drag needs extra work on release.
        if (dragType == GridUtils.DRAG_WIDTH) {
            CellSelection cellSelection = reportPane.getCellSelection();
            if (cellSelection != null) {
                // If the dragged column lies inside the anchor range, its new width is copied to
                // every column in that range. For example, anchors 2 and 4 with column 3 dragged
                // to 80 set columns 2, 3 and 4 to 80. Equal anchors, or a column outside the
                // range, leave start and end at -1, so the loop does not run.
                if (cellSelection.getColumnSpan() > 1) {//拖选了至少两个列
                    DynamicValueList dynamicValueList = ReportHelper.getColumnWidthList(reportPane.getReport());
                    double width = dynamicValueList.get(dragColumnIndex);
                    int start = -1;
                    int end = -1;
                    if ((startMultiSelectIndex < endMultiSelectIndex) && (startMultiSelectIndex <= dragColumnIndex) && (endMultiSelectIndex >= dragColumnIndex)) {
                        start = startMultiSelectIndex;
                        end = endMultiSelectIndex + 1;
                    } else if ((startMultiSelectIndex > endMultiSelectIndex) && (startMultiSelectIndex >= dragColumnIndex) && (endMultiSelectIndex <= dragColumnIndex)) {
                        start = endMultiSelectIndex;
                        end = startMultiSelectIndex + 1;
                    }
                    for (int i = start; i < end; i++) {
                        dynamicValueList.set(i, width);
                    }
                }

                if (e.getX() != -1) {
                    IntList columnList = new IntList();
                    for (int j = cellSelection.getRow(), jL = cellSelection.getRow() + cellSelection.getRowSpan(); j < jL; j++) {
                        columnList.add(j);
                    }
                }
            }
            reportPane.getVerticalScrollBar().setValue(reportPane.getVerticalScrollBar().getValue());
            reportPane.getHorizontalScrollBar().setValue(reportPane.getHorizontalScrollBar().getValue());
        }
        // Clears the gesture so stray drag events after the release are ignored.
        dragType = GridUtils.DRAG_NONE;
        dragColumnIndex = 0;

        // Every release on an editable header fires a data change and records an undo step, even
        // after a plain selection.
        reportPane.fireReportDataChanged();
        reportPane.undoRecord();

    }

    /**
     * Invoked when a mouse button is pressed on a component and then
     * dragged.  <code>MOUSE_DRAGGED</code> events will continue to be
     * delivered to the component where the drag originated until the
     * mouse button is released (regardless of whether the mouse position
     * is within the bounds of the component).
     */
    public void mouseDragged(MouseEvent e) {
        if (!gridColumn.isEnabled()) {
            return;
        }
        ReportPane reportPane = gridColumn.getReportPane();
        Report report = reportPane.getReport();
        if (!reportPane.getReport().getReportGUIAttr().isEditable()) {
            return;
        }

        // A right-button drag, or a drag with no active gesture, changes nothing.
        if (dragType == GridUtils.DRAG_NONE || SwingUtilities.isRightMouseButton(e)) {
            return;
        }
        reportPane.getGrid().stopEditing();
        int x = e.getX();
        int y = e.getY();
        // Clamps a pointer left of the header to 0, just as in mouseClicked.
        x = (x < 0) ? 0 : x;
        if (dragType == GridUtils.DRAG_SELECT_COLUMNS) {
            if (!isMulitColumnsSelectDragPermited) {
                return;
            }
            int lastColumn = report.getLastColumn();
            ColumnRow adjustColumnRow = GridUtils.getAdjustEventColumnRow(reportPane, x, y);
            if (!reportPane.isColumnEndless() && (adjustColumnRow.getColumn() > lastColumn + 1)) {// 不是列无限,并且当前鼠标位置大于列边界,直接退出
                return;
            }
            // The moving end follows the column under the pointer.
            endMultiSelectIndex = adjustColumnRow.getColumn();
            // Each selection covers rows from 0, with the adjusted last row passed as its row
            // span.
            int lastRow = GridUtils.getAdjustLastColumnRowOfReportPane(reportPane).getRow();
            CellSelection cellSelection = null;
            // Every branch passes the anchor as the first column argument and the smaller index as
            // the fifth, with span |end - start| + 1. For example, start 2 and end 5 give column 2
            // with span 4, and start 5 and end 2 also give column 2 with span 4.
            if (endMultiSelectIndex > startMultiSelectIndex) {
                int columnSpan = endMultiSelectIndex - startMultiSelectIndex + 1;
                cellSelection = new CellSelection(startMultiSelectIndex, 0, 1, 1, startMultiSelectIndex, 0, columnSpan, lastRow);
            } else if (endMultiSelectIndex < startMultiSelectIndex) {
                int columnSpan = startMultiSelectIndex - endMultiSelectIndex + 1;
                cellSelection = new CellSelection(startMultiSelectIndex, 0, 1, 1, endMultiSelectIndex, 0, columnSpan, lastRow);
            } else {
                cellSelection = new CellSelection(startMultiSelectIndex, 0, 1, 1, startMultiSelectIndex, 0, 1, lastRow);
            }
            reportPane.setCellSelection(cellSelection);
            // Moves the edit cell past merged cells and widens the range to include it.
            dealCellSelection(reportPane);

            // The tooltip shows how many columns are selected, for example "4C".
            updateToolTipText(createToolTipString(Math.abs(startMultiSelectIndex - endMultiSelectIndex) + 1));
        } else if (dragType == GridUtils.DRAG_WIDTH) {
            if (!isDragPermited) {
                return;
            }
            DynamicValueList dynamicValueList = ReportHelper.getColumnWidthList(report);
            double separatorLineX = 0;// 当前的分割线所在位置坐标
            //当前点所在列.
            double columnX = 0, lastRightLineX = 0;
            int horizontalValue = reportPane.getGrid().getHorizontalValue();
            int hExtent = horizontalValue + reportPane.getGrid().getHorizontalExtent() + 1;
            int i = 0;
            // Uses the same frozen and scrolled walk as mousePressed; columnX captures the dragged
            // column's left edge when the walk passes it.
            for (i = 0; i <= hExtent; i++) {
                if (i == reportPane.getFrozenColumn()) {// 如果是解冻单元格,则直接从当前显示的第一个解冻单元格索引开始
                    i = horizontalValue + reportPane.getFrozenColumn();
                }
                lastRightLineX += separatorLineX;// 把列宽之和叠加起来
                separatorLineX = dynamicValueList.get(i) * reportPane.getScale();// 当前分割线坐标
                double right_line = separatorLineX <= 0 ? (lastRightLineX + 1) : (lastRightLineX + separatorLineX);

                if (i == dragColumnIndex) {
                    columnX = lastRightLineX;
                }
                // Finds the column under the pointer, using the half-open band from its left edge
                // to its right edge.
                if (x >= lastRightLineX && x < right_line) {// 点在某列中间
                    // Pointer at or right of the dragged column: the new width is the pointer's
                    // offset from that column's left edge. For example, columnX 100 and x 150 give
                    // 50.
                    if (i >= dragColumnIndex) {// 往右拖动
                        dynamicValueList.set(dragColumnIndex, x - columnX);
                    } else {// 往左拖动,拖掉前面的列宽
                        dynamicValueList.set(i, x - lastRightLineX);
                        for (int j = dragColumnIndex - 1; j > i; j--) {
                            dynamicValueList.set(j, 0);
                        }
                    }
                    break;
                }
            }
            updateToolTipText(createToolTipString(dynamicValueList.get(dragColumnIndex), dynamicValueList.getRangeValue(0, dragColumnIndex + 1)));
        }
        gridColumn.repaint();

    }

    /**
     * Invoked when the mouse cursor has been moved onto a component
     * but no buttons have been pushed.
     */
    public void mouseMoved(MouseEvent e) {
        if (!gridColumn.isEnabled()) {
            return;
        }
        ReportPane reportPane = gridColumn.getReportPane();
        Report report = reportPane.getReport();
        if (!reportPane.getReport().getReportGUIAttr().isEditable()) {
            return;
        }

        // Sets the selection cursor first; the loop below replaces it when the pointer is over a
        // border.
        gridColumn.setCursor(Toolkit.getDefaultToolkit().createCustomCursor(BaseUtils.readImage("/com/fr/cell/images/cursor/cursor_hselect.gif"),
                new Point(16, 16), "hor_select"));

        int xPosition = e.getX();
        DynamicValueList dynamicValueList = ReportHelper.getColumnWidthList(report);
        int horizontalValue = reportPane.getGrid().getHorizontalValue();
        int horizontalExtent = reportPane.getGrid().getHorizontalExtent() + 1;
        double lastRightLineX = 0;// 上一个分割线的坐标
        double separatorLineX = 0;// 下一个也就是当前判断的分割线坐标
        int i = 0;
        i = horizontalValue + reportPane.getFrozenColumn();
        // The bound is raised by the first scrolled index so the loop still covers the visible
        // extent after the jump. For example, 1 frozen column, scroll value 10 and extent 20 give
        // a bound of 32, with i jumping from 1 to 11.
        horizontalExtent += i;
        for (i = 0; i < horizontalExtent; i++) {//遍历列表,进行第一次过滤.

            if (i == reportPane.getFrozenColumn()) {
                i = horizontalValue + reportPane.getFrozenColumn();
            }
            lastRightLineX += separatorLineX;// 把列宽之和叠加起来
            separatorLineX = dynamicValueList.get(i) * reportPane.getScale();
            double right_line = separatorLineX <= 0 ? (lastRightLineX + 1) : (lastRightLineX + separatorLineX);
            // A zero-width column's border is checked first and takes the split cursor; an
            // ordinary border takes the move cursor.
            if (isOnSeparatorLineIncludeZero(xPosition, right_line, separatorLineX)) {
                gridColumn.setCursor(Toolkit.getDefaultToolkit().createCustomCursor(BaseUtils.readImage("/com/fr/cell/images/cursor/cursor_hsplit.gif"),
                        new Point(16, 16), "ver_split"));
                break;
            }
            if (isOnNormalSeparatorLine(xPosition, right_line)) {
                gridColumn.setCursor(Toolkit.getDefaultToolkit().createCustomCursor(BaseUtils.readImage("/com/fr/cell/images/cursor/cursor_hmove.gif"),
                        new Point(16, 16), "ver_move"));
                break;
            }
        }
    }

    /**
     * 判断是否在分割线上(包括0坐标).
     *
     * @param xPosition          X坐标
     * @param dragLineX          分割线所在X位置
     * @param separatorLineWidth 以分割线之前的列宽
     * @return 如是在分割线上返回true
     */
    private boolean isOnSeparatorLineIncludeZero(double xPosition, double dragLineX, double separatorLineWidth) {
        // Matches only zero-width columns. Their right_line is the left edge plus 1, so for a left
        // edge of 100 the band is x from 103 to 106, mostly to the right of the ordinary ±2 band
        // around 101.
        return separatorLineWidth == 0 && (xPosition >= 2 + dragLineX && xPosition <= 5 + dragLineX);
    }

    /**
     * 判断是否在分割线上(不包括0坐标).
     *
     * @param xPosition 当前点的X坐标
     * @param dragLineX 分割线所在X位置
     * @return 如在分割线上返回true
     */
    private boolean isOnNormalSeparatorLine(double xPosition, double dragLineX) {
        // Inclusive band 2 px on each side of the border; right_line 60 accepts x from 58 to 62.
        return xPosition >= dragLineX - 2 && xPosition <= dragLineX + 2;
    }

    /**
     * 显示ToolTip.
     *
     * @param e   鼠标事件
     * @param str 要显示的信息内容
     */
    private void showToolTip(MouseEvent e, String str) {
        // The window and tooltip are built once and reused; hideToolTip only hides them.
        if (tipWindow == null) {
            tipWindow = new JWindow();
            columnTip = gridColumn.createToolTip();
            tipWindow.getContentPane().add(columnTip, BorderLayout.CENTER);
        }
        columnTip.setTipText(str);

        Point location = new Point(e.getX(), 0);
        SwingUtilities.convertPointToScreen(location, gridColumn);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension tipSize = columnTip.getPreferredSize();

        // Centres the tip on the pointer, keeps it within the screen width, and places it 2 px
        // above the header's top edge. For example, on a 1920-wide screen a 100-wide tip at screen
        // x 1900 lands at 1820.
        int x = Math.max(0, Math.min(location.x - tipSize.width / 2, screenSize.width - tipSize.width));
        int y = location.y - tipSize.height - 2;

        tipWindow.setLocation(x, y);
        tipWindow.pack();
        tipWindow.setVisible(true);
    }

    /**
     * 隐藏ToolTip.
     */
    private void hideToolTip() {
        // The window is hidden rather than disposed, so the next press reuses it.
        if (tipWindow != null) {
            tipWindow.setVisible(false);
        }
    }

    /**
     * 显示tip的内容
     *
     * @param str 要显示的tip内容
     */
    private void updateToolTipText(String str) {
        // Nothing to update before the first showToolTip; columnTip and tipWindow are created
        // together, so tipWindow is non-null past this check.
        if (columnTip == null) {
            return;
        }
        columnTip.setTipText(str);
        // Resizing and then packing fits the window to the new text length.
        columnTip.setSize(columnTip.getPreferredSize());
        tipWindow.pack();
        tipWindow.repaint();
    }

    /**
     * 创建ToolTip信息Text.
     *
     * @param value 第一个数字
     * @param total 第二个数字
     * @return 信息一.
     */
    private String createToolTipString(double value, double total) {
        // Builds the localized "Width" label, the column width and the running total, then the
        // localized pixel unit.
        return new StringBuffer().append(Inter.getLocText("Width")).append(": ").append(Utils.doubleToString(value)).append(
                "/").append(Utils.doubleToString(total)).append(Inter.getLocText("px")).toString();
    }

    /**
     * Column count followed by "C", shown during a selection drag.
     */
    private String createToolTipString(int num) {
        return new StringBuffer().append(num).append("C").toString();
    }

    private void doSelectColumn(int columnIndex) {
        ReportPane reportPane = gridColumn.getReportPane();
        // Collapses both anchors onto this column so a later drag or width release starts from it.
        endMultiSelectIndex = startMultiSelectIndex = columnIndex;
        int lastRow = GridUtils.getAdjustLastColumnRowOfReportPane(reportPane).getRow();
        reportPane.setCellSelection(new CellSelection(columnIndex, 0, 1, 1, columnIndex, 0, 1, lastRow));
        dealCellSelection(reportPane);
    }


    private void dealCellSelection(ReportPane reportPane) {
        CellSelection sel = reportPane.getCellSelection();
        if (sel == null) {
            return;
        }
        Report report = reportPane.getReport();
        // Reads the edit position and spans, which the code below may move and then writes back
        // into the selection.
        int editColumn = sel.getEditColumn();
        int editRow = sel.getEditRow();
        int editColumnSpan = sel.getEditColumnSpan();
        int editRowSpan = sel.getEditRowSpan();
        CellElement editCell = report.getCellElement(editColumn, editRow);
        // 不是(1,1)的合并单元格(向下合并,不影响),修改当前编辑行列
        while (editCell != null && (editCell.getRowSpan() != 1 || editCell.getColumnSpan() != 1)) {
            editRow += editCell.getRowSpan();
            editCell = report.getCellElement(editColumn, editRow);
        }
        sel.setEditColumn(editColumn);
        sel.setEditRow(editRow);
        sel.setEditColumnSpan(editColumnSpan);
        sel.setEditRowSpan(editRowSpan);
        // 设置选择范围
        int column = Math.min(sel.getColumn(), editColumn);
        int row = Math.min(sel.getRow(), editRow);
        int columnSpan = Math.max(sel.getColumnSpan(), editColumnSpan);
        int rowSpan = Math.max(sel.getRowSpan(), editRowSpan);
        sel.setColumn(column);
        sel.setRow(row);
        sel.setColumnSpan(columnSpan);
        sel.setRowSpan(rowSpan);
    }


    /**
     * 是否是右击在选择范围内的区域
     *
     * @param columnRow 当前鼠标在的单元格
     * @return true or false
     */
    private boolean isRightClickSelectedArea(ColumnRow columnRow) {
        ReportPane reportPane = gridColumn.getReportPane();
        CellSelection cellSelection = reportPane.getCellSelection();
        if (cellSelection == null) {
            return false;
        }
        //用户选择整列的区域
        ColumnRow lastAdjustColumnRow = GridUtils.getLastColumnRowOfReportPane(reportPane);
        // Only a selection that starts at row 0 and whose row span equals the last row index
        // counts as a whole-column selection.
        if (cellSelection.getRow() == 0 && cellSelection.getRowSpan() == lastAdjustColumnRow.getRow()) {
            // Uses a half-open column range; for example, column 3 with span 2 matches columns 3
            // and 4.
            return columnRow.getColumn() >= cellSelection.getColumn() && columnRow.getColumn() < (cellSelection.getColumn() + cellSelection.getColumnSpan());
        }
        return false;
    }

}

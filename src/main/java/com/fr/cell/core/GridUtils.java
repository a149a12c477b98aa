/*
 * Static helpers for an editable report grid. They turn cell spans into pixel rectangles with
 * frozen panes, scrolling and zoom. They map mouse coordinates to cells and to floating elements
 * with resize handles, move and clamp the cell selection, copy and paste cell elements through an
 * ElementsCopy, and place forced page-break lines. Pixel positions come from DynamicValueList
 * column widths and row heights; scroll position, frozen counts, scale and the Report itself are
 * read from a ReportPane. Drag-to-fill runs through intelliElementsIterating, which builds an
 * IntelliElements, infers the drag direction from the old and dragged selections, writes new
 * CellElements into the Report and normally ends by installing the dragged selection on the pane.
 */
package com.fr.cell.core;

import com.fr.base.BaseUtils;
import com.fr.base.ColumnRow;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.cell.CellSelection;
import com.fr.cell.ReportPane;
import com.fr.cell.clipboard.ElementsCopy;
import com.fr.data.TableData;
import com.fr.design.core.DesignerContext;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.Report;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.ReportHelper;
import com.fr.report.painter.core.Column;
import com.fr.report.painter.core.DSColumn;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds only static members; per-drag state lives in the nested IntelliElements, so calls here
 * share nothing except the public static fields.
 */
public class GridUtils {

    /**
     * Private so the helper class cannot be instantiated.
     */
    private GridUtils() {

    }

    /**
     * Marker placed in a rectangle's x, and in caculateElementBounds2 also in its width and
     * height, to flag a slot with nothing to paint. The scaling loop in caculateElementBounds5
     * tests it with exact ==, so it is only recognised while stored unchanged, before any
     * arithmetic is applied to that slot.
     */
    public static double InValidDouble = -1.0001D;

    /**
     * 不拖动
     */

    public static int DRAG_NONE = 0;

    /**
     * 单元格选择框
     */

    public static int DRAG_CELLSELECTION = 1;

    /**
     * 单元格选择框右下角矩形，用以拖动放大选择框
     */

    public static int Drag_CellSelection_BottomRight_Corner = 2;

    /**
     * 拖动调整列宽
     */

    public static int DRAG_WIDTH = 1;

    /**
     * 拖动选择列
     */

    public static int DRAG_SELECT_COLUMNS = 2;

    /**
     * 拖动调整行高
     */

    public static int DRAG_HEIGHT = 3;

    /**
     * 拖动选择行
     */

    public static int DRAG_SELECT_ROWS = 4;

    /**
     * 计算表格的元素的具体区域（像素）
     *
     * @param r             表格元素的区域
     * @param exColumns     像素坐标集合
     * @param exRows        像素坐标集合
     * @param vwidth        表格视口宽度
     * @param vheight       表格视口高度
     * @param startcolumn   表格开始列
     * @param startrow      表格开始行
     * @param endcolumn     表格结束列
     * @param endrow        表格结束行
     * @param column        元素开始列
     * @param row           元素开始行
     * @param columnSpan    元素列跨度
     * @param rowSpan       元素行跨度
     * @param frozencolumn  冻结列
     * @param frozenrow     冻结行
     * @param scaleFactor   缩放级别
     */
    public static void caculateElementBounds5(Rectangle2D.Double[] r, DynamicValueList exColumns, DynamicValueList exRows, double vwidth, double vheight,
                                              int startcolumn, int startrow, int endcolumn, int endrow, int column, int row,
                                              int columnSpan, int rowSpan, int frozencolumn, int frozenrow,
                                              double scaleFactor) {

        // With frozen rows or columns the result is a list of pairs. An even slot holds the
        // element's rectangle in view coordinates, and the next odd slot holds the pane it is
        // painted in: the top-left frozen corner, the left frozen strip, the top frozen strip or
        // the scrolling area. An element that crosses a frozen boundary gets one pair per pane it
        // touches, up to four pairs, so r must then hold at least eight non-null rectangles.
        if (frozenrow > 0 || frozencolumn > 0) {
            // Every slot starts invalid. Slots not filled below keep InValidDouble in x and are
            // skipped by the scaling step at the end.
            for (int i = 0; i < r.length; i++) {
                r[i].x = InValidDouble;
            }
            // The element starts inside the frozen columns. The inner test separates elements
            // wholly inside them from those that also reach into the scrolling columns.
            if (column < frozencolumn) {
                if (column + columnSpan <= frozencolumn) {
                    if (row < frozenrow) {
                        if (row + rowSpan <= frozenrow) {
                            // Wholly inside the top-left frozen corner. Only r[0] is filled, with
                            // no scroll offset on either axis, and r[1] stays invalid.
                            r[0].x = exColumns.getRangeValue(0, column);
                            r[0].width = exColumns.getRangeValue(column, column + columnSpan);
                            r[0].y = exRows.getRangeValue(0, row);
                            r[0].height = exRows.getRangeValue(row, row + rowSpan);
                        } else {
                            // Starts in the frozen rows but extends below them. r[0]/r[1] draw it
                            // in the top-left corner, and r[2]/r[3] draw it again in the left
                            // frozen strip under the frozen rows, moved up by the height of the
                            // rows scrolled past.
                            r[0].x = exColumns.getRangeValue(0, column);
                            r[0].width = exColumns.getRangeValue(column, column + columnSpan);
                            r[0].y = exRows.getRangeValue(0, row);
                            r[0].height = exRows.getRangeValue(row, row + rowSpan);

                            r[1].x = 0;
                            r[1].width = exColumns.getRangeValue(0, frozencolumn);
                            r[1].y = 0;
                            r[1].height = exRows.getRangeValue(0, frozenrow);

                            r[2].x = exColumns.getRangeValue(0, column);
                            r[2].width = exColumns.getRangeValue(column, column + columnSpan);
                            // The rows scrolled out of view are frozenrow through frozenrow +
                            // startrow - 1, so their summed height is the scroll offset. With 2
                            // frozen rows, startrow 3 and 20-pixel rows, the offset is 60, and an
                            // element at row 6 lands at y = 120 - 60 = 60.
                            r[2].y = exRows.getRangeValue(0, row) - exRows.getRangeValue(frozenrow, frozenrow + startrow);
                            r[2].height = exRows.getRangeValue(row, row + rowSpan);

                            r[3].x = 0;
                            r[3].width = exColumns.getRangeValue(0, frozencolumn);
                            r[3].y = exRows.getRangeValue(0, frozenrow);
                            // The left-strip clip runs from the bottom of the frozen rows to the
                            // bottom of the viewport.
                            r[3].height = vheight - r[3].y;
                        }
                    } else {
                        // The element lies below the frozen rows. It produces output only if its
                        // row span overlaps the visible scrolled rows, the range from frozenrow +
                        // startrow up to frozenrow + endrow.
                        if (row < frozenrow + endrow && row + rowSpan > frozenrow + startrow) {
                            r[0].x = exColumns.getRangeValue(0, column);
                            r[0].width = exColumns.getRangeValue(column, column + columnSpan);
                            r[0].y = exRows.getRangeValue(0, row) - exRows.getRangeValue(frozenrow, startrow + frozenrow);
                            r[0].height = exRows.getRangeValue(row, row + rowSpan);

                            r[1].x = 0;
                            r[1].width = exColumns.getRangeValue(0, frozencolumn);
                            r[1].y = exRows.getRangeValue(0, frozenrow);
                            r[1].height = vheight - r[1].y;
                        }
                    }
                } else {
                    // Starts in the frozen columns and spans into the scrolling columns.
                    if (row < frozenrow) {
                        // Within the frozen rows, r[0]/r[1] cover the top-left corner and
                        // r[2]/r[3] cover the top frozen strip to the right of the frozen columns.
                        // There, x is shifted left by the width of the columns scrolled past.
                        if (row + rowSpan <= frozenrow) {
                            r[0].x = exColumns.getRangeValue(0, column);
                            r[0].width = exColumns.getRangeValue(column, column + columnSpan);
                            r[0].y = exRows.getRangeValue(0, row);
                            r[0].height = exRows.getRangeValue(row, row + rowSpan);

                            r[1].x = 0;
                            r[1].width = exColumns.getRangeValue(0, frozencolumn);
                            r[1].y = 0;
                            r[1].height = exRows.getRangeValue(0, frozenrow);

                            r[2].x = exColumns.getRangeValue(0, column) - exColumns.getRangeValue(frozencolumn, frozencolumn + startcolumn);
                            r[2].width = exColumns.getRangeValue(column, column + columnSpan);
                            r[2].y = exRows.getRangeValue(0, row);
                            r[2].height = exRows.getRangeValue(row, row + rowSpan);

                            r[3].x = exColumns.getRangeValue(0, frozencolumn);
                            r[3].width = vwidth - r[3].x;
                            r[3].y = 0;
                            r[3].height = exRows.getRangeValue(0, frozenrow);
                        } else {
                            // Crosses both boundaries, so there are four pairs, one per pane, in
                            // the order top-left corner, left strip, top strip, scrolling area.
                            // Each pair applies the scroll offset only on the axes that scroll in
                            // its pane.
                            r[0].x = exColumns.getRangeValue(0, column);
                            r[0].width = exColumns.getRangeValue(column, column + columnSpan);
                            r[0].y = exRows.getRangeValue(0, row);
                            r[0].height = exRows.getRangeValue(row, row + rowSpan);

                            r[1].x = 0;
                            r[1].width = exColumns.getRangeValue(0, frozencolumn);
                            r[1].y = 0;
                            r[1].height = exRows.getRangeValue(0, frozenrow);

                            r[2].x = exColumns.getRangeValue(0, column);
                            r[2].width = exColumns.getRangeValue(column, column + columnSpan);
                            r[2].y = exRows.getRangeValue(0, row) - exRows.getRangeValue(frozenrow, frozenrow + startrow);
                            r[2].height = exRows.getRangeValue(row, row + rowSpan);

                            r[3].x = 0;
                            r[3].width = exColumns.getRangeValue(0, frozencolumn);
                            r[3].y = exRows.getRangeValue(0, frozenrow);
                            r[3].height = vheight - r[3].y;

                            r[4].x = exColumns.getRangeValue(0, column) - exColumns.getRangeValue(frozencolumn, frozencolumn + startcolumn);
                            r[4].width = exColumns.getRangeValue(column, column + columnSpan);
                            r[4].y = exRows.getRangeValue(0, row);
                            r[4].height = exRows.getRangeValue(row, row + rowSpan);

                            r[5].x = exColumns.getRangeValue(0, frozencolumn);
                            r[5].width = vwidth - r[3].x;
                            r[5].y = 0;
                            r[5].height = exRows.getRangeValue(0, frozenrow);

                            r[6].x = exColumns.getRangeValue(0, column) - exColumns.getRangeValue(frozencolumn, frozencolumn + startcolumn);
                            r[6].width = exColumns.getRangeValue(column, column + columnSpan);
                            r[6].y = exRows.getRangeValue(0, row) - exRows.getRangeValue(frozenrow, frozenrow + startrow);
                            r[6].height = exRows.getRangeValue(row, row + rowSpan);

                            r[7].x = exColumns.getRangeValue(0, frozencolumn);
                            r[7].width = vwidth - r[3].x;
                            r[7].y = exRows.getRangeValue(0, frozenrow);
                            r[7].height = vheight - r[3].y;
                        }
                    } else {
                        // Below the frozen rows and across the column boundary. r[0]/r[1] go to
                        // the left frozen strip and r[2]/r[3] to the scrolling area, both shifted
                        // up by the scrolled rows.
                        if (row < frozenrow + endrow && row + rowSpan > frozenrow + startrow) {
                            r[0].x = exColumns.getRangeValue(0, column);
                            r[0].width = exColumns.getRangeValue(column, column + columnSpan);
                            r[0].y = exRows.getRangeValue(0, row) - exRows.getRangeValue(frozenrow, frozenrow + startrow);
                            r[0].height = exRows.getRangeValue(row, row + rowSpan);

                            r[1].x = 0;
                            r[1].width = exColumns.getRangeValue(0, frozencolumn);
                            r[1].y = exRows.getRangeValue(0, frozenrow);
                            r[1].height = vheight - r[1].y;

                            r[2].x = exColumns.getRangeValue(0, column) - exColumns.getRangeValue(frozencolumn, frozencolumn + startcolumn);
                            r[2].width = exColumns.getRangeValue(column, column + columnSpan);
                            r[2].y = exRows.getRangeValue(0, row) - exRows.getRangeValue(frozenrow, frozenrow + startrow);
                            r[2].height = exRows.getRangeValue(row, row + rowSpan);

                            r[3].x = exColumns.getRangeValue(0, frozencolumn);
                            r[3].width = vwidth - r[3].x;
                            r[3].y = exRows.getRangeValue(0, frozenrow);
                            r[3].height = vheight - r[3].y;
                        }
                    }
                }
            } else {
                // Starts right of the frozen columns. Nothing is produced unless the column span
                // overlaps the visible scrolled columns.
                if (column <= frozencolumn + endcolumn && column + columnSpan > startcolumn + frozencolumn) {
                    if (row < frozenrow) {
                        if (row + rowSpan <= frozenrow) {
                            // Only in the frozen rows: one pair in the top strip, shifted left by
                            // the scrolled columns and clipped to the area right of the frozen
                            // columns.
                            r[0].x = exColumns.getRangeValue(0, column) - exColumns.getRangeValue(frozencolumn, frozencolumn + startcolumn);
                            r[0].width = exColumns.getRangeValue(column, column + columnSpan);
                            r[0].y = exRows.getRangeValue(0, row);
                            r[0].height = exRows.getRangeValue(row, row + rowSpan);

                            r[1].x = exColumns.getRangeValue(0, frozencolumn);
                            r[1].width = vwidth - r[1].x;
                            r[1].y = 0;
                            r[1].height = exRows.getRangeValue(0, frozenrow);
                        } else {
                            // Starts in the frozen rows and runs below them: one pair in the top
                            // strip and one pair in the scrolling area.
                            r[0].x = exColumns.getRangeValue(0, column) - exColumns.getRangeValue(frozencolumn, frozencolumn + startcolumn);
                            r[0].width = exColumns.getRangeValue(column, column + columnSpan);
                            r[0].y = exRows.getRangeValue(0, row);
                            r[0].height = exRows.getRangeValue(row, row + rowSpan);

                            r[1].x = exColumns.getRangeValue(0, frozencolumn);
                            r[1].width = vwidth - r[1].x;
                            r[1].y = 0;
                            r[1].height = exRows.getRangeValue(0, frozenrow);

                            r[2].x = exColumns.getRangeValue(0, column) - exColumns.getRangeValue(frozencolumn, frozencolumn + startcolumn);
                            r[2].width = exColumns.getRangeValue(column, column + columnSpan);
                            r[2].y = exRows.getRangeValue(0, row) - exRows.getRangeValue(frozenrow, frozenrow + startrow);
                            r[2].height = exRows.getRangeValue(row, row + rowSpan);

                            r[3].x = exColumns.getRangeValue(0, frozencolumn);
                            r[3].width = vwidth - r[3].x;
                            r[3].y = exRows.getRangeValue(0, frozenrow);
                            r[3].height = vheight - r[3].y;
                        }
                    } else {
                        if (row < frozenrow + endrow && row + rowSpan > frozenrow + startrow) {
                            // Wholly in the scrolling area: one pair with both scroll offsets, and
                            // a clip covering everything right of and below the frozen panes.
                            r[0].x = exColumns.getRangeValue(0, column) - exColumns.getRangeValue(frozencolumn, frozencolumn + startcolumn);
                            r[0].width = exColumns.getRangeValue(column, column + columnSpan);
                            r[0].y = exRows.getRangeValue(0, row) - exRows.getRangeValue(frozenrow, frozenrow + startrow);
                            r[0].height = exRows.getRangeValue(row, row + rowSpan);

                            r[1].x = exColumns.getRangeValue(0, frozencolumn);
                            r[1].width = vwidth - r[1].x;
                            r[1].y = exRows.getRangeValue(0, frozenrow);
                            r[1].height = vheight - r[1].y;
                        }
                    }
                }
            }
        } else {
            // Without frozen panes, only r[0] and r[1] are reset and only r[0] is filled, so two
            // slots are enough. Positions are measured from the first visible column and row,
            // startcolumn and startrow.
            r[0].x = InValidDouble;
            r[1].x = InValidDouble;
            // The element's column range must overlap startcolumn through endcolumn and its row
            // range startrow through endrow, with endcolumn and endrow themselves counted as
            // visible.
            if (column <= endcolumn && row <= endrow && column + columnSpan > startcolumn && row + rowSpan > startrow) {
                r[0].x = exColumns.getRangeValue(startcolumn, column);
                r[0].y = exRows.getRangeValue(startrow, row);
                r[0].width = exColumns.getRangeValue(column, column + columnSpan);
                r[0].height = exRows.getRangeValue(row, row + rowSpan);
            }
        }

        // Zoom is applied last, to every filled slot including clip rectangles. At scale 1.5, a
        // 40-pixel-wide cell at x 80 becomes 60 wide at x 120.
        if (scaleFactor != 1.0) {
            for (int i = 0; i < r.length; i++) {
                if (r[i].x == InValidDouble) {
                    continue;
                }
                r[i].x *= scaleFactor;
                r[i].y *= scaleFactor;
                r[i].width *= scaleFactor;
                r[i].height *= scaleFactor;
            }
        }
    }

    /**
     * Computes one rectangle for a cell span relative to the first visible column and row, scaled
     * by scaleFactor. Its x and width are taken from the row-height list, and its y and height
     * from the column-width list, so the axes are swapped compared with caculateElementBounds5.
     * When fix is true, an element starting past the last visible row or column gets (-1, -1) with
     * InValidDouble as width and height.
     */
    public static void caculateElementBounds2(Rectangle2D r, DynamicValueList exColumns, DynamicValueList exRowHeights, int startvcolumn, int startvrow, int endvcolumn, int endvrow, int column, int row, int columnSpan, int rowSpan, boolean fix, double scaleFactor) {
        if (row > endvrow && fix) {
            r.setRect(-1, -1, InValidDouble, InValidDouble);
            return;
        }

        // The row offset is measured from startvrow. With 30-pixel rows, startvrow 2 and row 5,
        // the offset is 90 before scaling.
        double x = exRowHeights.getRangeValue(startvrow, row);
        double width = exRowHeights.getRangeValue(row, row + rowSpan);

        if (column > endvcolumn && fix) {
            r.setRect(-1, -1, InValidDouble, InValidDouble);
            return;
        }

        r.setRect(x * scaleFactor,
                exColumns.getRangeValue(startvcolumn, column) * scaleFactor, width
                * scaleFactor, exColumns.getRangeValue(column, column
                + columnSpan)
                * scaleFactor);
    }

    /**
     * Trims a paint rectangle so a cell does not draw across the frozen-pane boundary. bounds is
     * changed in place, and bounds2 supplies the origin. The boundary, which is the summed width
     * of the frozen columns or the summed height of the frozen rows, is moved into bounds'
     * coordinates by subtracting bounds2's x or y.
     */
    public static void adjustFrozenCellElementPaint(Rectangle2D bounds, DynamicValueList exRow, DynamicValueList exColumn, int width, int frozenRow, int frozenCol, CellElement cellElement, Rectangle2D bounds2) {
        if (frozenCol > 0) {
            double colD = exColumn.getRangeValue(0, frozenCol);
            // For a frozen cell, the width is capped at the distance to the boundary. With 100
            // pixels of frozen columns and bounds2.x at 80, the width becomes at most 20.
            if (cellElement.getColumn() < frozenCol) {
                bounds.setRect(bounds.getX(), bounds.getY(), Math.min(bounds2.getWidth(), colD - bounds2.getX()), bounds.getHeight());

            } else {
                // For a scrolled cell, x is pushed to at least the boundary, so with bounds2.x at
                // 60 an x of 10 becomes 40. The width is left as it is.
                bounds.setRect(Math.max((colD - bounds2.getX()), bounds.getX()), bounds.getY(), bounds.getWidth(), bounds.getHeight());
            }
        }
        if (frozenRow > 0) {
            double rowD = exRow.getRangeValue(0, frozenRow);
            // Rows follow the same pattern, except that the frozen-row cap is taken against
            // bounds' own height instead of bounds2's.
            if (cellElement.getRow() < frozenRow) {
                bounds.setRect(bounds.getX(), bounds.getY(), bounds.getWidth(), Math.min(bounds.getHeight(), rowD - bounds2.getY()));
            } else {
                bounds.setRect(bounds.getX(), Math.max(rowD - bounds2.getY(), bounds.getY()), bounds.getWidth(), bounds.getHeight());
            }
        }
    }

    /**
     * 取鼠标x,y处，最上层的浮动元素（如有浮动元素则自动获取），用以删除或放大
     *
     * @param reportPane 报表
     * @param x，y       坐标点
     * @return 浮动元素，如果没有，返回null
     */
    public static Object[] getAboveFloatElementCursor(ReportPane reportPane, double x, double y) {
        // Holds the latest body hit. Elements later in the report's list overwrite earlier ones,
        // so the last element in list order under the point wins.
        Object[] arr = null;
        Report report = reportPane.getReport();

        for (int i = 0, len = report.getFloatElementCount(); i < len; i++) {
            FloatElement floatElement = report.getFloatElement(i);
            // The location is unscaled and relative to the scroll origin. The grid's vertical
            // value is passed as the start row and its horizontal value as the start column,
            // matching the parameter order of caculateFloatElementLocations.
            double[] location = caculateFloatElementLocations(floatElement, ReportHelper.getColumnWidthList(report), ReportHelper.getRowHeightList(report),
                    reportPane.getGrid().getVerticalValue(), reportPane.getGrid().getHorizontalValue());
            double floatElementX = location[0];
            double floatElementY = location[1];
            double floatElementRight = location[2];
            double floatElementLower = location[3];

            Rectangle2D floatElementBounds = new Rectangle2D.Double(location[0], location[1], floatElement.getSize().getWidth(), floatElement.getSize().getHeight());
            if (floatElement == reportPane.getSelectedFloatElement()) {
                Cursor cursor = null;
                // Handles are 6x6 squares centred on the corners and edge midpoints. For an
                // element spanning x 100 to 200 with top at y 50, the top-middle handle covers x
                // 147 to 153 and y 47 to 53. Index j here pairs with index j in types.
                Rectangle2D.Double[] rects = new Rectangle2D.Double[]{
                        //八个控制点，从左上角开始顺时针
                        new Rectangle2D.Double(floatElementX - 3, floatElementY - 3, 6, 6),
                        new Rectangle2D.Double((floatElementX + floatElementRight) / 2 - 3, floatElementY - 3, 6, 6),
                        new Rectangle2D.Double(floatElementRight - 3, floatElementY - 3, 6, 6),
                        new Rectangle2D.Double(floatElementRight - 3, (floatElementY + floatElementLower) / 2 - 3, 6, 6),
                        new Rectangle2D.Double(floatElementRight - 3, floatElementLower - 3, 6, 6),
                        new Rectangle2D.Double((floatElementX + floatElementRight) / 2 - 3, floatElementLower - 3, 6, 6),
                        new Rectangle2D.Double(floatElementX - 3, floatElementLower - 3, 6, 6),
                        new Rectangle2D.Double(floatElementX - 3, (floatElementY + floatElementLower) / 2 - 3, 6, 6)
                };

                int[] types = new int[]{
                        Cursor.NW_RESIZE_CURSOR,
                        Cursor.N_RESIZE_CURSOR,
                        Cursor.NE_RESIZE_CURSOR,
                        Cursor.E_RESIZE_CURSOR,
                        Cursor.SE_RESIZE_CURSOR,
                        Cursor.S_RESIZE_CURSOR,
                        Cursor.SW_RESIZE_CURSOR,
                        Cursor.W_RESIZE_CURSOR
                };

                // The first handle containing the point picks its resize cursor.
                for (int j = 0; j < rects.length; j++) {
                    if (rects[j].contains(x, y)) {
                        cursor = new Cursor(types[j]);
                        break;
                    }
                }
                // A body hit on the selected element is only remembered, so a later element can
                // still replace it.
                if (floatElementBounds.contains(x, y) && cursor == null) {
                    arr = new Object[]{floatElement, new Cursor(Cursor.MOVE_CURSOR)};
                }
                // A handle hit returns at once, ahead of any later element, so the selected
                // element's handles win even where another element overlaps them.
                if (cursor != null) {
                    return new Object[]{floatElement, cursor};
                }
            } else {
                // Unselected elements have no handles; a body hit gives the move cursor.
                if (floatElementBounds.contains(x, y)) {
                    arr = new Object[]{floatElement, new Cursor(Cursor.MOVE_CURSOR)};
                }
            }
        }
        return arr;
    }

    /**
     * Returns left, top, right and bottom in unscaled pixels relative to the first visible row and
     * column. Left is the width of the columns from startvcolumn up to the anchor column plus the
     * left distance, and right and bottom add the element's size. With startvcolumn 2, anchor
     * column 4, 50-pixel columns and a left distance of 10, left is 110, and an 80-pixel-wide
     * element ends at 190.
     */
    public static double[] caculateFloatElementLocations(FloatElement fe, DynamicValueList exColumns, DynamicValueList exRowHeights, int startvrow, int startvcolumn) {
        double floatElementX = exColumns.getRangeValue(startvcolumn, fe.getColumn())
                + fe.getLeftDistance();
        double floatElementY = exRowHeights.getRangeValue(startvrow, fe.getRow()) +
                fe.getTopDistance();
        double floatElementRight = floatElementX + fe.getSize().getWidth();
        double floatElementLower = floatElementY + fe.getSize().getHeight();
        return new double[]{floatElementX, floatElementY, floatElementRight, floatElementLower};
    }

    /**
     * 获取鼠标事件发生坐标的列数，行数。
     *
     * @return int 列号，行号
     */
    public static ColumnRow getEventColumnRow(ReportPane reportPane, double x, double y) {

        // x and y are in scaled view pixels, so every width and height below is multiplied by the
        // pane's scale before being compared.
        Report report = reportPane.getReport();
        DynamicValueList vr = ReportHelper.getRowHeightList(report);
        DynamicValueList vc = ReportHelper.getColumnWidthList(report);

        int vRow = reportPane.getGrid().getVerticalValue();
        int vColumn = reportPane.getGrid().getHorizontalValue();

        double totalLength = 0;
        int column = 0;

        // Left of the grid with no frozen columns, the loop walks leftward from the first visible
        // column, subtracting widths until the running total drops below x. The loop has no lower
        // bound, so it relies on column widths being positive.
        if (x < 0 && reportPane.getFrozenColumn() <= 0) {
            int i = vColumn;

            while (true) {
                totalLength -= vc.get(i) * reportPane.getScale();
                if (totalLength < x) {
                    break;
                }
                --i;
            }

            column = i;

        } else {
            // Otherwise the frozen columns are tested first, starting from 0. With frozen columns,
            // a negative x stops at column 0 because the first width already exceeds it.
            boolean isGet = false;
            for (int i = 0; i < reportPane.getFrozenColumn(); i++) {
                totalLength += vc.get(i) * reportPane.getScale();
                if (totalLength > x) {
                    column = i;
                    isGet = true;
                    break;
                }
            }
            if (!isGet) {
                // If x is not in a frozen column, the same running total continues from the first
                // visible scrolled column, vColumn plus the frozen count, which skips the columns
                // scrolled out of view. With 2 frozen 40-pixel columns, vColumn 3 and x 130, the
                // totals 40 and 80 miss, column 5 reaches 120 and column 6 reaches 160, so the
                // result is column 6. This loop ends only once the total passes x.
                int i = vColumn + reportPane.getFrozenColumn();
                while (true) {
                    totalLength += vc.get(i) * reportPane.getScale();
                    if (totalLength > x) {
                        break;
                    }
                    ++i;
                }
                column = i;
            }
        }

        // Rows are found the same way from y, with the running total reset.
        totalLength = 0;
        int row = 0;

        if (y < 0 && reportPane.getFrozenRow() <= 0) {
            int i = vRow;
            while (true) {
                totalLength -= vr.get(i) * reportPane.getScale();
                if (totalLength < y) {
                    break;
                }
                --i;
            }

            row = i;
        } else {
            boolean isGet = false;
            for (int i = 0; i < reportPane.getFrozenRow(); i++) {
                totalLength += vr.get(i) * reportPane.getScale();
                if (totalLength > y) {
                    row = i;
                    isGet = true;
                    break;
                }
            }
            if (!isGet) {
                int i = vRow + reportPane.getFrozenRow();
                while (true) {
                    totalLength += vr.get(i) * reportPane.getScale();
                    if (totalLength > y) {
                        break;
                    }
                    ++i;
                }
                row = i;
            }
        }
        return new ColumnRow(column, row);
    }

    /**
     * 取得鼠标事件发生位置的列数行数（限制在报表范围内）
     *
     * @return ColumnRow 列数行数
     */
    public static ColumnRow getAdjustEventColumnRow(ReportPane reportPane, double x, double y) {

        // Negative results are raised to 0. Unless the grid is endless in that direction, results
        // past the last row or column are cut back, so in a 10-row report a computed row 14
        // becomes 9.
        ColumnRow cr = getEventColumnRow(reportPane, x, y);
        cr.setColumn(Math.max(cr.getColumn(), 0));
        cr.setRow(Math.max(cr.getRow(), 0));

        Report report = reportPane.getReport();

        if (!reportPane.isRowEndless() && cr.getRow() > report.getRowCount() - 1) {
            cr.setRow(report.getRowCount() - 1);
        }

        if (!reportPane.isColumnEndless() && cr.getColumn() > report.getColumnCount() - 1) {
            cr.setColumn(report.getColumnCount() - 1);
        }

        return cr;
    }

    /*
     * @param column 选择格子的列
     * @param row 选择格子的行
     */
    public static void doSelectCell(ReportPane reportPane, int column, int row) {

        // Out-of-range targets wrap like text. Past the last column goes to column 0 of the next
        // row, and before column 0 goes to the last column of the previous row. Each wrap is
        // skipped when that axis is endless. With 5 columns and 3 rows, (5, 1) becomes (0, 2), and
        // (5, 2) wraps the row as well and becomes (0, 0).
        int tempColumn = column;
        int tempRow = row;
        Report report = reportPane.getReport();
        if (!reportPane.isColumnEndless() && tempColumn > report.getColumnCount() - 1) {
            tempColumn = 0;
            tempRow++;
            if (!reportPane.isRowEndless() && tempRow > report.getRowCount() - 1) {
                tempRow = 0;
            }
        }

        if (!reportPane.isColumnEndless() && tempColumn < 0) {
            tempColumn = report.getColumnCount() - 1;
            tempRow--;
            if (!reportPane.isRowEndless() && tempRow < 0) {
                tempRow = report.getRowCount() - 1;
            }
        }

        // Rows wrap into the neighbouring column in the same way, after the column checks. With 5
        // columns and 3 rows, (2, 3) becomes (3, 0) and (2, -1) becomes (1, 2).
        if (!reportPane.isRowEndless() && tempRow > report.getRowCount() - 1) {
            tempRow = 0;
            tempColumn++;
            if (!reportPane.isColumnEndless() && tempColumn > report.getColumnCount() - 1) {
                tempColumn = 0;
            }

        }

        if (!reportPane.isRowEndless() && tempRow < 0) {
            tempRow = report.getRowCount() - 1;
            tempColumn--;
            if (!reportPane.isColumnEndless() && tempColumn < 0) {
                tempColumn = report.getColumnCount() - 1;
            }
        }
        // Works on a clone, so the pane's current selection object is not changed; the new one is
        // installed only by setCellSelection at the end. A clone failure is logged and leaves the
        // selection as it was.
        CellSelection cs = reportPane.getCellSelection();
        if (cs == null) {
            cs = new CellSelection();
        } else {
            Object dest;

            try {
                dest = cs.clone();
            } catch (CloneNotSupportedException exc) {
                FRCoreContext.log(exc);
                return;
            }
            cs = (CellSelection) dest;
        }

        CellElement cellElement = report.getCellElement(tempColumn, tempRow);

        // An empty cell can be selected only when the report is editable, and the selection is
        // then one by one.
        if (cellElement == null) {

            if (!report.getReportGUIAttr().isEditable()) {
                return;
            }

            cs.setEditColumn(tempColumn);
            cs.setEditRow(tempRow);
            cs.setEditColumnSpan(1);
            cs.setEditRowSpan(1);
            cs.setColumn(tempColumn);
            cs.setRow(tempRow);
            cs.setColumnSpan(1);
            cs.setRowSpan(1);
        } else {

            // When the grid does not allow selecting uneditable cells, editable state 0 defers to
            // the report-wide editable flag and state 2 refuses selection; any other state can be
            // selected. A cell without GUI attributes is judged by the default attributes.
            if (!reportPane.getGrid().isSelectableUneditableCell()) {
                CellGUIAttr cga = cellElement.getCellGUIAttr();
                if (cga == null) {
                    cga = CellGUIAttr.DEFAULT_CELLGUIATTR;
                }

                if (cga.getEditableState() == 0) {

                    if (!report.getReportGUIAttr().isEditable()) {
                        return;
                    }

                } else if (cga.getEditableState() == 2) {
                    return;
                }
            }

            // Both the edit area and the selection take the element's own origin and spans, so a
            // merged cell is selected as a whole.
            cs.setEditColumn(cellElement.getColumn());
            cs.setEditRow(cellElement.getRow());
            cs.setEditColumnSpan(cellElement.getColumnSpan());
            cs.setEditRowSpan(cellElement.getRowSpan());
            cs.setColumn(cellElement.getColumn());
            cs.setRow(cellElement.getRow());
            cs.setColumnSpan(cellElement.getColumnSpan());
            cs.setRowSpan(cellElement.getRowSpan());
        }

        reportPane.setCellSelection(cs);

    }

    /**
     * 根据当前选择的选框返回ElementCopy
     *
     * @return ElementsCopy 剪贴板内容
     */
    public static ElementsCopy caculateElementsCopyFromCellSelection(ReportPane reportPane) {
        CellSelection bcs = reportPane.getCellSelection();
        if (bcs == null) {
            return null;
        }
        // Returns null only when there is no selection; otherwise the copy is sized to the
        // selection's column and row spans.
        ElementsCopy ec = new ElementsCopy(bcs.getColumnSpan(), bcs.getRowSpan());
        Rectangle r1 =
                new Rectangle(bcs.getColumn(), bcs.getRow(), bcs.getColumnSpan(), bcs.getRowSpan());
        for (Iterator it = reportPane.getReport().intersect(bcs.getColumn(), bcs.getRow(), bcs.getColumnSpan(),
                bcs.getRowSpan()); it.hasNext(); ) {
            CellElement e = (CellElement) it.next();
            Rectangle r2 = new Rectangle(e.getColumn(), e.getRow(), e
                    .getColumnSpan(), e.getRowSpan());
            // Only elements lying wholly inside the selection are copied. An element merged across
            // the selection's edge is left out.
            if ((r1.equals(r2)) || r1.contains(r2)) {
                CellElement e2;

                try {
                    // Each copy is a clone rebased so the selection's top-left becomes (0, 0).
                    // With the selection at column 3, row 5, an element at (4, 6) is stored at (1,
                    // 1). An element whose clone fails is silently skipped.
                    e2 = (CellElement) e.clone();
                } catch (CloneNotSupportedException exc) {
                    continue;
                }
                ec.addCellElement(e2.deriveCellElement(e2.getColumn()
                        - bcs.getColumn(), e2.getRow() - bcs.getRow()));
            }

        }

        return ec;
    }

    /**
     * 把剪贴板内的内容粘贴到报表的指定区域
     *
     * @param ec         剪贴板内容
     * @param tgtr       目标报表
     * @param column     偏移列
     * @param row        偏移行
     * @param r1Column   区域开始列
     * @param r1Row      区域开始行
     * @param columnSpan 区域列跨度
     * @param rowSpan    区域行跨度
     */
    public static void pasteElementsCopyToReport(ElementsCopy ec, Report tgtr, int column, int row, int r1Column, int r1Row, int columnSpan, int rowSpan) {

        for (int i = 0, len = ec.getCellElementCount(); i < len; i++) {
            CellElement et = ec.getCellElement(i);

            try {
                // Each stored element is cloned again, so the same ElementsCopy can be pasted
                // several times, as doReplication does.
                et = (CellElement) et.clone();
            } catch (CloneNotSupportedException exc) {
                continue;
            }

            // The element is shifted by column and row, then kept only if its anchor cell lies
            // inside the target area; spans are not checked, so a merged element may reach past
            // the area. A stored element at (1, 1) pasted with offset (10, 20) into an area from
            // (10, 20) with spans 2 and 2 lands at (11, 21) and is kept; with spans 1 and 1 it is
            // dropped.
            CellElement et2 = et.deriveCellElement(column + et.getColumn(), row
                    + et.getRow());
            if (et2.getColumn() < r1Column + columnSpan && et2.getRow() < r1Row + rowSpan &&
                    et2.getColumn() >= r1Column && et2.getRow() >= r1Row) {
                tgtr.addCellElement(et2); //add a cellelement
            }
        }
    }

    //以下智能填充

    public static void intelliElementsIterating(ReportPane reportPane, CellSelection oldCellSelection, CellSelection dragCellSelection, boolean needRepaint, boolean dataChanged) {
        // Always runs a sequencing fill with styles copied. The two flags only seed the
        // IntelliElements fields.
        IntelliElements intelliElement = new IntelliElements(reportPane, oldCellSelection, dragCellSelection, needRepaint, dataChanged);
        intelliElement.setAction(IntelliElements.ACTION_SEQUENCING);
        intelliElement.setStyleSupported(true);
        intelliElement.doIntelliAction();
    }

    /**
     * 这个函数返回的ColumnRow 告诉我们所要构造的单元格在Report中的X，Y号（从0开始）
     *
     * @return 末列,末行
     */
    public static ColumnRow getLastColumnRowOfReportPane(ReportPane reportPane) {
        // Takes the first scrolled column plus the visible extent plus one, and caps it at the
        // last column minus the frozen count unless columns are endless. It then adds the frozen
        // columns back and returns the result plus one. With horizontal value 3, extent 10, 20
        // columns and 2 frozen, 14 stays under the cap of 17, plus 2 gives 16, returned as 17.
        // Rows are computed the same way.
        int column = reportPane.getGrid().getHorizontalValue();
        int columnSpan = reportPane.getGrid().getHorizontalExtent();
        int max = reportPane.getReport().getColumnCount() - 1;
        column += columnSpan + 1;
        if (!reportPane.isColumnEndless()) {
            column = Math.min(column, max - reportPane.getFrozenColumn());
        }
        column += reportPane.getFrozenColumn();

        int row = reportPane.getGrid().getVerticalValue();
        int rowSpan = reportPane.getGrid().getVerticalExtent();
        max = reportPane.getReport().getRowCount() - 1;
        row += rowSpan + 1;
        if (!reportPane.isRowEndless()) {
            row = Math.min(row, max - reportPane.getFrozenRow());
        }
        row += reportPane.getFrozenRow();
        return new ColumnRow(column + 1, row + 1);
    }

    /**
     * Raises the pane's last column and row to at least the report's column and row counts, so a
     * 30-column report yields at least 30 even when only 17 columns are shown.
     */
    public static ColumnRow getAdjustLastColumnRowOfReportPane(ReportPane reportPane) {
        Report report = reportPane.getReport();
        int columnCount = report.getColumnCount() - 1;
        int rowCount = report.getRowCount() - 1;

        ColumnRow lastColumnRow = getLastColumnRowOfReportPane(reportPane);
        lastColumnRow.setColumn(Math.max(columnCount + 1, lastColumnRow.getColumn()));
        lastColumnRow.setRow(Math.max(rowCount + 1, lastColumnRow.getRow()));

        return lastColumnRow;
    }

    /**
     * 更新被分页单元格元素的虚线位置
     *
     * @param pagingCellsList_view 用于保存被分页单元格在视图中的位置
     * @param columnPagingGap      列分页间隔
     * @param rowPagingGap         行分页间隔
     * @param columnPagingStart    列分页起点
     * @param rowPagingStart       行分页起点
     */
    public static void calculateForcedPagingOfCellElement(List pagingCellsList_view, ReportPane rp, CellElement ce, double columnPagingGap, double rowPagingGap, double columnPagingStart, double rowPagingStart) {

        if (ce == null) {
            return;
        }

        Report r = rp.getReport();
        DynamicValueList exColumns = ReportHelper.getColumnWidthList(r);
        DynamicValueList exRowHeights = ReportHelper.getRowHeightList(r);

        int width = rp.getSize().width;
        int height = rp.getSize().height;
        // Each of the four paging flags gives one line at a cell edge, measured in unscaled pixels
        // from column or row 0. Positions at or past the paging start are moved back by the gap,
        // and a position moved before the start becomes -1. With start 300 and gap 120, an edge at
        // 500 becomes 380, an edge at 350 becomes -1, and an edge at 200 is unchanged.
        if (ce.isPageAfterColumn()) {
            double x2 = exColumns.getRangeValueFromZero(ce.getColumn() + ce.getColumnSpan());
            if (x2 >= columnPagingStart) {
                x2 -= columnPagingGap;
                if (x2 < columnPagingStart) {
                    x2 = -1;
                }
            }
            // Vertical page lines run the full pane height.
            Line2D.Double line = new Line2D.Double(x2, 0, x2, height);
            // Line2D does not override equals, so contains only finds this same instance.
            // Duplicates by coordinates are removed by the loop at the end.
            if (!pagingCellsList_view.contains(line)) {
                pagingCellsList_view.add(line);
            }
        }

        if (ce.isPageBeforeColumn()) {
            double x2 = exColumns.getRangeValueFromZero(ce.getColumn());
            if (x2 >= columnPagingStart) {
                x2 -= columnPagingGap;
                if (x2 < columnPagingStart) {
                    x2 = -1;
                }
            }
            Line2D.Double line = new Line2D.Double(x2, 0, x2, height);
            if (!pagingCellsList_view.contains(line)) {
                pagingCellsList_view.add(line);
            }
        }

        if (ce.isPageAfterRow()) {
            double y2 = exRowHeights.getRangeValueFromZero(ce.getRow() + ce.getRowSpan());
            if (y2 >= rowPagingStart) {
                y2 -= rowPagingGap;
                if (y2 < rowPagingStart) {
                    y2 = -1;
                }
            }
            // Horizontal page lines run the full pane width.
            Line2D.Double line = new Line2D.Double(0, y2, width, y2);
            if (!pagingCellsList_view.contains(line)) {
                pagingCellsList_view.add(line);
            }
        }

        if (ce.isPageBeforeRow()) {
            double y2 = exRowHeights.getRangeValueFromZero(ce.getRow());
            if (y2 >= rowPagingStart) {
                y2 -= rowPagingGap;
                if (y2 < rowPagingStart) {
                    y2 = -1;
                }
            }
            Line2D.Double line = new Line2D.Double(0, y2, width, y2);
            if (!pagingCellsList_view.contains(line)) {
                pagingCellsList_view.add(line);
            }
        }

        //删除重复的分页线
        for (int i = 0; i < pagingCellsList_view.size(); i++) {
            // Keeps the first of any lines with identical end points across the whole list,
            // including lines added by earlier calls. j is stepped back after a removal so the
            // element moved into slot j is still checked.
            Line2D l2dfirst = (Line2D) pagingCellsList_view.get(i);
            for (int j = i + 1; j < pagingCellsList_view.size(); j++) {
                Line2D l2d = (Line2D) pagingCellsList_view.get(j);
                if (l2d.getX1() == l2dfirst.getX1() && l2d.getX2() == l2dfirst.getX2()
                        && l2d.getY1() == l2dfirst.getY1() && l2d.getY2() == l2dfirst.getY2()) {
                    pagingCellsList_view.remove(j);
                    j--;
                }
            }
        }
    }

    /**
     * 保证一格到多格过程中，CellSelection正确
     *
     * @param reportPane 表格组建
     */
    public static void dealCellSelection(ReportPane reportPane) {
        CellSelection cs = reportPane.getCellSelection();
        Report report = reportPane.getReport();

        if (cs == null) {
            return;
        }

        int column = cs.getEditColumn();
        int row = cs.getEditRow();
        int columnSpan = cs.getEditColumnSpan();
        int rowSpan = cs.getEditRowSpan();
        CellElement anchorCellElement = report.getCellElement(column, row);

        // Only the edit spans are refreshed, from the element anchored at the edit cell. Without
        // such an element the spans are kept, and the outer selection is not touched.
        if (anchorCellElement != null) {
            columnSpan = anchorCellElement.getColumnSpan();
            rowSpan = anchorCellElement.getRowSpan();
        }

        cs.setEditColumnSpan(columnSpan);
        cs.setEditRowSpan(rowSpan);
    }

    /**
     * 智能填充算法的核心
     */
    private static class IntelliElements {
        /**
         * A drag that analyzeDirection cannot classify keeps DIRECTION_UNDEF and then fills
         * nothing.
         */
        public static final int DIRECTION_UNDEF = -1;
        public static final int DIRECTION_UP_TO_DOWN = 0;
        public static final int DIRECTION_DOWN_TO_UP = 1;
        public static final int DIRECTION_LEFT_TO_RIGHT = 2;
        public static final int DIRECTION_RIGHT_TO_LEFT = 3;
        /**
         * Sequencing extends numeric series, formulas and data-set columns; replication repeats
         * the original block through copy and paste.
         */
        public static final int ACTION_SEQUENCING = 0;
        public static final int ACTION_REPLICATION = 1;

        public static final int FORMULA_NONE_PARA_SAME = -1; //没有参数相同
        public static final int FORMULA_HOR_PARA_SAME = 0; //参数相同
        public static final int FORMULA_VER_PARA_SAME = 1; //列参数相同

        /**
         * Set by analyzeDirection and read by every fill step, including generateSimpleFormula and
         * applyExpandAttr, so it must be set before any of them runs.
         */
        private int direction = DIRECTION_UNDEF;
        private int action = ACTION_SEQUENCING;
        private boolean isStyleSupported = true;
        private ReportPane rp;
        private Report r;
        /**
         * oldCS is the selection before the drag and dragCS the enlarged selection. Sequencing
         * writes only the cells of dragCS that lie outside oldCS.
         */
        private CellSelection oldCS;
        private CellSelection dragCS;
        /**
         * Set to true by doIntelliAction and doReplication, and read back through
         * whetherNeedRepaint and whetherDataChanged.
         */
        private boolean needRepaint;
        private boolean dataChanged;

        public IntelliElements(ReportPane rp, CellSelection oldCS, CellSelection dragCS, boolean needRepaint, boolean dataChanged) {
            this.rp = rp;
            // The Report is read from the pane once, so every later fill writes into that report.
            this.r = rp.getReport();
            this.oldCS = oldCS;
            this.dragCS = dragCS;
            this.needRepaint = needRepaint;
            this.dataChanged = dataChanged;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public void setStyleSupported(boolean styleSupported) {
            this.isStyleSupported = styleSupported;
        }

        /**
         * 按拖动方向执行智能填充
         */
        public void doIntelliAction() {
            // Order matters: the direction must be known before any branch or helper runs.
            // Replication returns early; otherwise the selection is filled column by column for
            // vertical drags and row by row for horizontal ones.
            analyzeDirection();
            defineRules();
            if (action == ACTION_REPLICATION) {
                doReplication();
                return;
            }

            // Downward: the new rows follow the last row of the old selection.
            if (direction == DIRECTION_UP_TO_DOWN) {//正向，向下拖
                //从第一列开始每列遍历
                for (int n = oldCS.getColumn(); n < oldCS.getColumn() + oldCS.getColumnSpan(); n++) {
                    //每列的元素类型要一样
                    if (!isColumnElementsTypeSame(n)) {
                        // A failed check stops the whole fill. Columns already filled stay
                        // written, and the selection is not updated.
                        return;
                    }
                    //每列的首尾元素都该不为null
                    CellElement firstCellElem = r.getCellElement(n, oldCS.getRow());
                    if (firstCellElem == null) {
                        return;
                    }
                    CellElement lastCellElem = r.getCellElement(n, oldCS.getRow() + oldCS.getRowSpan() - 1);
                    if (lastCellElem == null) {
                        return;
                    }
                    //如果是Integer 序列，按步长递增
                    if (r.getCellElement(n, oldCS.getRow()).getValue() instanceof Integer) {
                        // Integer series: the step is the difference of the last two values, or 1
                        // for a single row. Values 2 and 5 give step 3, so the next three rows get
                        // 8, 11 and 14. The casts rely on the type check above.
                        Integer lastLastCellElemVal;
                        Integer lastCellElemVal = (Integer) (r.getCellElement(n, oldCS.getRow() + oldCS.getRowSpan() - 1)).getValue();

                        int step = 1;
                        if (direction == DIRECTION_DOWN_TO_UP || direction == DIRECTION_RIGHT_TO_LEFT) {
                            step = -1;
                        }
                        if (oldCS.getRowSpan() > 1) {
                            lastLastCellElemVal = (Integer) (r.getCellElement(n, oldCS.getRow() + oldCS.getRowSpan() - 2)).getValue();
                            step = lastCellElemVal.intValue() - lastLastCellElemVal.intValue();
                        }
                        for (int m = oldCS.getRow() + oldCS.getRowSpan(); m < dragCS.getRow() + dragCS.getRowSpan(); m++) {
                            //每列由第一行遍历到最后一行
                            CellElement ce = new CellElement(n, m);
                            // The multiplier counts the rows after the old selection, starting at
                            // 1 for the first new row.
                            int val = lastCellElemVal.intValue() + step * (m + 1 - oldCS.getRow() - oldCS.getRowSpan());
                            ce.setValue(new Integer(val));
                            applyStyle(ce, firstCellElem);
                            r.addCellElement(ce);
                        }
                    }
                    //如果是Double 序列，按步长递增
                    else if (r.getCellElement(n, oldCS.getRow()).getValue() instanceof Double) {
                        // Same as the integer series, using double arithmetic.
                        Double lastLastCellElemVal;
                        Double lastCellElemVal = (Double) (r.getCellElement(n, oldCS.getRow() + oldCS.getRowSpan() - 1)).getValue();

                        double step = 1.0;
                        if (direction == DIRECTION_DOWN_TO_UP || direction == DIRECTION_RIGHT_TO_LEFT) {
                            step = -1.0;
                        }
                        if (oldCS.getRowSpan() > 1) {
                            lastLastCellElemVal = (Double) (r.getCellElement(n, oldCS.getRow() + oldCS.getRowSpan() - 2)).getValue();
                            step = lastCellElemVal.doubleValue() - lastLastCellElemVal.doubleValue();
                        }
                        for (int m = oldCS.getRow() + oldCS.getRowSpan(); m < dragCS.getRow() + dragCS.getRowSpan(); m++) {
                            //每列由第一行遍历到最后一行
                            CellElement ce = new CellElement(n, m);
                            double val = lastCellElemVal.doubleValue() + step * (m + 1 - oldCS.getRow() - oldCS.getRowSpan());
                            ce.setValue(new Double(val));
                            applyStyle(ce, firstCellElem);
                            r.addCellElement(ce);
                        }
                    } else if (r.getCellElement(n, oldCS.getRow()).getValue() instanceof Formula) //如果是Formula 则决算法而定
                    {
                        // Each new row's formula is derived from the last selected cell with its
                        // row tempm held fixed, so references move by the distance from that cell.
                        // A reference at row index 4 in a cell at row index 4 becomes row index 6
                        // for the new cell at row index 6. Rows whose formula cannot be rewritten
                        // stay empty.
                        int tempn = n;
                        int tempm = oldCS.getRow() + oldCS.getRowSpan() - 1;
                        Formula f1 = (Formula) (r.getCellElement(n, tempm)).getValue();
                        for (int tmpm = oldCS.getRow() + oldCS.getRowSpan(); tmpm < dragCS.getRow() + dragCS.getRowSpan(); tmpm++) {
                            Formula f2 = generateSimpleFormula(f1, tempm, tempn, tmpm, n);
                            if (f2 != null) {
                                //每列由第一行遍历到最后一行
                                CellElement ce = new CellElement(n, tmpm);
                                ce.setValue(f2);
                                applyStyle(ce, firstCellElem);
                                r.addCellElement(ce);
                            }
                        }
                    } else if (r.getCellElement(n, oldCS.getRow()).getValue() instanceof DSColumn) //如果内容是表结构列
                    {
                        // Each new row takes the data-set column after the previous one in the
                        // table's column order. Once none follows, ds becomes null and the
                        // remaining rows are left empty.
                        DSColumn ds = (DSColumn) (r.getCellElement(n, oldCS.getRow() + oldCS.getRowSpan() - 1)).getValue();
                        for (int m = oldCS.getRow() + oldCS.getRowSpan(); m < dragCS.getRow() + dragCS.getRowSpan(); m++) //每列由第一行遍历到最后一行
                        {
                            if (ds != null) {
                                ds = getNextDSColumn(ds);
                                boolean isLastOne = whetherIsLastOne(ds);
                                if (ds != null) {
                                    CellElement ce = new CellElement(n, m);
                                    ce.setValue(ds);
                                    applyStyle(ce, firstCellElem);
                                    applyExpandAttr(ce, firstCellElem, isLastOne);
                                    r.addCellElement(ce);
                                }
                            }
                        }
                    } else  //其他类型直接克隆
                    {
                        // Any other value is cloned from the last selected cell and re-anchored at
                        // each new row. A clone failure skips only that cell.
                        for (int m = oldCS.getRow() + oldCS.getRowSpan(); m < dragCS.getRow() + dragCS.getRowSpan(); m++) {
                            //每列由第一行遍历到最后一行
                            try {
                                CellElement ce = ((CellElement) lastCellElem.clone()).deriveCellElement(n, m);//克隆选中区域最后一格
                                r.addCellElement(ce);
                            } catch (CloneNotSupportedException exc) {
                                exc.printStackTrace();
                            }
                        }
                    }
                }
            } else if (direction == DIRECTION_DOWN_TO_UP) //逆向 向上拖！
            {
                //从第一列开始每列遍历
                for (int n = oldCS.getColumn(); n < oldCS.getColumn() + oldCS.getColumnSpan(); n++) {
                    //每列的元素类型要一样
                    if (!isColumnElementsTypeSame(n)) {
                        return;
                    }
                    //每列的首尾元素都该不为null
                    CellElement firstCellElem = r.getCellElement(n, oldCS.getRow());
                    if (firstCellElem == null) {
                        return;
                    }
                    CellElement lastCellElem = r.getCellElement(n, oldCS.getRow() + oldCS.getRowSpan() - 1);
                    if (lastCellElem == null) {
                        return;
                    }
                    //如果是Integer 序列，按步长递增
                    if (r.getCellElement(n, oldCS.getRow()).getValue() instanceof Integer) {
                        // Upward, the series runs from the first selected row. The step is the
                        // first value minus the second, or -1 for a single row. With 10 above 12
                        // the step is -2, so the rows above get 8, 6 and so on, computed as first
                        // value plus step times the distance above the first row.
                        Integer firstCellElemVal;
                        Integer firstCellElemFirstVal = (Integer) (r.getCellElement(n, oldCS.getRow())).getValue();

                        int step = 1;
                        if (direction == DIRECTION_DOWN_TO_UP || direction == DIRECTION_RIGHT_TO_LEFT) {
                            step = -1;
                        }
                        if (oldCS.getRowSpan() > 1) {
                            firstCellElemVal = (Integer) (r.getCellElement(n, oldCS.getRow() + 1)).getValue();
                            step = firstCellElemFirstVal.intValue() - firstCellElemVal.intValue();
                        }
                        for (int m = oldCS.getRow() - 1; m >= dragCS.getRow(); m--) {
                            //每列由首行向上遍历
                            CellElement ce = new CellElement(n, m);
                            int val = firstCellElemFirstVal.intValue() + step * (oldCS.getRow() - m);
                            ce.setValue(new Integer(val));
                            applyStyle(ce, firstCellElem);
                            r.addCellElement(ce);
                        }
                    }
                    //如果是Double 序列，按步长递增
                    else if (r.getCellElement(n, oldCS.getRow()).getValue() instanceof Double) {
                        Double firstCellElemVal;
                        Double firstCellElemFirstVal = (Double) (r.getCellElement(n, oldCS.getRow())).getValue();

                        double step = 1.0;
                        if (direction == DIRECTION_DOWN_TO_UP || direction == DIRECTION_RIGHT_TO_LEFT) {
                            step = -1.0;
                        }
                        if (oldCS.getRowSpan() > 1) {
                            firstCellElemVal = (Double) (r.getCellElement(n, oldCS.getRow() + 1)).getValue();
                            step = firstCellElemFirstVal.doubleValue() - firstCellElemVal.doubleValue();
                        }
                        for (int m = oldCS.getRow() - 1; m >= dragCS.getRow(); m--) { //每列由首行向上遍历
                            CellElement ce = new CellElement(n, m);
                            double val = firstCellElemFirstVal.doubleValue() + step * (oldCS.getRow() - m);
                            ce.setValue(new Double(val));
                            applyStyle(ce, firstCellElem);
                            r.addCellElement(ce);
                        }
                    } else if (r.getCellElement(n, oldCS.getRow()).getValue() instanceof Formula) //如果是Formula 则决算法而定
                    {
                        // Formulas are derived from the first selected cell, so each reference
                        // moves up by the target row's distance above that cell.
                        int tempn = n;
                        int tempm = oldCS.getRow();

                        Formula f1 = (Formula) (r.getCellElement(n, oldCS.getRow())).getValue();
                        for (int tmpm = oldCS.getRow() - 1; tmpm >= dragCS.getRow(); tmpm--) //每列由首行向上遍历
                        {
                            Formula f2 = generateSimpleFormula(f1, tempm, tempn, tmpm, n);
                            if (f2 != null) {
                                CellElement ce = new CellElement(n, tmpm);
                                ce.setValue(f2);
                                applyStyle(ce, firstCellElem);
                                r.addCellElement(ce);
                            }
                        }
                    } else if (r.getCellElement(n, oldCS.getRow()).getValue() instanceof DSColumn) //如果内容是表结构列
                    {
                        // Each row upward takes the preceding data-set column, starting from the
                        // first selected cell's column.
                        DSColumn ds = (DSColumn) (r.getCellElement(n, oldCS.getRow())).getValue();
                        for (int m = oldCS.getRow() - 1; m >= dragCS.getRow(); m--) { //每列由首行向上遍历
                            if (ds != null) {
                                ds = getPreviousDSColumn(ds);
                                boolean isFirstOne = whetherIsFirstOne(ds);
                                if (ds != null) {
                                    CellElement ce = new CellElement(n, m);
                                    ce.setValue(ds);
                                    applyStyle(ce, firstCellElem);
                                    applyExpandAttr(ce, firstCellElem, isFirstOne);
                                    r.addCellElement(ce);
                                }
                            }
                        }
                    } else //其他类型直接克隆
                    {
                        // Other values copy the bottom selected cell into each row above.
                        for (int m = oldCS.getRow() - 1; m >= dragCS.getRow(); m--) {
                            //每列由首行向上遍历
                            try {
                                CellElement ce = ((CellElement) lastCellElem.clone()).deriveCellElement(n, m);
                                r.addCellElement(ce);
                            } catch (CloneNotSupportedException exc) {
                                exc.printStackTrace();
                            }
                        }
                    }
                }
            } else if (direction == DIRECTION_LEFT_TO_RIGHT) {//正向 向右拖
                // 从第一行开始，每行数据遍历！
                for (int m = oldCS.getRow(); m < oldCS.getRow() + oldCS.getRowSpan(); m++) {
                    //每行的元素类型要一样
                    if (!isRowElementsTypeSame(m)) {
                        return;
                    }
                    //每行的首尾元素都该不为null
                    CellElement firstCellElem = r.getCellElement(oldCS.getColumn(), m);
                    if (firstCellElem == null) {
                        return;
                    }
                    CellElement lastCellElem = r.getCellElement(oldCS.getColumn() + oldCS.getColumnSpan() - 1, m);
                    if (lastCellElem == null) {
                        return;
                    }
                    //如果是Integer 序列，按步长递增
                    if (r.getCellElement(oldCS.getColumn(), m).getValue() instanceof Integer) {
                        // Rightward fill mirrors the downward one along each row. The step comes
                        // from the last two columns, and formulas are derived from the last
                        // selected column.
                        Integer lastLastCellElemVal;
                        Integer lastCellElemVal = (Integer) (r.getCellElement(oldCS.getColumn() + oldCS.getColumnSpan() - 1, m)).getValue();

                        int step = 1;
                        if (direction == DIRECTION_DOWN_TO_UP || direction == DIRECTION_RIGHT_TO_LEFT) {
                            step = -1;
                        }
                        if (oldCS.getColumnSpan() > 1) {
                            lastLastCellElemVal = (Integer) (r.getCellElement(oldCS.getColumn() + oldCS.getColumnSpan() - 2, m)).getValue();
                            step = lastCellElemVal.intValue() - lastLastCellElemVal.intValue();
                        }
                        for (int n = oldCS.getColumn() + oldCS.getColumnSpan(); n < dragCS.getColumn() + dragCS.getColumnSpan(); n++) {
                            //从首列开始，每列开始遍历！
                            CellElement ce = new CellElement(n, m);
                            int val = lastCellElemVal.intValue() + step * (n + 1 - oldCS.getColumn() - oldCS.getColumnSpan());
                            ce.setValue(new Integer(val));
                            applyStyle(ce, firstCellElem);
                            r.addCellElement(ce);
                        }
                    }
                    //如果是Double 序列，按步长递增
                    else if (r.getCellElement(oldCS.getColumn(), m).getValue() instanceof Double) {
                        Double lastLastCellElemVal;
                        Double lastCellElemVal = (Double) (r.getCellElement(oldCS.getColumn() + oldCS.getColumnSpan() - 1, m)).getValue();

                        double step = 1.0;
                        if (direction == DIRECTION_DOWN_TO_UP || direction == DIRECTION_RIGHT_TO_LEFT) {
                            step = -1.0;
                        }
                        if (oldCS.getColumnSpan() > 1) {
                            lastLastCellElemVal = (Double) (r.getCellElement(oldCS.getColumn() + oldCS.getColumnSpan() - 2, m)).getValue();
                            step = lastCellElemVal.doubleValue() - lastLastCellElemVal.doubleValue();
                        }
                        for (int n = oldCS.getColumn() + oldCS.getColumnSpan(); n < dragCS.getColumn() + dragCS.getColumnSpan(); n++) {
                            //从首列开始，每列开始遍历！
                            CellElement ce = new CellElement(n, m);
                            double val = lastCellElemVal.doubleValue() + step * (n + 1 - oldCS.getColumn() - oldCS.getColumnSpan());
                            ce.setValue(new Double(val));
                            applyStyle(ce, firstCellElem);
                            r.addCellElement(ce);
                        }
                    } else if (r.getCellElement(oldCS.getColumn(), m).getValue() instanceof Formula) //如果是Formula 则决算法而定
                    {
                        int tempn = oldCS.getColumn() + oldCS.getColumnSpan() - 1;
                        int tempm = m;
                        Formula f1 = (Formula) (r.getCellElement(oldCS.getColumn() + oldCS.getColumnSpan() - 1, m)).getValue();
                        for (int tmpn = oldCS.getColumn() + oldCS.getColumnSpan(); tmpn < dragCS.getColumn() + dragCS.getColumnSpan(); tmpn++) {
                            // The arguments are source row, source column, target row and target
                            // column; for a horizontal drag only the column difference is used.
                            Formula f2 = generateSimpleFormula(f1, tempm, tempn, m, tmpn);
                            if (f2 != null) {
                                //每行由首列遍历到尾列
                                CellElement ce = new CellElement(tmpn, m);
                                ce.setValue(f2);
                                applyStyle(ce, firstCellElem);
                                r.addCellElement(ce);
                            }
                        }
                    } else if (r.getCellElement(oldCS.getColumn(), m).getValue() instanceof DSColumn) //如果内容是表结构列
                    {
                        DSColumn ds = (DSColumn) (r.getCellElement(oldCS.getColumn() + oldCS.getColumnSpan() - 1, m)).getValue();
                        for (int n = oldCS.getColumn() + oldCS.getColumnSpan(); n < dragCS.getColumn() + dragCS.getColumnSpan(); n++) { //每行由首列遍历到尾列
                            if (ds != null) {
                                ds = getNextDSColumn(ds);
                                boolean isLastOne = whetherIsLastOne(ds);
                                if (ds != null) {
                                    CellElement ce = new CellElement(n, m);
                                    ce.setValue(ds);
                                    applyStyle(ce, firstCellElem);
                                    applyExpandAttr(ce, firstCellElem, isLastOne);
                                    r.addCellElement(ce);
                                }
                            }
                        }
                    } else  //其他类型直接克隆
                    {
                        for (int n = oldCS.getColumn() + oldCS.getColumnSpan(); n < dragCS.getColumn() + dragCS.getColumnSpan(); n++) {
                            //每行由首列遍历到尾列
                            try {
                                CellElement ce = ((CellElement) lastCellElem.clone()).deriveCellElement(n, m);//克隆选中区域最后一格
                                r.addCellElement(ce);
                            } catch (CloneNotSupportedException exc) {
                                exc.printStackTrace();
                            }
                        }
                    }
                }
            } else if (direction == DIRECTION_RIGHT_TO_LEFT) //逆向 向左拖
            {
                // 从第一行开始向下遍历！
                for (int m = oldCS.getRow(); m < oldCS.getRow() + oldCS.getRowSpan(); m++) {
                    //每行的元素类型要一样
                    if (!isRowElementsTypeSame(m)) {
                        return;
                    }
                    //每行的首元素都该不为null
                    if (r.getCellElement(oldCS.getColumn(), m) == null) {
                        return;
                    }
                    // Leftward, the first selected column is both the series start and the style
                    // base, held here in lastCellElem.
                    CellElement lastCellElem = r.getCellElement(oldCS.getColumn(), m);
                    if (lastCellElem == null) {
                        return;
                    }

                    //如果是Integer 序列，按步长递增
                    if (r.getCellElement(oldCS.getColumn(), m).getValue() instanceof Integer) {
                        Integer firstCellElemVal;
                        Integer firstCellElemFirstVal = (Integer) (r.getCellElement(oldCS.getColumn(), m)).getValue();

                        int step = 1;
                        if (direction == DIRECTION_DOWN_TO_UP || direction == DIRECTION_RIGHT_TO_LEFT) {
                            step = -1;
                        }
                        if (oldCS.getColumnSpan() > 1) {
                            firstCellElemVal = (Integer) (r.getCellElement(oldCS.getColumn() + 1, m)).getValue();
                            step = firstCellElemFirstVal.intValue() - firstCellElemVal.intValue();
                        }
                        for (int n = oldCS.getColumn() - 1; n >= dragCS.getColumn(); n--) //从首列向左遍历！
                        {
                            CellElement ce = new CellElement(n, m);
                            // With 4 in the first column and 6 next to it the step is -2, so the
                            // columns to the left get 2, 0, -2 and so on.
                            int val = firstCellElemFirstVal.intValue() + step * (oldCS.getColumn() - n);
                            ce.setValue(new Integer(val));
                            applyStyle(ce, lastCellElem);
                            r.addCellElement(ce);
                        }
                    }
                    //如果是Double 序列，按步长递增
                    else if (r.getCellElement(oldCS.getColumn(), m).getValue() instanceof Double) {
                        Double firstCellElemVal;
                        Double firstCellElemFirstVal = (Double) (r.getCellElement(oldCS.getColumn(), m)).getValue();

                        double step = 1.0;
                        if (direction == DIRECTION_DOWN_TO_UP || direction == DIRECTION_RIGHT_TO_LEFT) {
                            step = -1.0;
                        }
                        if (oldCS.getColumnSpan() > 1) {
                            firstCellElemVal = (Double) (r.getCellElement(oldCS.getColumn() + 1, m)).getValue();
                            step = firstCellElemFirstVal.doubleValue() - firstCellElemVal.doubleValue();
                        }
                        for (int n = oldCS.getColumn() - 1; n >= dragCS.getColumn(); n--) //从首列向左遍历！
                        {
                            CellElement ce = new CellElement(n, m);
                            double val = firstCellElemFirstVal.doubleValue() + step * (oldCS.getColumn() - n);
                            ce.setValue(new Double(val));
                            applyStyle(ce, lastCellElem);
                            r.addCellElement(ce);
                        }
                    } else if (r.getCellElement(oldCS.getColumn(), m).getValue() instanceof Formula) //如果是Formula 则决算法而定
                    {
                        int tempn = oldCS.getColumn();
                        int tempm = m;
                        Formula f1 = (Formula) (r.getCellElement(oldCS.getColumn(), m)).getValue();
                        for (int tmpn = oldCS.getColumn() - 1; tmpn >= dragCS.getColumn(); tmpn--) //从首列向左遍历！
                        {
                            Formula f2 = generateSimpleFormula(f1, tempm, tempn, m, tmpn);
                            if (f2 != null) {
                                CellElement ce = new CellElement(tmpn, m);
                                ce.setValue(f2);
                                applyStyle(ce, lastCellElem);
                                r.addCellElement(ce);
                            }
                        }
                    } else if (r.getCellElement(oldCS.getColumn(), m).getValue() instanceof DSColumn) //如果内容是表结构列
                    {
                        DSColumn ds = (DSColumn) (r.getCellElement(oldCS.getColumn(), m)).getValue();
                        for (int n = oldCS.getColumn() - 1; n >= dragCS.getColumn(); n--) //从首列向左遍历！
                        {
                            if (ds != null) {
                                ds = getPreviousDSColumn(ds);
                                boolean isFirstOne = whetherIsFirstOne(ds);
                                if (ds != null) {
                                    CellElement ce = new CellElement(n, m);
                                    ce.setValue(ds);
                                    applyStyle(ce, lastCellElem);
                                    applyExpandAttr(ce, lastCellElem, isFirstOne);
                                    r.addCellElement(ce);
                                }
                            }
                        }
                    } else //其他类型直接克隆
                    {
                        for (int n = oldCS.getColumn() - 1; n >= dragCS.getColumn(); n--) {
                            //从首列向左遍历！
                            try {
                                CellElement ce = ((CellElement) lastCellElem.clone()).deriveCellElement(n, m);
                                r.addCellElement(ce);
                            } catch (CloneNotSupportedException exc) {
                                exc.printStackTrace();
                            }
                        }
                    }
                }
            }
            // Also reached when the direction is undefined; then nothing was filled, but the
            // dragged selection is still installed.
            rp.setCellSelection(dragCS);
            needRepaint = true;
            dataChanged = true;
        }

        /**
         * Repeats the whole selection in blocks of its own size toward the dragged edge. It copies
         * through caculateElementsCopyFromCellSelection, which copies whatever the pane currently
         * has selected, and pastes through pasteElementsCopyToReport, whose target area clips the
         * last block.
         */
        private void doReplication() {
            if (direction == DIRECTION_UP_TO_DOWN) {//向下
                // A drag that did not grow the selection only requests a repaint.
                if (dragCS.getRowSpan() == oldCS.getRowSpan()) {
                    needRepaint = true;
                } else if (dragCS.getRowSpan() > oldCS.getRowSpan()) {
                    ElementsCopy ec = caculateElementsCopyFromCellSelection(rp);
                    // With old rows 2 to 3 and dragged rows 2 to 6, i = 4 pastes a full block into
                    // rows 4 to 5. Then i = 6 pastes with a row span of min(2, 7 - 6) = 1, so only
                    // row 6 is written.
                    for (int i = oldCS.getRow() + oldCS.getRowSpan(); i < dragCS.getRow() + dragCS.getRowSpan(); i += oldCS.getRowSpan()) {
                        pasteElementsCopyToReport(ec, rp.getReport(), oldCS.getColumn(), i, oldCS.getColumn(), i,
                                oldCS.getColumnSpan(), Math.min(oldCS.getRowSpan(), dragCS.getRow() + dragCS.getRowSpan() - i));
                    }
                    rp.setCellSelection(dragCS);
                    dataChanged = true;
                }
            } else if (direction == DIRECTION_DOWN_TO_UP)//向上
            {
                ElementsCopy ec = caculateElementsCopyFromCellSelection(rp);
                // Blocks step upward while a block still reaches below the dragged top. With old
                // rows 6 to 7 and a dragged top of row 3, i = 4 fills rows 4 to 5. At i = 2 the
                // area starts at max(2, 3) = 3 with span min(2, 2 - 1) = 1, so only row 3 is
                // written, and i = 0 ends the loop.
                for (int i = oldCS.getRow() - oldCS.getRowSpan(); i + oldCS.getRowSpan() > dragCS.getRow(); i -= oldCS.getRowSpan()) {
                    pasteElementsCopyToReport(ec, rp.getReport(), oldCS.getColumn(), i, oldCS.getColumn(), Math.max(i, dragCS.getRow()), oldCS.getColumnSpan(),
                            Math.min(oldCS.getRowSpan(), oldCS.getRowSpan() - (dragCS.getRow() - i)));
                }
                rp.setCellSelection(dragCS);
                dataChanged = true;
            } else if (direction == DIRECTION_LEFT_TO_RIGHT) //向右
            {
                if (dragCS.getColumnSpan() == oldCS.getColumnSpan()) {
                    needRepaint = true;
                } else if (dragCS.getColumnSpan() > oldCS.getColumnSpan()) {
                    ElementsCopy ec = caculateElementsCopyFromCellSelection(rp);
                    // Column blocks work as in the downward case, with the last block clipped at
                    // the dragged right edge.
                    for (int i = oldCS.getColumn() + oldCS.getColumnSpan(); i < dragCS.getColumn() + dragCS.getColumnSpan(); i += oldCS.getColumnSpan()) {
                        pasteElementsCopyToReport(ec, rp.getReport(), i, oldCS.getRow(), i, oldCS.getRow(), Math.min(oldCS.getColumnSpan(),
                                dragCS.getColumn() + dragCS.getColumnSpan() - i), oldCS.getRowSpan());
                    }
                    rp.setCellSelection(dragCS);
                    dataChanged = true;
                }
            } else if (direction == DIRECTION_RIGHT_TO_LEFT) //向左
            {

                ElementsCopy ec = caculateElementsCopyFromCellSelection(rp);
                // Column blocks step leftward, with the last one clipped at the dragged left edge
                // as in the upward case.
                for (int i = oldCS.getColumn() - oldCS.getColumnSpan(); i + oldCS.getColumnSpan() > dragCS.getColumn(); i -= oldCS.getColumnSpan()) {
                    pasteElementsCopyToReport(ec, rp.getReport(), i, oldCS.getRow(), Math.max(i, dragCS.getColumn()), oldCS.getRow(), Math.min(oldCS.getColumnSpan(),
                            oldCS.getColumnSpan() - (dragCS.getColumn() - i)), oldCS.getRowSpan());
                }
                rp.setCellSelection(dragCS);
                dataChanged = true;

            }
        }

        public boolean whetherNeedRepaint() {
            return needRepaint;
        }

        public boolean whetherDataChanged() {
            return dataChanged;
        }

        private void analyzeDirection() {
            // Same columns and column span: an unchanged top row means the selection grew
            // downward, and an identical selection also counts as downward, while a smaller top
            // row means upward. Otherwise, with the same rows and row span, an unchanged left
            // column means rightward and a smaller one means leftward. Any other change, such as a
            // larger top row or a diagonal drag, leaves the direction as it was.
            if (dragCS.getColumn() == oldCS.getColumn() && dragCS.getColumnSpan() == oldCS.getColumnSpan()) {
                if (dragCS.getRow() == oldCS.getRow()) {
                    direction = DIRECTION_UP_TO_DOWN; //向下
                } else if (dragCS.getRow() < oldCS.getRow()) {
                    direction = DIRECTION_DOWN_TO_UP; //向上
                }
            } else {
                if (dragCS.getRow() == oldCS.getRow() && dragCS.getRowSpan() == oldCS.getRowSpan()) {
                    if (dragCS.getColumn() == oldCS.getColumn()) {
                        direction = DIRECTION_LEFT_TO_RIGHT;//向右
                    } else if (dragCS.getColumn() < oldCS.getColumn()) {
                        direction = DIRECTION_RIGHT_TO_LEFT;//向左
                    }
                }
            }
        }

        private void defineRules() {

        }

        /**
         * 每行的元素类型要一样
         *
         * @return true if yes
         */
        private boolean isRowElementsTypeSame(int m) {
            // The first cell of the row must exist. Later empty cells are skipped, and every other
            // value must have exactly the same class, so Integer and Double in one row fail.
            Class valCls;
            CellElement ce = r.getCellElement(oldCS.getColumn(), m);

            if (ce == null) {
                return false;
            }
            valCls = ce.getValue().getClass();
            for (int i = oldCS.getColumn(); i < oldCS.getColumn() + oldCS.getColumnSpan(); i++) {
                CellElement ce1 = r.getCellElement(i, m);
                if (ce1 == null) {
                    continue;
                }
                if (valCls != ce1.getValue().getClass()) {
                    return false;
                }
            }
            return true;
        }

        /**
         * 每列的元素类型要一样
         *
         * @return true if yes
         */
        private boolean isColumnElementsTypeSame(int n) {

            // Same rule down a column: the top cell must exist, empty cells are skipped, and value
            // classes must match exactly.
            Class valCls;
            CellElement ce = r.getCellElement(n, oldCS.getRow());

            if (ce == null) {
                return false;
            }
            valCls = ce.getValue().getClass();
            for (int i = oldCS.getRow(); i < oldCS.getRow() + oldCS.getRowSpan(); i++) {
                CellElement ce1 = r.getCellElement(n, i);
                if (ce1 == null) {
                    continue;
                }
                if (valCls != ce1.getValue().getClass()) {
                    return false;
                }
            }
            return true;
        }

        /**
         * 智能填充--取得当前DSColumn的下一个DSColumn（无效，则返回空）
         *
         * @param ds 智能填充DSColumn列---我们不影响数据源
         * @return DSColumn new DSColumn if next exists, null otherwise
         */
        private DSColumn getNextDSColumn(DSColumn ds) {
            // Returns a clone pointing at the next column of the same table data, leaving the
            // source cell's column unchanged. Table data is looked up in the report first, then in
            // the designer's shared name map. It returns null when the table is unknown, the
            // column name is not found, or it is the last column. For columns id, name, price,
            // name gives price and price gives null.
            if (ds == null) {
                return null;
            }
            DSColumn out = null;
            try {
                out = (DSColumn) ds.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                return null;
            }
            TableData td = null;
            td = r.getTableData(ds.getDSName());
            if (td == null) {
                td = (TableData) DesignerContext.getTableDataNameMap().get(ds.getDSName());
            }
            if (td == null) {
                return null;
            }
            int columnCount = td.getColumnCount();
            for (int i = 0; i < columnCount; i++) {
                if (td.getColumnName(i).equals(ds.getColumnName()) && i != columnCount - 1) {
                    out.setColumn(Column.createColumn(td.getColumnName(i + 1)));
                    return out;
                }
            }
            return null;
        }

        /**
         * 智能填充--取得当前DSColumn的上一个DSColumn（无效，则返回空）
         *
         * @param ds 智能填充DSColumn列---我们不影响数据源
         * @return DSColumn
         */
        private DSColumn getPreviousDSColumn(DSColumn ds) {
            // Mirror of getNextDSColumn that steps to the preceding column; the first column gives
            // null.
            if (ds == null) {
                return null;
            }
            DSColumn out = null;
            try {
                out = (DSColumn) ds.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                return null;
            }
            TableData td = null;
            td = r.getTableData(ds.getDSName());
            if (td == null) {
                td = (TableData) DesignerContext.getTableDataNameMap().get(ds.getDSName());
            }
            if (td == null) {
                return null;
            }
            int columnCount = td.getColumnCount();
            for (int i = 0; i < columnCount; i++) {
                if (td.getColumnName(i).equals(ds.getColumnName()) && i != 0) {
                    out.setColumn(Column.createColumn(td.getColumnName(i - 1)));
                    return out;
                }
            }
            return null;
        }

        /**
         * 是否是最后一列
         *
         * @param ds DSColumn
         * @return true if it's the last column
         */
        private boolean whetherIsLastOne(DSColumn ds) {
            // False for a null column or one without a data-set name. Otherwise the table is
            // looked up in the same report-then-designer order, and the answer comes from
            // Column.isLastColumn.
            boolean whetherIsLastOne = false;
            if (ds == null || ds.getDSName() == null) {
                return whetherIsLastOne;
            }
            TableData td = null;
            td = r.getTableData(ds.getDSName());
            if (td == null) {
                td = (TableData) DesignerContext.getTableDataNameMap().get(ds.getDSName());
            }
            whetherIsLastOne = Column.isLastColumn(ds.getColumn(), td);

            return whetherIsLastOne;
        }

        /**
         * 是否是第一列
         *
         * @param ds DSColumn
         * @return true if it's the first column
         */
        private boolean whetherIsFirstOne(DSColumn ds) {
            // Same lookup as whetherIsLastOne, answered by Column.isFirstColumn.
            boolean whetherIsFirstOne = false;
            if (ds == null || ds.getDSName() == null) {
                return whetherIsFirstOne;
            }
            TableData td = null;
            td = r.getTableData(ds.getDSName());
            if (td == null) {
                td = (TableData) DesignerContext.getTableDataNameMap().get(ds.getDSName());
            }
            whetherIsFirstOne = Column.isFirstColumn(ds.getColumn(), td);

            return whetherIsFirstOne;
        }

        /**
         * 对 =A1 及 =函数名(A1,B2) 这样的简单公式进行序列化，其中所有符号都是半角
         *
         * @param f       被序列化的公式
         * @param srcm    源行
         * @param srcn    源列
         * @param targetm 目标行
         * @param targetn 目标列
         * @return Formula  序列化后的公式
         */
        private Formula generateSimpleFormula(Formula f, int srcm, int srcn, int targetm, int targetn) {
            // The result keeps the source's reserve-execute flag. Its content is replaced by the
            // rewritten text, or null is returned when the formula cannot be rewritten.
            Formula nf = new Formula();
            nf.setContent(f.getContent());
            nf.setReserveExecute(f.isReserveExecute());

            String s = f.getContent();
            int fl = s.indexOf('(');
            // More than one '(' means nested or repeated calls, which are not rewritten.
            if (fl != s.lastIndexOf('(')) {
                return null;  //不支持同一公式中嵌套2次函数的公式智能填充
            }
            int ll = s.lastIndexOf(')');
            // The function path is taken whenever the text has a '(' or a ')'; only text with
            // neither goes to the plain-reference path.
            if (fl != -1 || fl != ll) {  //如果存在参数表（有括号），执行此段。

                /*
                 *   对于公式带函数：
                 *   必须是   = 函数名 （参数列表）   不允许嵌套   （所有参量应是单元格sheet坐标系中）
                 *   解析思路：先顺序找出参量列表   然后再分析其对齐情况
                 */
                List lCRS = new ArrayList();
                // Each argument is the text between '(' or ',' and the next ',' or ')'. It is
                // split at its first digit into column letters and a 1-based row number, then
                // stored 0-based. For example "B12" gives row index 11. An argument with no digit,
                // or whose row part is not all digits, makes the method return null.
                int pre = fl;
                // Each ',' between the brackets closes one argument. The last argument, ended by
                // ')', is handled after the loop.
                for (int i = fl; i < ll; i++) {
                    if (s.charAt(i) == ',') {//找到一个分割字符，我们取出一个参量
                        String refer = s.substring(pre + 1, i);
                        int firstDigitPos = -1;
                        for (int j = 0; j < refer.length(); j++) {
                            char c = refer.charAt(j);
                            if (c >= '0' && c <= '9') {
                                firstDigitPos = j;
                                break;
                            }
                        }
                        if (firstDigitPos < 0 || !refer.substring(firstDigitPos).matches("\\d+")) {
                            return null;
                        }
                        String sr = refer.substring(0, firstDigitPos);
                        String sc = refer.substring(firstDigitPos);
                        int n = BaseCoreUtils.convertABCToInt(sr) - 1;
                        int m = new Integer(sc).intValue() - 1;
                        lCRS.add(new ColumnRow(n, m));
                        pre = i;
                    }
                }
                String refer = s.substring(pre + 1, ll);
                int firstDigitPos = -1;
                for (int j = 0; j < refer.length(); j++) {
                    char c = refer.charAt(j);
                    if (c >= '0' && c <= '9') {
                        firstDigitPos = j;
                        break;
                    }
                }
                if (firstDigitPos < 0 || !refer.substring(firstDigitPos).matches("\\d+")) {
                    return null;
                }
                String sr = refer.substring(0, firstDigitPos);
                String sc = refer.substring(firstDigitPos);
                int n = BaseCoreUtils.convertABCToInt(sr) - 1;
                int m = new Integer(sc).intValue() - 1;
                lCRS.add(new ColumnRow(n, m));
                //以上我们取出参量列表，现在准备一个新的Formula
                StringBuffer sb = new StringBuffer();
                // The rebuilt text starts after the first character, so it keeps the function name
                // but not the leading '='.
                sb.append(s.substring(1, fl));  //取前面部分 不包括开头的 =
                sb.append('(');          //压入括号
                if ((direction == DIRECTION_LEFT_TO_RIGHT) || (direction == DIRECTION_RIGHT_TO_LEFT)) //我们只处理向右或向左拖动的。
                {
                    // Horizontal drags shift each argument's column by targetn - srcn, never below
                    // 0, and keep its row. Dragging a call over column indexes 0 and 1 two columns
                    // to the right gives indexes 2 and 3.
                    for (int i = 0; i < lCRS.size(); i++) {
                        ColumnRow cr = new ColumnRow();
                        ColumnRow cr1 = (ColumnRow) lCRS.get(i);
                        cr.setRow(cr1.getRow());
                        cr.setColumn(cr1.getColumn() + targetn - srcn >= 0 ? cr1.getColumn() + targetn - srcn : 0);
                        sb.append(cr.toSheetString());
                        if (i == lCRS.size() - 1) {
                            sb.append(')');
                        } else {
                            sb.append(',');
                        }
                    }
                    nf.setContent(new String(sb));
                    return nf;

                } else if ((direction == DIRECTION_UP_TO_DOWN) || (direction == DIRECTION_DOWN_TO_UP)) //我们只处理向上或向下拖动的。
                {
                    // Vertical drags shift each row by targetm - srcm, clamped at 0, so a
                    // reference at row index 0 dragged up by two stays at 0.
                    for (int i = 0; i < lCRS.size(); i++) {
                        ColumnRow cr = new ColumnRow();
                        ColumnRow cr1 = (ColumnRow) lCRS.get(i);
                        cr.setRow(cr1.getRow() + targetm - srcm >= 0 ? cr1.getRow() + targetm - srcm : 0);
                        cr.setColumn(cr1.getColumn());
                        sb.append(cr.toSheetString());
                        if (i == lCRS.size() - 1) {
                            sb.append(')');
                        } else {
                            sb.append(',');
                        }
                    }
                    nf.setContent(new String(sb));
                    return nf;
                }


            } else //那么处理非函数的公式
            {
                // Everything up to the first '=' is dropped; what remains must be letters followed
                // by digits.
                if (s.startsWith("=")) //在格式标准下，始终是
                {
                    s = s.substring(s.indexOf("=") + 1);
                }
                if (s.matches("[a-zA-Z]+\\d+")) { //That's the form A1 only.
                    ColumnRow cr = BaseUtils.convertCellStringToColumnRow(s);
                    if ((direction == DIRECTION_LEFT_TO_RIGHT) || (direction == DIRECTION_RIGHT_TO_LEFT)) { //我们只处理向右或向左拖动的。

                        // The column is shifted by targetn - srcn, clamped at 0, and the row is
                        // unchanged.
                        ColumnRow cr1 = new ColumnRow();
                        cr1.setRow(cr.getRow());
                        cr1.setColumn(cr.getColumn() + targetn - srcn >= 0 ? cr.getColumn() + targetn - srcn : 0);
                        nf.setContent(BaseUtils.convertColumnRowToCellString(cr1));
                        return nf;
                    } else if ((direction == DIRECTION_UP_TO_DOWN) || (direction == DIRECTION_DOWN_TO_UP)) { //我们只处理向上或向下拖动的。

                        // A reference at row index 2 dragged down two rows moves to row index 4.
                        // The new content is the cell string alone, without '='.
                        ColumnRow cr1 = new ColumnRow();
                        cr1.setRow(cr.getRow() + targetm - srcm >= 0 ? cr.getRow() + targetm - srcm : 0);
                        cr1.setColumn(cr.getColumn());
                        nf.setContent(new String(BaseUtils.convertColumnRowToCellString(cr1)));
                        return nf;
                    }
                }

            } //end else

            // Reached for an undefined direction, or for a plain formula that is not a single cell
            // reference.
            return null;

        }

        /**
         * 赋予单元格样式，这里以模板单元格样式为基准，并按其样式扩展
         *
         * @param ce   目标单元格
         * @param base 基准单元格
         */
        private void applyStyle(CellElement ce, CellElement base) {
            // With styles turned off the new cell keeps its default style; otherwise it receives
            // the base cell's style.
            if (isStyleSupported) {
                ce.setStyle(base.getStyle());
            }
        }

        /**
         * 智能填充时 有关横向伸缩。。。
         *
         * @param tgtCe 目标单元格
         * @param base  基准单元格
         * @param isLastOne 目标单元格所在列是否是表结构的末列（向上、向左时为首列）
         */
        private void applyExpandAttr(CellElement tgtCe, CellElement base, boolean isLastOne) {
            // Only data-set column cells are touched. The target's value is the same DSColumn
            // object that was set on it, so setType changes the filled cell directly.
            Object val1 = tgtCe.getValue();
            Object val2 = base.getValue();
            if (!(val1 instanceof DSColumn && val2 instanceof DSColumn)) {
                return;
            }
            DSColumn ds1 = (DSColumn) val1;
            DSColumn ds2 = (DSColumn) val2;
            CellExpandAttr attr1 = tgtCe.getCellExpandAttr();
            CellExpandAttr attr2 = base.getCellExpandAttr();
            // Downward and rightward, a GROUP base stays GROUP and a SELECT base makes the new
            // cell DEFAULT. Other types keep what the cloned column already had, and the flag
            // argument is not consulted.
            if (direction == DIRECTION_UP_TO_DOWN || direction == DIRECTION_LEFT_TO_RIGHT) //向下 向右一致
            {
                if (ds2.getType() == DSColumn.GROUP) {
                    ds1.setType(DSColumn.GROUP);
                } else if (ds2.getType() == DSColumn.SELECT) {
                    ds1.setType(DSColumn.DEFAULT);
                }
            }
            // Upward and leftward, a DEFAULT base makes the new cell SELECT when the flag is true,
            // which callers set from whetherIsFirstOne, and DEFAULT otherwise.
            if (direction == DIRECTION_DOWN_TO_UP || direction == DIRECTION_RIGHT_TO_LEFT) //向上 向左一致
            {
                if (ds2.getType() == DSColumn.GROUP) {
                    ds1.setType(DSColumn.GROUP);
                } else if (ds2.getType() == DSColumn.DEFAULT) {
                    if (isLastOne) //如果是表格的首列或末列
                    {
                        ds1.setType(DSColumn.SELECT);
                    } else {
                        ds1.setType(DSColumn.DEFAULT);
                    }
                }
            }
            // The expand direction always follows the base cell.
            attr1.setDirection(attr2.getDirection()); //遵照模板为准
            // For vertical fills whose base has expand direction 0 and type code 1, the new cell
            // gets an explicit parent in the base's column. That parent is the cell just above it
            // when filling down, and the cell just below it when filling up.
            if ((direction == DIRECTION_UP_TO_DOWN || direction == DIRECTION_DOWN_TO_UP) && (attr2.getDirection()
                    == 0) && (ds2.getType() == 1)) {
                ColumnRow parent;
                if (direction == DIRECTION_UP_TO_DOWN) {
                    parent = new ColumnRow(base.getColumn(), tgtCe.getRow() - 1); //上面的同列单元格
                } else {
                    parent = new ColumnRow(base.getColumn(), tgtCe.getRow() + 1); //下面的同列单元格
                }
                attr1.setUpParentDefault(false);
                attr1.setUpParentColumnRow(parent);
            }
        }


    }


}

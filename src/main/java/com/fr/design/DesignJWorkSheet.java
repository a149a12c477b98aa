/*
 * Worksheet component for the designer that extends JWorkSheet with the same three context menus
 * as the workbook component: one for the cell area, one for a row header and one for a column
 * header. Unlike the workbook component it registers no cell editors; construction only passes the
 * wrapped WorkSheet on. Each menu call builds a new JPopupMenu from freshly constructed action
 * objects. The row and column menus give their actions the clicked index and a point derived from
 * the mouse event. The cell menu branches on whether a floating element is selected.
 */
package com.fr.design;

import com.fr.cell.JWorkSheet;
import com.fr.design.actions.core.DeprecatedActionManager;
import com.fr.design.actions.edit.CopyAction;
import com.fr.design.actions.edit.CutAction;
import com.fr.design.actions.edit.DeleteAction;
import com.fr.design.actions.edit.InsertAction;
import com.fr.design.actions.edit.PasteAction;
import com.fr.design.actions.format.BarcodeAction;
import com.fr.design.actions.format.BorderAction;
import com.fr.design.actions.format.CellAttributeAction;
import com.fr.design.actions.format.CellWriteAttrAction;
import com.fr.design.actions.format.EditCellAction;
import com.fr.design.actions.format.FatherCellSetupAction;
import com.fr.design.actions.format.HighlightAction;
import com.fr.design.actions.format.MapAction;
import com.fr.design.actions.format.StyleAction;
import com.fr.design.actions.insert.HyperlinkAction;
import com.fr.design.actions.other.ColumnWidthAction;
import com.fr.design.actions.other.DeleteColumnAction;
import com.fr.design.actions.other.DeleteRowAction;
import com.fr.design.actions.other.InsertColumnAction;
import com.fr.design.actions.other.InsertRowAction;
import com.fr.design.actions.other.RowHeightAction;
import com.fr.report.WorkSheet;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * This class defines a worksheet shown in the designer.
 */
public class DesignJWorkSheet extends JWorkSheet {

    /**
     * 构造函数
     *
     * @param workSheet 工作sheet
     */
    public DesignJWorkSheet(WorkSheet workSheet) {
        // Only hands the sheet to JWorkSheet; no type-specific editors are mapped here.
        super(workSheet);
    }

    /**
     * 生成Poup菜单
     *
     * @param evt 事件
     * @return 一个Poup菜单
     */
    public JPopupMenu createPopupMenu(MouseEvent evt) {
        JPopupMenu newPopupMenu = new JPopupMenu();

        // A selected floating element takes priority over the cell selection. In that case its
        // shorter menu of edit, style, clipboard, delete and the ordering submenu is shown instead
        // of the cell menu.
        if (getSelectedFloatElement() != null) {
            newPopupMenu.add(new EditCellAction().getMenuItem());
            newPopupMenu.add(new StyleAction().getMenuItem());
            newPopupMenu.addSeparator();
            newPopupMenu.add(new CutAction().getMenuItem());
            newPopupMenu.add(new CopyAction().getMenuItem());
            newPopupMenu.add(new PasteAction().getMenuItem());
            newPopupMenu.addSeparator();
            newPopupMenu.add(new DeleteAction().getMenuItem());
            newPopupMenu.addSeparator();
            newPopupMenu.add(DeprecatedActionManager.getOrderMenu());
        } else {
            // Cell-area branch: the cell submenu first, then formatting and attribute actions,
            // clipboard actions, insert and delete, and a clear submenu built against this sheet.
            newPopupMenu.add(DeprecatedActionManager.getCellMenu());
            newPopupMenu.add(new EditCellAction().getMenuItem());
            newPopupMenu.add(new StyleAction().getMenuItem());
            newPopupMenu.add(new BorderAction().getMenuItem());
            newPopupMenu.add(new FatherCellSetupAction().getMenuItem());
            newPopupMenu.add(new CellWriteAttrAction().getMenuItem());
            newPopupMenu.add(new CellAttributeAction().getMenuItem());
            newPopupMenu.add(new HighlightAction().getMenuItem());
            newPopupMenu.add(new MapAction().getMenuItem());
            newPopupMenu.add(new BarcodeAction().getMenuItem());
            newPopupMenu.addSeparator();
            newPopupMenu.add(new CutAction().getMenuItem());
            newPopupMenu.add(new CopyAction().getMenuItem());
            newPopupMenu.add(new PasteAction().getMenuItem());
            newPopupMenu.addSeparator();
            newPopupMenu.add(new InsertAction().getMenuItem());
            newPopupMenu.add(new DeleteAction().getMenuItem());
            newPopupMenu.add(DeprecatedActionManager.getClearMenu(this));
        }
        // Appended after either branch, so the hyperlink entry is always the final item, preceded
        // by a separator.
        newPopupMenu.addSeparator();
        newPopupMenu.add(new HyperlinkAction().getMenuItem());
        return newPopupMenu;
    }

    /**
     * 生成行的Popup菜单
     *
     * @param evt 事件
     * @param row 行数
     * @return 行Popup菜单
     */
    public JPopupMenu createRowPopupMenu(MouseEvent evt, int row) {
        JPopupMenu newPopupMenu = new JPopupMenu();

        // Each row action is told the row index and a position offset by one pixel from the click;
        // for example, a click at (100, 40) becomes (101, 41). All three actions use the same
        // offset.
        InsertRowAction insertRowAction = new InsertRowAction();
        insertRowAction.setIndex(row);
        insertRowAction.setLocation(new Point(evt.getX() + 1, evt.getY() + 1));

        DeleteRowAction deleteRowAction = new DeleteRowAction();
        deleteRowAction.setIndex(row);
        deleteRowAction.setLocation(new Point(evt.getX() + 1, evt.getY() + 1));

        RowHeightAction rowHeightAction = new RowHeightAction();
        rowHeightAction.setIndex(row);
        rowHeightAction.setLocation(new Point(evt.getX() + 1, evt.getY() + 1));

        // Items are added only after all three actions are configured: insert, delete, a
        // separator, then row height.
        newPopupMenu.add(insertRowAction.getMenuItem());
        newPopupMenu.add(deleteRowAction.getMenuItem());
        newPopupMenu.addSeparator();
        newPopupMenu.add(rowHeightAction.getMenuItem());

        return newPopupMenu;
    }

    /**
     * 生成列的Popup菜单
     *
     * @param evt    事件
     * @param column 列数
     * @return 列Popup菜单
     */
    public JPopupMenu createColumnPopupMenu(MouseEvent evt, int column) {
        JPopupMenu newPopupMenu = new JPopupMenu();

        // Same pattern as the row menu, using the column index: a click at (5, 8) gives the
        // location (6, 9) for each of the three actions.
        InsertColumnAction insertColumnAction = new InsertColumnAction();
        insertColumnAction.setIndex(column);
        insertColumnAction.setLocation(new Point(evt.getX() + 1, evt.getY() + 1));

        DeleteColumnAction deleteColumnAction = new DeleteColumnAction();
        deleteColumnAction.setIndex(column);
        deleteColumnAction.setLocation(new Point(evt.getX() + 1, evt.getY() + 1));

        ColumnWidthAction columnWidthAction = new ColumnWidthAction();
        columnWidthAction.setIndex(column);
        columnWidthAction.setLocation(new Point(evt.getX() + 1, evt.getY() + 1));

        // Insert and delete come first, then a separator, then the column-width entry.
        newPopupMenu.add(insertColumnAction.getMenuItem());
        newPopupMenu.add(deleteColumnAction.getMenuItem());
        newPopupMenu.addSeparator();
        newPopupMenu.add(columnWidthAction.getMenuItem());

        return newPopupMenu;
    }
}

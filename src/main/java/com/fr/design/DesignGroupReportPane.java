/*
 * Editing pane for a GroupReport that builds three context menus from designer actions: one for
 * the cell grid or a selected floating element, one for row headers and one for column headers.
 * The constructor turns off endless rows and columns, attaches the report and only then calls
 * undoRecord, so the recorded state includes the report. Each menu method builds a new menu and
 * new action objects on every call.
 */
package com.fr.design;

import com.fr.cell.ReportPane;
import com.fr.design.actions.core.DeprecatedActionManager;
import com.fr.design.actions.edit.CopyAction;
import com.fr.design.actions.edit.CutAction;
import com.fr.design.actions.edit.DeleteAction;
import com.fr.design.actions.edit.InsertAction;
import com.fr.design.actions.edit.PasteAction;
import com.fr.design.actions.format.BarcodeAction;
import com.fr.design.actions.format.BorderAction;
import com.fr.design.actions.format.CellAttributeAction;
import com.fr.design.actions.format.EditCellAction;
import com.fr.design.actions.format.HighlightAction;
import com.fr.design.actions.format.MapAction;
import com.fr.design.actions.format.RemoveColumnAction;
import com.fr.design.actions.format.RemoveRowAction;
import com.fr.design.actions.format.StyleAction;
import com.fr.design.actions.format.addrow.AddColumnAfterAction;
import com.fr.design.actions.format.addrow.AddColumnBeforeAction;
import com.fr.design.actions.format.addrow.AddRowAfterAction;
import com.fr.design.actions.format.addrow.AddRowBeforeAction;
import com.fr.design.actions.insert.HyperlinkAction;
import com.fr.design.actions.other.ColumnWidthAction;
import com.fr.design.actions.other.DeleteColumnAction;
import com.fr.design.actions.other.InsertColumnAction;
import com.fr.design.actions.other.RowHeightAction;
import com.fr.design.actions.report.ReportTableDataAction;
import com.fr.report.GroupReport;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * 查询设计界面
 */
public class DesignGroupReportPane extends ReportPane {

    /**
     * 构造函数
     * @param baseReport 表格
     */
    public DesignGroupReportPane(GroupReport baseReport) {
        super();
        this.setRowEndless(false);
        this.setColumnEndless(false);

        this.setReport(baseReport);
        this.undoRecord();
    } 

    /**
     * 取得弹出界面
     * @param evt 鼠标事件
     * @return Popoup菜单
     */
    public JPopupMenu createPopupMenu(MouseEvent evt) {
    	 JPopupMenu popupMenu = new JPopupMenu();
		 // A selected floating element takes priority and gets a short menu of style, clipboard,
		 // delete and ordering items, with none of the grid editing entries.
		 if(this.getSelectedFloatElement()!=null){
	        // Here the StyleAction itself is added, while the cell branch adds its menu item.
	        popupMenu.add(new StyleAction());
	        popupMenu.addSeparator();
	        popupMenu.add(new CutAction().getMenuItem());
	        popupMenu.add(new CopyAction().getMenuItem());
	        popupMenu.add(new PasteAction().getMenuItem());
	        popupMenu.addSeparator();
	        popupMenu.add(new DeleteAction().getMenuItem());
	        popupMenu.addSeparator();
	        popupMenu.add(DeprecatedActionManager.getOrderMenu());
		 }
		 else{
	        // With no floating element selected, the menu covers the cell selection: cell submenu,
	        // formatting actions, group-report row insertion, row and column insert and remove,
	        // report table data, clipboard, insert, delete and clear.
	        popupMenu.add(DeprecatedActionManager.getCellMenu());
	        popupMenu.add(new EditCellAction().getMenuItem());
	        popupMenu.add(new StyleAction().getMenuItem());
	        popupMenu.add(new BorderAction().getMenuItem());
	        popupMenu.add(new CellAttributeAction().getMenuItem());
	        popupMenu.add(new HighlightAction().getMenuItem());
	        popupMenu.add(new MapAction().getMenuItem());
	        popupMenu.add(new BarcodeAction().getMenuItem());
	        popupMenu.addSeparator();
	        // Requires getReport to still return a GroupReport, as the constructor set it.
	        popupMenu.add(DeprecatedActionManager.getGroupReportAddRowMenu((GroupReport)getReport()));
	        popupMenu.addSeparator();
	        popupMenu.add(new AddRowBeforeAction().getMenuItem());
	        popupMenu.add(new AddRowAfterAction().getMenuItem());
	        popupMenu.addSeparator();
	        popupMenu.add(new AddColumnBeforeAction().getMenuItem());
	        popupMenu.add(new AddColumnAfterAction().getMenuItem());
	        popupMenu.addSeparator();
	        popupMenu.add(new RemoveRowAction().getMenuItem());
	        popupMenu.add(new RemoveColumnAction().getMenuItem());
	        popupMenu.addSeparator();
	        popupMenu.add(new ReportTableDataAction().getMenuItem());
	        popupMenu.addSeparator();
	        popupMenu.add(new CutAction().getMenuItem());
	        popupMenu.add(new CopyAction().getMenuItem());
	        popupMenu.add(new PasteAction().getMenuItem());
	        popupMenu.addSeparator();
	        popupMenu.add(new InsertAction().getMenuItem());
	        popupMenu.add(new DeleteAction().getMenuItem());
	        popupMenu.add(DeprecatedActionManager.getClearMenu(this));
		 }
        // The hyperlink item follows both branches, so floating elements and cells alike end with
        // it.
        popupMenu.addSeparator();
        popupMenu.add(new HyperlinkAction().getMenuItem());

        return popupMenu;
    }
    
    //右击直接弹出的POP菜单
    public JPopupMenu createRowPopupMenu(MouseEvent evt, int currentRow) {
        JPopupMenu popupMenu = new JPopupMenu();
        // The row-height action gets the clicked row and a point one pixel right of and below the
        // mouse position.
        RowHeightAction rhaction = new RowHeightAction();
        rhaction.setIndex(currentRow);
        rhaction.setLocation(new Point(evt.getX() + 1, evt.getY() + 1));

        // The row header menu repeats the cell menu's row and column editing section and ends with
        // the row-height item instead of clipboard entries.
        popupMenu.add(DeprecatedActionManager.getGroupReportAddRowMenu((GroupReport)getReport()));
        popupMenu.addSeparator();
        popupMenu.add(new AddRowBeforeAction().getMenuItem());
        popupMenu.add(new AddRowAfterAction().getMenuItem());
        popupMenu.addSeparator();
        popupMenu.add(new AddColumnBeforeAction().getMenuItem());
        popupMenu.add(new AddColumnAfterAction().getMenuItem());
        popupMenu.addSeparator();
        popupMenu.add(new RemoveRowAction().getMenuItem());
        popupMenu.add(new RemoveColumnAction().getMenuItem());
        popupMenu.addSeparator();
        popupMenu.add(rhaction.getMenuItem());

        return popupMenu;
    }
    /**
     * Builds the column header menu from three actions, each given the clicked column and the
     * mouse position shifted by one pixel in x and y.
     */
    public JPopupMenu createColumnPopupMenu(MouseEvent evt, int currentColumn) {
        JPopupMenu popupMenu = new JPopupMenu();
	    InsertColumnAction iaction = new InsertColumnAction();
	    iaction.setIndex(currentColumn);
	    iaction.setLocation(new Point(evt.getX() + 1, evt.getY() + 1));

	    DeleteColumnAction delaction = new DeleteColumnAction();
	    delaction.setIndex(currentColumn);
	    delaction.setLocation(new Point(evt.getX() + 1, evt.getY() + 1));
		    
	    ColumnWidthAction caction = new ColumnWidthAction();
	    caction.setIndex(currentColumn);
	    caction.setLocation(new Point(evt.getX() + 1, evt.getY() + 1));
		    
		// Insert and delete share the first group; the width item sits after a separator.
		popupMenu.add(iaction.getMenuItem());
		popupMenu.add(delaction.getMenuItem());//del aciton
		popupMenu.addSeparator();
		popupMenu.add(caction.getMenuItem());

		return popupMenu;
   }
}

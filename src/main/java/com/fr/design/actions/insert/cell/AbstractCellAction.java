/*
 * Base for actions that put a typed value into the selected cell. Subclasses supply the value
 * class through getCellValueClass. After an undo, executeUndoAction recalculates default parents
 * on the worksheet for the serial number and data column actions, then reopens the cell editor for
 * that class at the selection's edit cell. The enabled state comes from ActionUtils, and
 * subclasses narrow it further.
 */
package com.fr.design.actions.insert.cell;

import com.fr.cell.CellSelection;
import com.fr.cell.ReportPane;
import com.fr.design.JReportInternalFrame;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.core.DesignerContext;
import com.fr.design.core.DesignerHelper;
import com.fr.design.gui2.core.DesignUtils;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.core.SheetHelper;

import java.util.EventObject;

/**
 * Action of modifying cell (EG. Modify cell type)
 */

public abstract class AbstractCellAction extends UndoableAction {

	public boolean executeAction(
		EventObject e
	) {
		// Returns false whether or not a report pane is found.
		ReportPane reportPane = this.getReportPane();
		if(reportPane == null) return false;

		return false;
	}
	
	/**
	 * Gives the undo path the editor type to open; the shown subclasses load it by name through
	 * reflection.
	 */
	public abstract Class getCellValueClass();

	/**
	 * Undo action.
	 * @param e	Event
	 */
	protected void executeUndoAction(java.util.EventObject e) {
		// The inherited undo runs before any parent recalculation or editing below.
		super.executeUndoAction(e);
		
		JReportInternalFrame ui = DesignerHelper.getReportFrame(DesignerContext.getDesignerFrame());
		if (ui == null) {
			return;
		} 
		
		final ReportPane reportPane = ui.getReportPane();
		final Report report = reportPane.getReport();
		// A worksheet is handled directly. For a workbook, only its selected report is used, and
		// only when that report is a worksheet.
		if(report != null && report instanceof WorkSheet && 
				(this instanceof LinearDSColumnCellAction || this instanceof ExpandNumberCellAction)){
			SheetHelper.calculateDefaultParent((WorkSheet)report);
		} else if(report != null && report instanceof WorkBook &&
				((WorkBook)report).getSelectedReport() instanceof WorkSheet){
			if(this instanceof LinearDSColumnCellAction || this instanceof ExpandNumberCellAction){
				SheetHelper.calculateDefaultParent((WorkSheet)((WorkBook)report).getSelectedReport());
			}
		}
		
		CellSelection cellSelection = reportPane.getCellSelection();
		if (cellSelection == null) {
			return;
		}

		// Reopens editing at the selection's edit cell with this action's value class. For
		// example, edit column 2 and row 5 reopen the editor at that cell.
		DesignUtils.gridStartCellEditingAt(reportPane.getGrid(),
										   cellSelection.getEditColumn(), cellSelection.getEditRow(),
										   this.getCellValueClass());
	}

	public void update() {
		ActionUtils.checkContainReportEnabled(this);
	}

}

/*
 * Opens the expansion dialog for the cell being edited and copies its settings onto every cell in
 * the selection rectangle. Cells that are absent are created first. Before the dialog is
 * populated, SheetHelper.calculateDefaultParent runs on the active WorkSheet: either the report
 * itself, or the selected report of a WorkBook. update() keeps the action enabled only when the
 * base check passes, the active report resolves to a WorkSheet and a cell selection exists.
 */
package com.fr.design.actions.other;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.CellSelection;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.core.DesignerContext;
import com.fr.design.core.DesignerHelper;
import com.fr.design.gui2.core.DSColumnExpandDialog;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.core.SheetHelper;

import java.util.EventObject;

import javax.swing.SwingUtilities;

public class DSColumnExpandAction extends UndoableAction {
	
	public DSColumnExpandAction() {
		this.setName(Inter.getLocText("Expand")); 
		this.setMnemonic('E');                     
		this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/expand/cellAttr.gif"));
	}
	
	public boolean executeAction(EventObject evt){
		ReportPane reportPane = getReportPane();
		if (reportPane == null) {
			return false;
		}
        // The window that holds the report pane owns the dialog. The dialog becomes visible only
        // after populate has been called.
        DSColumnExpandDialog dlg = DSColumnExpandDialog.showWindow(SwingUtilities.getWindowAncestor(reportPane));

		// This stays null if there is no selection or no cell exists at the edit position, and
		// populate then receives null.
		CellElement ce = null;
		CellSelection cs = reportPane.getCellSelection();
		if(cs != null) {
			// The dialog's starting values come from the edit cell rather than from the
			// selection's top-left corner.
			int column = cs.getEditColumn();
			int row = cs.getEditRow();
			Report report = reportPane.getReport();
			ce = report.getCellElement(column, row);

			// Default parents are computed before populate sees the report. For a WorkBook, this
			// happens only if its selected report is a WorkSheet.
			if(report != null) {
				if(report instanceof WorkSheet) {
					SheetHelper.calculateDefaultParent((WorkSheet)report);
				} else if (report instanceof WorkBook) {
					if(((WorkBook)report).getSelectedReport() instanceof WorkSheet) {
						SheetHelper.calculateDefaultParent((WorkSheet)(((WorkBook)report).getSelectedReport()));
					}
				}
			}

		}
        dlg.populate(reportPane.getReport(), ce); 
		dlg.setVisible(true);

		// A return value of 0 counts as confirmation. Other values return false with no cell
		// changed.
		if (dlg.getReturnValue() == 0) {
			Report report = reportPane.getReport();
			// Cells are visited row by row. For example, column 4 and row 1 with column span 1 and
			// row span 2 update (4,1) and then (4,2).
			for(int rowOffset= 0; rowOffset < cs.getRowSpan(); rowOffset++ ){
				for(int columnOffset= 0; columnOffset < cs.getColumnSpan(); columnOffset++ ){
					int column = columnOffset + cs.getColumn();
					int row = rowOffset + cs.getRow();
					ce = report.getCellElement(column, row);
					// Absent cells are created and added, so each position in the rectangle
					// receives the dialog's settings.
					if(ce == null){
						ce = new CellElement(column, row);
						report.addCellElement(ce, false);
					}
					dlg.update(ce);
				}
			}
			return true;
		}
		return false;
	}
    
    /**
     * The base check runs first. The conditions after it can only disable the action.
     */
    public void update() {
        ActionUtils.checkContainReportEnabled(this);
        
        if(isEnabled()) {
            ReportPane reportPane = DesignerHelper.getReportFrame(DesignerContext.getDesignerFrame()).getReportPane();
            Report report = reportPane.getReport();
            // For a workbook, its selected sheet decides whether the action is enabled.
            if(report instanceof WorkBook) {
                report = ((WorkBook)report).getSelectedReport();
            }
            if(!(report instanceof WorkSheet)) {
            	this.setEnabled(false);
            	return;
            }
            
            if(reportPane.getCellSelection() == null) {
                this.setEnabled(false);
            }

        } 
    }    

	
}

/*
 * Freezes the active report pane at its edit cell: actionPerformed passes the edit column and row
 * of the cell selection to setFrozenColumn and setFrozenRow. update enables the action only for a
 * worksheet whose frozen column and row are both 0, so it is not offered while something is
 * already frozen.
 */
package com.fr.design.actions.window;

import com.fr.base.Inter;
import com.fr.cell.CellSelection;
import com.fr.cell.ReportPane;
import com.fr.design.JReportInternalFrame;
import com.fr.design.actions.ReportAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.core.DesignerContext;
import com.fr.design.core.DesignerHelper;
import com.fr.report.WorkSheet;

import java.awt.event.ActionEvent;

/**
 * 冻结
 */
public class FrozenWindowAction extends ReportAction {
	
    public FrozenWindowAction() {
    	this.setName(Inter.getLocText("M_Window-Frozen_Window"));
         this.setMnemonic('F');
    }

    /**
     *  动作
     */
    public void actionPerformed(ActionEvent e) {
        JReportInternalFrame reportFrame = DesignerHelper.getReportFrame(DesignerContext.getDesignerFrame());

        if (reportFrame == null) {
            return;
        }

        ReportPane reportPane = reportFrame.getReportPane();
        CellSelection selection = reportPane.getCellSelection();
        int col = selection.getEditColumn();
        int row = selection.getEditRow();
        // Negative edit positions are clamped to 0, so an edit cell at column 2, row 3 sets frozen
        // column 2 and frozen row 3.
        col = (col < 0) ? 0 : col;
        row = (row < 0) ? 0 : row;
        
        // When both are 0 the call is skipped, since 0 and 0 is the state that update treats as
        // unfrozen.
        if(col != 0 || row != 0){
            reportPane.setFrozenColumn(col);
            reportPane.setFrozenRow(row);
        }
    }

    /**
     *  更新
     */
    public void update() {
        // Every path below sets enabled again, so the shared check only gives a starting value.
        ActionUtils.checkContainReportEnabled(this);
        JReportInternalFrame reportFrame = DesignerHelper.getReportFrame(DesignerContext.getDesignerFrame());

        if (reportFrame == null) {
            this.setEnabled(false);
            return;
        }

        ReportPane reportPane = reportFrame.getReportPane();
        int col = reportPane.getFrozenColumn();
        int row = reportPane.getFrozenRow();

        if (reportPane.getReport() instanceof WorkSheet) {
            if (col != 0 || row != 0) {
                this.setEnabled(false);
            } else {
                this.setEnabled(true);
            }
            
        } else {
            this.setEnabled(false);
        }
    }
}

/*
 * Provides an undoable designer action that edits the conditional highlight group of the selected
 * cells. executeAction requires a pane, no selected floating element and a report, then fetches or
 * builds the edit cell and fills the dialog from it. On confirmation it adds that cell if the
 * position is still empty and assigns the dialog's group to each existing cell in the selected
 * rectangle. update disables the action when the designer's report pane has no cell selection.
 */
package com.fr.design.actions.format;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.CellSelection;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.core.DesignerContext;
import com.fr.design.core.DesignerHelper;
import com.fr.design.dialog.HighlightDialog;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.highlight.HighlightGroup;

import java.util.EventObject;

/**
 * 条件属性的Action
 */
public class HighlightAction extends UndoableAction {
    public HighlightAction() {
        this.setName(Inter.getLocText("M_Format-Cell_Highlight"));
        this.setMnemonic('H');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_format/highlight.png"));
    }

    /* (non-Javadoc)
     * @see com.fr.design.actions.UndoableAction#executeAction(java.util.EventObject)
     * <p/>
     * 条件属性编辑
     */
    public boolean executeAction(EventObject event) {
        ReportPane tablePane = this.getReportPane();

        // Without a pane there is no selection or report to work on, so nothing is changed.
        if (tablePane == null) {
            return false;
        }

        if (tablePane.getSelectedFloatElement() != null) {
            return false;
        }
        HighlightDialog dialog = HighlightDialog.showWindow(DesignerContext.getDesignerFrame());
        CellSelection sel = tablePane.getCellSelection();
        Report tplt = tablePane.getReport();
        
        if(tplt == null){
        	return false;
        }
        
        CellElement cellEle = tplt.getCellElement(sel.getEditColumn(), sel.getEditRow());
        // The edit cell is created before the dialog opens, but it is only added to the report
        // when the dialog is confirmed.
        if(cellEle == null){
        	cellEle = new CellElement(sel.getEditColumn(), sel.getEditRow());
        }
        
        // The dialog receives the report together with the edit cell's current group.
        dialog.populate(tplt, cellEle.getHighlightGroup());
        dialog.setVisible(true);
        if (dialog.getReturnValue() == 0) {

                // Re-reading the report decides whether the cell built before the dialog still
                // needs adding; an existing cell is left in place.
                if (tplt.getCellElement(sel.getEditColumn(), sel.getEditRow()) == null) {
                    tplt.addCellElement(cellEle);
                }
                // 将条件属性应用到选中区域内的所有单元格
                HighlightGroup hlg = dialog.update();
                // The loop covers rows row to row+rowSpan-1 and columns column to
                // column+columnSpan-1; for example, an edit cell at column 2, row 3 with a column
                // span of 2 and a row span of 3 visits columns 2 and 3 of rows 3, 4 and 5.
                int rowSpan = sel.getRowSpan();
                int columnSpan = sel.getColumnSpan();

                int row = sel.getEditRow(), column = sel.getEditColumn();
                for (int i = row; i < row + rowSpan; i++) {
                    for (int j = column; j < column + columnSpan; j++) {
                        // getCellElement takes the column first, hence (j, i). Empty positions are
                        // skipped, so only the edit cell can be created; the rest of the rectangle
                        // gets the group only where cells already exist, and all of them receive
                        // the one hlg reference.
                        CellElement ce = tplt.getCellElement(j, i);
                        if (ce != null) {
                            ce.setHighlightGroup(hlg);
                        }
                    }
                }
                
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否可用
     */
    public void update() {
        ActionUtils.checkContainReportEnabled(this);
        if (this.isEnabled()) {
            ReportPane reportPane = DesignerHelper.getReportFrame(DesignerContext.getDesignerFrame()).getReportPane();

            if (reportPane.getCellSelection() == null) {
                this.setEnabled(false);
            }
        }
    }
}

/*
 * Deletes whole rows or columns under the current cell selection after a row/column dialog asks
 * which. When there is no cell selection, it clears the selected float element instead. It runs as
 * an undoable action, and its enabled state comes from the shared report-presence check.
 */
package com.fr.design.actions.edit;

import com.fr.base.Inter;
import com.fr.cell.CellSelection;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.core.DesignerContext;
import com.fr.design.core.RowColumnDialog;
import com.fr.report.Report;

import java.util.EventObject;

/**
 *  @Description: 编辑 删除
 */
public class DeleteAction extends UndoableAction {
    public DeleteAction() {
        this.setName(Inter.getLocText("M_Edit-Delete") + "...");
        this.setMnemonic('D');
    }

    public boolean executeAction(EventObject evt) {
        ReportPane reportPane = this.getReportPane();
        if (reportPane == null) {
            return false;
        }
        Report report = reportPane.getReport();
        CellSelection selection = reportPane.getCellSelection();
        if (selection != null) {
            RowColumnDialog dlg = new RowColumnDialog(DesignerContext.getDesignerFrame());
            dlg.setTitle(Inter.getLocText("Delete"));
            dlg.setVisible(true);
            // Any return value other than 0 aborts without touching the report.
            if (dlg.getReturnValue() != 0)
                return false;
            // The range runs from the selection's first row or column to start plus span, so a
            // selection at row 3 spanning 2 rows calls removeRowRange(3, 5).
            if (dlg.isEntireRow())
                report.removeRowRange(selection.getRow(), selection.getRow() + selection.getRowSpan());
            else
                report.removeColumnRange(selection.getColumn(), selection.getColumn() + selection.getColumnSpan());
            return true;
        } else {
            // With no cell selection, the delete falls back to clearAll, but only when a float
            // element is selected; otherwise it returns false.
            if (reportPane.getSelectedFloatElement() != null) {
                return reportPane.clearAll();
            }
        }
        return false;
    }

    @Override
    public void update() {
        ActionUtils.checkContainReportEnabled(this);
    }
}

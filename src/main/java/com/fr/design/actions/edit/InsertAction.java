/*
 * Inserts blank rows or columns at the start of the current cell selection, one for each selected
 * row or column, after a row/column dialog asks which. It runs as an undoable action. Without a
 * cell selection it changes nothing and returns false.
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
 *  @Description: 编辑 插入
 */
public class InsertAction extends UndoableAction {
    public InsertAction() {
        this.setName(Inter.getLocText("M-Insert") + "...");
        this.setMnemonic('I');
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
            dlg.setTitle(Inter.getLocText("Insert"));
            dlg.setVisible(true);
            // Only a return value of 0 lets the insertion go ahead.
            if (dlg.getReturnValue() != 0)
                return false;
            if (dlg.isEntireRow()) {
                int row = selection.getRow();
                int length = selection.getRowSpan();
                // Every pass inserts at the same index, so the number inserted equals the span:
                // row 4 with span 3 calls insertRow(4) three times and pushes the old rows down by
                // three. The loop variable only counts passes.
                for (int i = length - 1; i >= 0; i--)
                    report.insertRow(row);
            } else {
                int column = selection.getColumn();
                int length = selection.getColumnSpan();
                for (int i = length - 1; i >= 0; i--)
                    report.insertColumn(column);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void update() {
        ActionUtils.checkContainReportEnabled(this);
    }

}

/*
 * Provides an undoable designer action that edits the note of the current edit cell through a
 * modal dialog. executeAction fills the dialog from the existing cell's note, shows it, and on
 * confirmation writes the dialog's result back, creating and adding the cell first if the grid had
 * none there. After ActionUtils.checkContainReportEnabled sets the enabled state, update also
 * disables the action when the designer's report pane has no cell selection.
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
import com.fr.design.dialog.HiddenNoteDialog;
import com.fr.report.CellElement;
import com.fr.report.Report;

import java.util.EventObject;

/**
 * 单元格批注的Action
 */
public class HiddenNoteAction extends UndoableAction {
    public HiddenNoteAction() {
        this.setName(Inter.getLocText("Cell-Hidden_Cell_Note"));
        this.setMnemonic('N');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_format/note.png"));
    }


    /**
     * 通过该Action编辑的时候是否能够使TemplatePane区域发生改变
     *
     * @param event 事件
     * @return 是否能够编辑
     */
    public boolean executeAction(EventObject event) {
        ReportPane tablePane = this.getReportPane();
        // When a floating element is selected, no note is edited and false tells the caller
        // nothing changed.
        if (tablePane.getSelectedFloatElement() != null) {
            return false;
        }
        HiddenNoteDialog dialog = HiddenNoteDialog.showWindow(DesignerContext.getDesignerFrame());
        CellSelection sel = tablePane.getCellSelection();
        Report tplt = tablePane.getReport();
        // Only the edit cell of the selection is looked up; other cells in a multi-cell selection
        // are left as they are.
        CellElement cellEle = tplt.getCellElement(sel.getEditColumn(), sel.getEditRow());
        // A null cell means the position is empty, so the dialog keeps its default content.
        if (cellEle != null) {
            dialog.populate(cellEle.getNote());
        }

        dialog.setVisible(true);
        // A return value of 0 is treated as confirmation; any other value leaves the report
        // unchanged and returns false.
        if (dialog.getReturnValue() == 0) {
            // The cell is created and added only on confirmation, so cancelling never leaves an
            // empty cell element behind.
            if (cellEle == null) {
                cellEle = new CellElement(sel.getEditColumn(), sel.getEditRow());
                tplt.addCellElement(cellEle);
            }
            cellEle.setNote(dialog.update());
            return true;
        }
        return false;
    }

    /**
     * 是否可用
     */
    public void update() {

        ActionUtils.checkContainReportEnabled(this);
        if (this.isEnabled()) {
            // The selection is checked on the pane of the designer frame's report frame, not on
            // the action's own pane.
            ReportPane reportPane = DesignerHelper.getReportFrame(DesignerContext.getDesignerFrame()).getReportPane();

            if (reportPane.getCellSelection() == null) {
                this.setEnabled(false);
            }
        }
    }
}

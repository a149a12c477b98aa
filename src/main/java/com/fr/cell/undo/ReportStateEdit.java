/*
 * Restores a ReportPane to one of two report snapshots as a Swing undoable edit: undo applies the
 * old state and redo applies the new one. The super calls keep AbstractUndoableEdit's done/undone
 * bookkeeping and throw when the calls come out of order. applying a state clones its report
 * before installing it, restores selection, float element and scroll positions, and repaints.
 * After that, the pane is told which state is current.
 */
package com.fr.cell.undo;

import com.fr.base.core.FRCoreContext;
import com.fr.cell.ReportPane;
import com.fr.report.Report;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * This class represents a report state edit as UndoableEdit.
 */

public class ReportStateEdit extends AbstractUndoableEdit {
    private ReportPane reportPane;
    private ReportState oldReportState;
    private ReportState newReportState;

    public ReportStateEdit(ReportPane reportPane, ReportState oldReportState, ReportState newReportState) {
        this.reportPane = reportPane;
        this.oldReportState = oldReportState;
        this.newReportState = newReportState;
    }


    /**
     * Undo
     * @exception CannotUndoException 不能撤销异常
     */
    public void undo() throws CannotUndoException {
        // Runs before the null check, so an edit with no old state still counts as undone.
        super.undo();

        if(oldReportState == null) {
            return;
        }

        applyReportState(this.oldReportState);
        this.reportPane.setCurrentReportState(this.oldReportState);
    }

    /**
     * Redo
     * @exception CannotRedoException 不能重做异常
     */
    public void redo() throws CannotRedoException {
        super.redo();

        if(newReportState == null) {
            return;
        }

        applyReportState(this.newReportState);
        this.reportPane.setCurrentReportState(newReportState);
    }


    /**
     * 重新设置状态
     * @param rtState 状态
     */
    private void applyReportState(ReportState rtState) {
        // For a cached state this deserializes the report from its file.
        Report _report = rtState.getReport();
        try {
            // Cloning keeps later edits in the pane from changing the snapshot's own report.
            _report = (Report)_report.clone();
            this.reportPane.setReport(_report);
        } catch (CloneNotSupportedException e) {
            FRCoreContext.log(e);
            // If cloning is not supported, the snapshot's report object itself is installed.
            this.reportPane.setReport(_report);                	
        }
        this.reportPane.setCellSelection(rtState.getCellSelection());
        int selectedFloatElementIndex = rtState.getSelectedFloatElementIndex();
        if(selectedFloatElementIndex != -1) {
            // The index is looked up in the report just installed, not in the snapshot.
            reportPane.setSelectedFloatElement(_report.getFloatElement(selectedFloatElementIndex));
        }

        // Scroll values are set after the report is installed so they apply to the restored
        // content.
        this.reportPane.getVerticalScrollBar().setValue(rtState.getVerticalValue());
        this.reportPane.getHorizontalScrollBar().setValue(rtState.getHorizontalValue());

        this.reportPane.repaint();
    }

    /**
     * 取得变化前的状态
     * @return 变化前的状态
     */
    public ReportState getOldReportState() {
        return this.oldReportState;
    }

	
    /**
     * 取得变化后的状态
     * @return 变化后的状态
     */
    public ReportState getNewReportState() {
        return this.newReportState;
    }
}

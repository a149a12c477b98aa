/*
 * Reverts the last edit of the active report pane through its Swing UndoManager, and is bound to
 * Ctrl+Z. It mirrors RedoAction but finds the pane through getReportPane. Its update step disables
 * the action when the history holds nothing to undo.
 */
package com.fr.design.actions.edit;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.actions.ReportAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.core.DesignerContext;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;
import javax.swing.undo.UndoManager;

/**
 *  @Description: 编辑 撤销
 */
public class UndoAction extends ReportAction {
    public UndoAction() {
        this.setName(Inter.getLocText("M_Edit-Undo"));
        this.setMnemonic('U');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_edit/undo.png"));
        this.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK));
    }

    public void actionPerformed(ActionEvent evt) {
        ReportPane reportPane = this.getReportPane();
        if (reportPane == null) {
            return;
        }
        UndoManager undoManager = reportPane.getUndoManager();
        // canUndo guards undo(), which throws CannotUndoException when no edit can be undone.
        if (undoManager.canUndo()) {
            undoManager.undo();
            reportPane.requestFocus();
            // Action states are rechecked, because the undo has just moved the history and made a
            // redo possible.
            DesignerContext.getDesignerFrame().checkActionEnabled();
        }
    }

    @Override
    public void update() {
        ActionUtils.checkContainReportEnabled(this);
        if (this.isEnabled()) {
            ReportPane reportPane = this.getReportPane();
            // A null pane leaves the state from the report-presence check unchanged.
            if (reportPane != null) {
                UndoManager undoManager = reportPane.getUndoManager();
                if (!undoManager.canUndo()) {
                    this.setEnabled(false);
                }
            }
        }
    }
}

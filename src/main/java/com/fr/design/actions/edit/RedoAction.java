/*
 * Re-applies the last undone edit of the report in the selected internal frame through that pane's
 * Swing UndoManager, and is bound to Ctrl+Shift+Z. Unlike the undoable edit actions, it extends
 * ReportAction and handles the event itself. Its update step narrows the report-presence check by
 * also requiring an edit that can be redone.
 */
package com.fr.design.actions.edit;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.JReportInternalFrame;
import com.fr.design.actions.ReportAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.core.DesignerContext;
import com.fr.design.core.DesignerHelper;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.KeyStroke;
import javax.swing.undo.UndoManager;

/**
 *  @Description: 编辑 重做
 */
public class RedoAction extends ReportAction {
    public RedoAction() {
        this.setName(Inter.getLocText("M_Edit-Redo"));
        this.setMnemonic('R');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_edit/redo.png"));
        this.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
    }

    public void actionPerformed(ActionEvent evt) {
        JReportInternalFrame reportFrame = DesignerHelper.getReportFrame(DesignerContext.getDesignerFrame());
        // When no report frame is found, there is no history to redo and the event is ignored.
        if (reportFrame == null) {
            return;
        }
        ReportPane reportPane = reportFrame.getReportPane();
        UndoManager undoManager = reportPane.getUndoManager();
        // Checking canRedo first avoids the CannotRedoException that UndoManager.redo throws when
        // there is nothing to redo.
        if (undoManager.canRedo()) {
            undoManager.redo();
            // Focus goes back to the report pane, and the designer frame rechecks action states,
            // because the redo changes what Undo and Redo can do next.
            reportPane.requestFocus();
            DesignerContext.getDesignerFrame().checkActionEnabled();
        }
    }

    @Override
    public void update() {
        ActionUtils.checkContainReportEnabled(this);
        if (this.isEnabled()) {
            JDesktopPane desktopPane = DesignerContext.getDesignerFrame().getDesktopPane();
            JInternalFrame internalFrame = desktopPane.getSelectedFrame();
            // If the selected frame is not a report frame, the state from the report-presence
            // check is kept.
            if (internalFrame instanceof JReportInternalFrame) {
                JReportInternalFrame reportFrame = (JReportInternalFrame) internalFrame;
                UndoManager undoManager = reportFrame.getReportPane().getUndoManager();
                if (!undoManager.canRedo()) {
                    this.setEnabled(false);
                }
            }
        }
    }

}

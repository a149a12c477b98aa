/*
 * Clears freezing on the active report pane by setting its frozen column and row to 0. update
 * enables the action only for a worksheet where at least one of the two is non-zero, which is the
 * opposite of the freeze action's condition, so for a worksheet pane exactly one of the two
 * actions is enabled.
 */
package com.fr.design.actions.window;

import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.JReportInternalFrame;
import com.fr.design.actions.ReportAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.core.DesignerContext;
import com.fr.design.core.DesignerHelper;
import com.fr.report.WorkSheet;

import java.awt.event.ActionEvent;

/**
 * 取消冻结
 */
public class UnFrozenWindowAction extends ReportAction {
    public UnFrozenWindowAction() {
        this.setName(Inter.getLocText("M_Window-Unfrozen_Window"));
        this.setMnemonic('U');
    }

    public void actionPerformed(ActionEvent e) {
        JReportInternalFrame reportFrame = DesignerHelper.getReportFrame(DesignerContext.getDesignerFrame());

        if (reportFrame == null) {
            return;
        }

        ReportPane reportPane = reportFrame.getReportPane();
        reportPane.setFrozenColumn(0);
        reportPane.setFrozenRow(0);
    }

    public void update() {
        // The shared check only gives a starting value, because each path below sets enabled
        // again.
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
            // For example, frozen column 0 with frozen row 2 still counts as frozen and enables
            // the action.
            if (col == 0 && row == 0) {
                this.setEnabled(false);
            } else {
                this.setEnabled(true);
            }
        } else {
            this.setEnabled(false);
        }
    }
}

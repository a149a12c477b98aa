/*
 * Holds the shared enabling rule for the float element ordering actions, while each subclass
 * supplies the actual move.
 */
package com.fr.design.actions.edit.order;

import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.core.DesignerContext;
import com.fr.design.core.DesignerHelper;

/**
 * 浮动元素上调、下调、置顶、置底
 */
public abstract class AbstractFloatElementOrderAction extends UndoableAction {
    @Override
    public void update() {
        ActionUtils.checkContainReportEnabled(this);

        // The selection is checked only after the report-presence check has enabled the action;
        // with no float element selected there is nothing to reorder, so the action is disabled.
        if (this.isEnabled()) {
            ReportPane reportPane = DesignerHelper.getReportFrame(DesignerContext.getDesignerFrame()).getReportPane();
            if (reportPane.getSelectedFloatElement() == null) {
                this.setEnabled(false);
            }
        }
    }
}

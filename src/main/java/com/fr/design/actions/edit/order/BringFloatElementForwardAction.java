/*
 * Menu action that moves the float element selected in the report pane one step up in the report's
 * stacking order. executeAction returns true only when an element was moved, and false when there
 * is no pane or no float element is selected.
 */
package com.fr.design.actions.edit.order;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.report.FloatElement;

import java.util.EventObject;

/**
 * 浮动元素向前移
 */
public class BringFloatElementForwardAction extends AbstractFloatElementOrderAction {
    public BringFloatElementForwardAction() {
        this.setName(Inter.getLocText("M_Edit-Bring_Forward"));
        this.setMnemonic('W');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_edit/bringForward.png"));
    }

    /**
     * Moves the selected float element one step forward, above the float element just above it.
     */
    public boolean executeAction(EventObject evt) {
        ReportPane reportPane = this.getReportPane();
        if (reportPane == null) {
            return false;
        }
        // A cell selection with no float element leaves nothing to reorder, so the report is left
        // untouched.
        FloatElement floatElement = reportPane.getSelectedFloatElement();
        if (floatElement == null) {
            return false;
        }
        reportPane.getReport().bringFloatElementForward(floatElement);
        return true;
    }
}

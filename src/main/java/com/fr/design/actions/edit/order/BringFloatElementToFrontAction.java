/*
 * Menu action that puts the selected float element on top of the report's float elements.
 * executeAction returns false, changing nothing, when the pane or a selected float element is
 * missing, and true once the report has been asked to move it.
 */
package com.fr.design.actions.edit.order;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.report.FloatElement;

import java.util.EventObject;

/**
 * 浮动元素移到最前面
 */
public class BringFloatElementToFrontAction extends AbstractFloatElementOrderAction {
    public BringFloatElementToFrontAction() {
        this.setName(Inter.getLocText("M_Edit-Bring_to_Front"));
        this.setMnemonic('F');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_edit/bringToFront.png"));
    }

    /**
     * Moves the selected float element to the front, above every other float element.
     */
    public boolean executeAction(EventObject evt) {
        ReportPane reportPane = this.getReportPane();
        if (reportPane == null) {
            return false;
        }
        // Only a float element can be ordered; selected cells alone give false.
        FloatElement floatElement = reportPane.getSelectedFloatElement();
        if (floatElement == null) {
            return false;
        }
        reportPane.getReport().bringFloatElementToFront(floatElement);
        return true;
    }
}

/*
 * Provides an undoable designer action that edits cell styles through a modal dialog owned by the
 * window containing the report pane. executeAction passes the pane itself to the dialog's populate
 * and, on confirmation, to its update, rather than a single cell. update disables the action when
 * the action's own pane has no cell selection.
 */
package com.fr.design.actions.format;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.dialog.StyleDialog;

import java.util.EventObject;

import javax.swing.SwingUtilities;

/**
 * 该类主要对报表选中区域内的单元格样式进行修改和设定。
 */
public class StyleAction extends UndoableAction {
    public StyleAction() {
        this.setName(Inter.getLocText("M_Format-Style"));
        this.setMnemonic('S');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_format/cell.png"));
    }


    /**
     * 单元格属性按钮监听器执行事件
     *
     * @param event 单元格属性设置按钮事件
     */
    public boolean executeAction(EventObject event) {
        ReportPane tablePane = this.getReportPane();
        if (tablePane == null) {
            return false;
        }
        // The owner is taken from the pane's window ancestor rather than the designer frame, so
        // the dialog follows whichever window holds the pane.
        StyleDialog dialog = StyleDialog.showWindow(SwingUtilities.getWindowAncestor(tablePane));
        dialog.populate(tablePane);
        dialog.setVisible(true);
        // A return value of 0 is treated as confirmation; only then is the pane changed and true
        // returned.
        if (dialog.getReturnValue() == 0) {
            dialog.update(tablePane);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 更新
     */
    public void update() {

        ActionUtils.checkContainReportEnabled(this);
        if (this.isEnabled()) {
            // The pane set on the action, as in the parameter window, or else the designer's.
            ReportPane reportPane = this.getReportPane();

            if (reportPane.getCellSelection() == null) {
                this.setEnabled(false);
            }
        }
    }
}

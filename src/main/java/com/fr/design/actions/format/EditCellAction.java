package com.fr.design.actions.format;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.CellSelection;
import com.fr.cell.Grid;
import com.fr.cell.ReportPane;
import com.fr.design.actions.ReportAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.gui2.core.DesignUtils;
import com.fr.report.CellElement;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

/**
 * 编辑单元格: starts the editor of the edit cell, or of the selected float element.
 */
public class EditCellAction extends ReportAction {
    public EditCellAction() {
        this.setName(Inter.getLocText("M_Format-Edit_Cell"));
        this.setMnemonic('E');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_format/editCell.png"));
    }

    /**
     * The editor is the one the grid has for the value of the cell or float element, as with the
     * F2 key.
     */
    public void actionPerformed(ActionEvent evt) {
        ReportPane reportPane = this.getReportPane();
        if (reportPane == null) {
            return;
        }
        Grid grid = reportPane.getGrid();
        if (reportPane.getSelectedFloatElement() != null) {
            // The grid edits the selected float element on F2.
            grid.requestFocus();
            grid.dispatchEvent(new KeyEvent(grid, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED));
            return;
        }
        CellSelection cs = reportPane.getCellSelection();
        if (cs == null) {
            return;
        }
        CellElement ce = reportPane.getReport().getCellElement(cs.getEditColumn(), cs.getEditRow());
        Class valueClass = (ce == null || ce.getValue() == null) ? null : ce.getValue().getClass();
        DesignUtils.gridStartCellEditingAt(grid, cs.getEditColumn(), cs.getEditRow(), valueClass);
    }

    public void update() {
        ActionUtils.checkContainReportEnabled(this);
        if (this.isEnabled()) {
            ReportPane reportPane = this.getReportPane();
            if (reportPane == null
                    || (reportPane.getCellSelection() == null && reportPane.getSelectedFloatElement() == null)) {
                this.setEnabled(false);
            }
        }
    }
}

/*
 * Format action that edits the barcode attribute of the selected cells through a dialog.
 * executeAction fills the dialog from the edit cell and, once the dialog is confirmed, gives the
 * chosen barcode to the cells in the selection, returning true only then. update keeps the action
 * enabled only while a pane with a cell selection is present.
 */
package com.fr.design.actions.format;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.CellSelection;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.gui2.core.BarCodeDialog;
import com.fr.report.CellElement;
import com.fr.report.Report;

import java.util.EventObject;

import javax.swing.SwingUtilities;

/**
 * 条形码的Action
 */
public class BarcodeAction extends UndoableAction {
    public BarcodeAction() {
        this.setName(Inter.getLocText("M_Format-Barcode") + "...");
        this.setMnemonic('B');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_format/barcode.png"));
    }

    /**
     * Edits the barcode of the edit cell, its value shown as the sample; on OK every cell of the
     * selection that exists gets the barcode, the edit cell being created when empty.
     */
    public boolean executeAction(EventObject event) {
        ReportPane tablePane = this.getReportPane();
        if (tablePane == null) {
            return false;
        }
        // When a float element is selected the action gives false and does nothing, even if cells
        // are selected too.
        if (tablePane.getSelectedFloatElement() != null) {
            return false;
        }
        CellSelection sel = tablePane.getCellSelection();
        if (sel == null) {
            return false;
        }
        Report tplt = tablePane.getReport();
        // getCellElement takes the column before the row, the same order as the loop below; a null
        // here means the edit cell is empty.
        CellElement cellEle = tplt.getCellElement(sel.getEditColumn(), sel.getEditRow());

        BarCodeDialog dialog = BarCodeDialog.showWindow(SwingUtilities.getWindowAncestor(tablePane));
        if (cellEle != null) {
            dialog.populate(cellEle.getBarcodeAttr(), cellEle.getValue());
        } else {
            dialog.populate(null, null);
        }
        dialog.setVisible(true);
        // Any return value other than 0 counts as a cancel, so the report is left untouched.
        if (dialog.getReturnValue() != 0) {
            return false;
        }

        // The cell is created only after OK, so cancelling adds no empty cell.
        if (cellEle == null) {
            cellEle = new CellElement(sel.getEditColumn(), sel.getEditRow());
            tplt.addCellElement(cellEle);
        }
        // Spans are counts: a selection at row 2 with a row span of 3 visits rows 2, 3 and 4;
        // empty cells in it are skipped, not created.
        for (int i = sel.getRow(); i < sel.getRow() + sel.getRowSpan(); i++) {
            for (int j = sel.getColumn(); j < sel.getColumn() + sel.getColumnSpan(); j++) {
                CellElement ce = tplt.getCellElement(j, i);
                // Each cell gets its own attribute object, as update builds a new one per call.
                if (ce != null) {
                    ce.setBarcodeAttr(dialog.update());
                }
            }
        }
        return true;
    }

    public void update() {
        ActionUtils.checkContainReportEnabled(this);
        if (this.isEnabled()) {
            ReportPane reportPane = this.getReportPane();
            // Beyond having a report, the action needs a cell selection; a pane without one
            // disables it.
            if (reportPane == null || reportPane.getCellSelection() == null) {
                this.setEnabled(false);
            }
        }
    }
}

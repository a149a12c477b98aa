package com.fr.design.actions.format;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.CellSelection;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.gui2.core.FatherSettupDialog;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.core.SheetHelper;

import java.util.EventObject;

import javax.swing.SwingUtilities;

/**
 * 父格设置的Action
 */
public class FatherCellSetupAction extends UndoableAction {
    public FatherCellSetupAction() {
        this.setName(Inter.getLocText("M_Format-Father_Cell_Setup") + "...");
        this.setMnemonic('F');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_format/fatherCell.png"));
    }

    /**
     * Shows the parent cells of the edit cell, the default parents calculated first so that the
     * dialog shows them; on OK writes the settings into every cell of the selection, creating the
     * cells that are empty.
     */
    public boolean executeAction(EventObject event) {
        ReportPane reportPane = this.getReportPane();
        if (reportPane == null) {
            return false;
        }
        if (reportPane.getSelectedFloatElement() != null) {
            return false;
        }
        CellSelection cs = reportPane.getCellSelection();
        if (cs == null) {
            return false;
        }
        Report report = reportPane.getReport();
        Report sheet = report instanceof WorkBook ? ((WorkBook) report).getSelectedReport() : report;
        if (sheet instanceof WorkSheet) {
            SheetHelper.calculateDefaultParent((WorkSheet) sheet);
        }

        FatherSettupDialog dialog = FatherSettupDialog.showWindow(SwingUtilities.getWindowAncestor(reportPane));
        dialog.populate(report, report.getCellElement(cs.getEditColumn(), cs.getEditRow()));
        dialog.setVisible(true);
        if (dialog.getReturnValue() != 0) {
            return false;
        }

        for (int row = cs.getRow(); row < cs.getRow() + cs.getRowSpan(); row++) {
            for (int column = cs.getColumn(); column < cs.getColumn() + cs.getColumnSpan(); column++) {
                CellElement ce = report.getCellElement(column, row);
                if (ce == null) {
                    ce = new CellElement(column, row);
                    report.addCellElement(ce, false);
                }
                dialog.update(ce);
            }
        }
        return true;
    }

    /**
     * Parent cells are a work sheet's: the action is off for other reports (for a work book, its
     * selected sheet decides) and without a selection.
     */
    public void update() {
        ActionUtils.checkContainReportEnabled(this);
        if (this.isEnabled()) {
            ReportPane reportPane = this.getReportPane();
            Report report = reportPane == null ? null : reportPane.getReport();
            if (report instanceof WorkBook) {
                report = ((WorkBook) report).getSelectedReport();
            }
            if (!(report instanceof WorkSheet) || reportPane.getCellSelection() == null) {
                this.setEnabled(false);
            }
        }
    }
}

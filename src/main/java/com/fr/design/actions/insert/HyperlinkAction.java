/*
 * Edits a hyperlink of the report through a modal dialog. executeAction takes the selected float
 * element if there is one, otherwise the cell selection, and seeds the HyperlinkDialog with the
 * first hyperlink found on that element or on the selection's edit cell. On OK it writes the
 * edited result back as a one-entry map. HyperlinkDialog wraps a HyperlinkPane that does the
 * editing, and update enables the action only when a report pane has a selection of either kind.
 */
package com.fr.design.actions.insert;

import com.fr.base.BaseUtils;
import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.base.core.util.ListMap;
import com.fr.cell.CellSelection;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.gui.HyperlinkPane;
import com.fr.dialog.BaseDialog;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.Report;
import com.fr.report.hyperlink.Hyperlink;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.EventObject;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * 超级链接: edits the hyperlink of the selected float element, or of the cells of the selection.
 */
public class HyperlinkAction extends UndoableAction {
    // the name the single hyperlink of an element is kept under, as when read from a template
    private static final String HYPERLINK_NAME = "Default";

    public HyperlinkAction() {
        this.setName(Inter.getLocText("M_Insert-Hyperlink") + "...");
        this.setMnemonic('H');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_insert/hyperlink.png"));
    }

    /**
     * Shows the first hyperlink of the float element or edit cell; on OK it becomes the one
     * hyperlink of the float element, or of every cell of the selection (empty cells are created).
     * A dialog left with no type chosen removes the hyperlinks.
     */
    public boolean executeAction(EventObject evt) {
        ReportPane reportPane = this.getReportPane();
        if (reportPane == null) {
            return false;
        }
        Report report = reportPane.getReport();
        // A selected float element wins over the cell selection: when both are present, only the
        // float element is changed.
        FloatElement floatElement = reportPane.getSelectedFloatElement();
        CellSelection cs = reportPane.getCellSelection();
        if (floatElement == null && cs == null) {
            return false;
        }

        Map oldMap;
        if (floatElement != null) {
            oldMap = floatElement.getHyperlinkMap();
        } else {
            // Only the edit cell seeds the dialog, so with a range selected the other cells'
            // hyperlinks are not shown, though all of them are overwritten on OK.
            CellElement editCell = report.getCellElement(cs.getEditColumn(), cs.getEditRow());
            oldMap = editCell == null ? null : editCell.getHyperlinkMap();
        }

        HyperlinkDialog dialog = HyperlinkDialog.showWindow(SwingUtilities.getWindowAncestor(reportPane), report);
        // Only the first value the map's iterator yields is shown; an element holding several
        // hyperlinks loses the rest when the dialog's result replaces the map.
        if (oldMap != null && oldMap.size() > 0) {
            Iterator it = oldMap.values().iterator();
            dialog.populate((Hyperlink) it.next());
        }
        dialog.setVisible(true);
        // Any return value other than 0 leaves the report unchanged and returns false.
        if (dialog.getReturnValue() != 0) {
            return false;
        }
        Hyperlink hyperlink = dialog.update();

        if (floatElement != null) {
            floatElement.setHyperlinkMap(createHyperlinkMap(hyperlink));
            return true;
        }
        // Row by row, then column by column, over the whole rectangle; e.g. column 2, row 3 with a
        // 2-by-2 span visits (2,3), (3,3), (2,4), (3,4).
        for (int row = cs.getRow(); row < cs.getRow() + cs.getRowSpan(); row++) {
            for (int column = cs.getColumn(); column < cs.getColumn() + cs.getColumnSpan(); column++) {
                CellElement ce = report.getCellElement(column, row);
                if (ce == null) {
                    // Removing a hyperlink needs no new cell, so empty positions are skipped when
                    // the result is null.
                    if (hyperlink == null) {
                        continue;
                    }
                    ce = new CellElement(column, row);
                    report.addCellElement(ce, false);
                }
                // A fresh map is built for each cell, but every map holds the same Hyperlink
                // object.
                ce.setHyperlinkMap(createHyperlinkMap(hyperlink));
            }
        }
        return true;
    }

    /**
     * A map of the one hyperlink; null, meaning no hyperlink, for null.
     */
    private static Map createHyperlinkMap(Hyperlink hyperlink) {
        if (hyperlink == null) {
            return null;
        }
        Map map = new ListMap();
        map.put(HYPERLINK_NAME, hyperlink);
        return map;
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

    /**
     * The hyperlink pane with OK and Cancel.
     */
    static class HyperlinkDialog extends BaseDialog {
        private HyperlinkPane hyperlinkPane;

        /**
         * The owner may be a frame or a dialog; any window that is not a Frame is cast to Dialog.
         */
        static HyperlinkDialog showWindow(Window window, Report report) {
            if (window instanceof Frame) {
                return new HyperlinkDialog((Frame) window, report);
            }
            return new HyperlinkDialog((Dialog) window, report);
        }

        private HyperlinkDialog(Frame parent, Report report) {
            super(parent);
            initComponents(report);
        }

        private HyperlinkDialog(Dialog parent, Report report) {
            super(parent);
            initComponents(report);
        }

        /**
         * This is a different method from the no-argument initComponents of BaseDialog, which it
         * calls first; then the pane is added in the center and the OK and Cancel row from
         * createControlButtonPane at the bottom.
         */
        private void initComponents(Report report) {
            super.initComponents();
            JPanel contentPane = (JPanel) getContentPane();
            hyperlinkPane = new HyperlinkPane(report);
            contentPane.add(hyperlinkPane, BorderLayout.CENTER);
            contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);

            setTitle(Inter.getLocText("M_Insert-Hyperlink"));
            setModal(true);
            setSize(560, 480);
            GUIUtils.centerWindow(this);
        }

        void populate(Hyperlink hyperlink) {
            hyperlinkPane.populate(hyperlink);
        }

        Hyperlink update() {
            return hyperlinkPane.update();
        }

        /**
         * Delegates to the pane, so any exception it throws passes unchanged to the caller.
         */
        public void checkValid() throws Exception {
            hyperlinkPane.checkValid();
        }
    }
}

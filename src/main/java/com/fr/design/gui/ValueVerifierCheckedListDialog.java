/*
 * A modal dialog that lists failed value verifiers in a three-column table and, when a row is
 * chosen, moves the report pane's selection to the first cell that verifier refers to. The table
 * model reads the dialog's verifier array directly, so replacing the array and then firing a data
 * change is what refreshes the rows. Until populate is called the table is empty and choosing a
 * row does nothing, because no report pane is set.
 */
package com.fr.design.gui;

import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.base.SheetColumnRow;
import com.fr.cell.CellSelection;
import com.fr.cell.ReportPane;
import com.fr.dialog.BaseDialog;
import com.fr.report.write.ValueVerifier;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Lists the value verifiers of a report that failed a check: the kind of failure, the expression
 * and the message. Selecting a row selects in the report the first cell the expression depends
 * on.
 */
public class ValueVerifierCheckedListDialog extends BaseDialog {
    private ReportPane reportPane;
    /**
     * An empty array rather than null, so that getRowCount and isHaveErrors work before populate
     * is called.
     */
    private ValueVerifier[] valueVerifiers = new ValueVerifier[0];
    private VerifierTableModel tableModel = new VerifierTableModel();
    private JTable table;

    /**
     * Only creates the dialog; the caller must still call populate and make it visible. An owner
     * that is neither a Frame nor a Dialog fails the cast to Dialog.
     */
    public static ValueVerifierCheckedListDialog showWindow(Window owner) {
        if (owner instanceof Frame) {
            return new ValueVerifierCheckedListDialog((Frame) owner);
        } else {
            return new ValueVerifierCheckedListDialog((Dialog) owner);
        }
    }

    private ValueVerifierCheckedListDialog(Frame owner) {
        super(owner);
        initComponents();
    }

    private ValueVerifierCheckedListDialog(Dialog owner) {
        super(owner);
        initComponents();
    }

    protected void initComponents() {
        super.initComponents();
        JPanel contentPane = (JPanel) getContentPane();

        table = new JTable(tableModel);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // These widths add up to 500 pixels, which fits inside the 560-pixel dialog.
        table.getColumnModel().getColumn(0).setPreferredWidth(60);
        table.getColumnModel().getColumn(1).setPreferredWidth(200);
        table.getColumnModel().getColumn(2).setPreferredWidth(240);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Intermediate events while the selection is still moving are skipped, so only the
                // final row moves the report selection.
                if (!e.getValueIsAdjusting()) {
                    selectVerifierCell(table.getSelectedRow());
                }
            }
        });
        contentPane.add(new JScrollPane(table), BorderLayout.CENTER);
        contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);

        setTitle(Inter.getLocText("Verify-Data_Verify"));
        setSize(560, 320);
        setModal(true);
        GUIUtils.centerWindow(this);
    }

    /**
     * Shows the failed verifiers of the report in the pane; null means there were none.
     */
    public void populate(ReportPane reportPane, ValueVerifier[] valueVerifiers) {
        this.reportPane = reportPane;
        // Null becomes an empty array, so isHaveErrors then returns false.
        this.valueVerifiers = valueVerifiers == null ? new ValueVerifier[0] : valueVerifiers;
        // The event must come after the field is replaced, since the model reads the field itself
        // when asked for rows.
        tableModel.fireTableDataChanged();
    }

    /**
     * True when at least one verifier failed.
     */
    public boolean isHaveErrors() {
        return valueVerifiers.length > 0;
    }

    private void selectVerifierCell(int row) {
        // Row is -1 when the table selection is cleared; the other checks cover the time before
        // populate and a row past the end.
        if (reportPane == null || row < 0 || row >= valueVerifiers.length) {
            return;
        }
        // Only the first of the cells is used; any others are ignored.
        SheetColumnRow[] columnRows = valueVerifiers[row].getLeftSheetColumnRows();
        if (columnRows == null || columnRows.length == 0) {
            return;
        }
        int column = columnRows[0].getColumn();
        int cellRow = columnRows[0].getRow();
        // Selects that single cell, one column by one row, and then scrolls the report so the cell
        // is visible.
        reportPane.setCellSelection(new CellSelection(column, cellRow, 1, 1));
        reportPane.ensureColumnRowVisible(column, cellRow);
    }

    private class VerifierTableModel extends AbstractTableModel {
        /**
         * The headers are looked up once, when the model is created with the dialog.
         */
        private String[] columnNames = new String[]{
                Inter.getLocText("Type"), Inter.getLocText("Formula"), Inter.getLocText("Message")};

        public String getColumnName(int column) {
            return columnNames[column];
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            return valueVerifiers.length;
        }

        public Object getValueAt(int row, int column) {
            ValueVerifier verifier = valueVerifiers[row];
            if (column == 0) {
                // Any type other than ERROR is shown as a warning.
                return verifier.getType() == ValueVerifier.ERROR ? Inter.getLocText("Error") : Inter.getLocText("Warning");
            } else if (column == 1) {
                return verifier.getExpression();
            }
            // Column 2, and any other index, gives the message.
            return verifier.getMessage();
        }
    }
}

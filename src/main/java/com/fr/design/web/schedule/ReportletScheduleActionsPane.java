/*
 * Panel that edits the list of ReportletScheduleAction entries in a ScheduleTask. populate copies
 * the task's actions into the table's list, and update writes that list back to the task in row
 * order after clearing its previous actions. Adding or editing opens a modal
 * ReportletInfoListDialog owned by this panel's window, and a result is stored only when that
 * dialog returns 0. After each list change the model fires a data-changed event, the affected row
 * is selected again, and checkButtonEnabled sets the row buttons from the selection.
 */
package com.fr.design.web.schedule;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.LayoutFactory;
import com.fr.web.schedule.ReportletScheduleAction;
import com.fr.web.schedule.ScheduleTask;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * 报表执行请求
 */
public class ReportletScheduleActionsPane extends javax.swing.JPanel {
    /**
     * Table over a ReportletScheduleActionTableModel; its backing list is the working set of
     * actions between populate and update.
     */
    private JTable reportletsTable;
    /**
     * Row buttons; checkButtonEnabled switches all of them except add according to the current
     * selection.
     */
    private AbstractButton addButton;
    private AbstractButton removeButton;
    private AbstractButton editButton;
    private AbstractButton moveUpButton;
    private AbstractButton moveDownButton;

    public ReportletScheduleActionsPane() {
        this.initComponents();
    }

    protected void initComponents() {
        this.setLayout(new BorderLayout(4, 2));

        reportletsTable = new JTable();
        // Setting the model makes the JTable create its columns, so the centering renderer loop
        // below must run after this to find them.
        reportletsTable.setModel(new ReportletScheduleActionTableModel());
        // Selection changes, including the clearing caused by a data-changed event, re-run
        // checkButtonEnabled.
        reportletsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                checkButtonEnabled();
            }
        });
        TableColumnModel columnModel = reportletsTable.getColumnModel();
        // One renderer instance shared by all columns; it keeps the default rendering and only
        // centers the text.
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                setHorizontalAlignment(SwingConstants.CENTER);
                return this;
            }
        };
        // Applied to the columns that exist now; columns created later by a model structure change
        // would use the default renderer.
        for (int i=0; i<columnModel.getColumnCount(); i++) {
            TableColumn column = columnModel.getColumn(i);
            column.setCellRenderer(renderer);            
        }

        reportletsTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A double click edits the selected action, or appends a new one from an empty
                // dialog when none is selected.
                if (e.getClickCount() < 2) return;
                editRow();
            }
        });

        this.add(new JScrollPane(reportletsTable), BorderLayout.CENTER);

        JPanel panel = new JPanel();
        this.add(panel, BorderLayout.EAST);
        panel.setLayout(LayoutFactory.createBorderLayout());
        {
            JPanel panel2 = new JPanel();
            panel.add(panel2, BorderLayout.NORTH);
            // Five rows, one per button, top to bottom: add, remove, edit, move up, move down.
            panel2.setLayout(new GridLayout(5, 1, 0, 2));
            {
                addButton = new JButton(Inter.getLocText("Add"));
                addButton.setIcon(BaseUtils.readIcon("/com/fr/cell/images/control/add.png"));
                addButton.setMnemonic('A');
                addButton.addActionListener(this.addActionListener);
                panel2.add(addButton);
            }
            {
                removeButton = new JButton(Inter.getLocText("Remove"));
                removeButton.setIcon(BaseUtils.readIcon("/com/fr/cell/images/control/remove.png"));
                removeButton.setMnemonic('R');
                removeButton.addActionListener(this.removeActionListener);
                panel2.add(removeButton);
            }
            {
                editButton = new JButton(Inter.getLocText("Edit"));
                editButton.setIcon(BaseUtils.readIcon("/com/fr/design/images/control/edit.png"));
                editButton.setMnemonic('E');
                editButton.addActionListener(this.editActionListener);
                panel2.add(editButton);
            }
            {
                // Move buttons come from GUICoreUtils bound to this table; checkButtonEnabled
                // still sets whether they are enabled.
                moveUpButton = GUICoreUtils.createMoveUpButton(reportletsTable);
                panel2.add(moveUpButton);
            }
            {
                moveDownButton = GUICoreUtils.createMoveDownButton(reportletsTable);
                panel2.add(moveDownButton);
            }
        }
    }

    /**
     * Opens an empty ReportletInfoListDialog; on a 0 return the new action is appended and
     * selected as the last row. After the append the count is at least 1, so count - 1 is a valid
     * index; with 2 existing actions the new one is row 2.
     */
    ActionListener addActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
            // The owner is the panel's window ancestor, which showWindow uses as the Frame or
            // Dialog parent.
            ReportletInfoListDialog dialog = ReportletInfoListDialog.showWindow(SwingUtilities.getWindowAncestor(ReportletScheduleActionsPane.this));
            dialog.setVisible(true);
            if (dialog.getReturnValue() == 0) {
                ReportletScheduleAction scheduleAction = dialog.update();
                ReportletScheduleActionTableModel model = (ReportletScheduleActionTableModel)reportletsTable.getModel();
                model.getList().add(scheduleAction);
                model.fireTableDataChanged();
                reportletsTable.setRowSelectionInterval(model.getRowCount()-1, model.getRowCount()-1);
                checkButtonEnabled();
            }
        }
    };

    /**
     * Replaces the table's list with the task's actions, taken by index in task order, and selects
     * the first row when there is one.
     */
    public void populate(ScheduleTask task) {
        ReportletScheduleActionTableModel model = (ReportletScheduleActionTableModel)reportletsTable.getModel();
        List list = model.getList();
        list.clear();
        for (int i=0; i<task.getScheduleActionCount(); i++) {
            list.add(task.getScheduleAction(i));
        }
        model.fireTableDataChanged();
        if (model.getRowCount() > 0) {
            reportletsTable.setRowSelectionInterval(0, 0);
        }

        // Called directly so the buttons match the new contents even when the selection did not
        // change, as with a task that has no actions.
        checkButtonEnabled();
    }

    /**
     * Clears the task's actions before adding, so the table's actions replace the task's earlier
     * ones and are added in row order.
     */
    public void update(ScheduleTask task) {
        task.clearScheduleActions();
        List list = ((ReportletScheduleActionTableModel)reportletsTable.getModel()).getList();
        for (int i=0; i<list.size(); i++) {
            task.addScheduleAction((ReportletScheduleAction)list.get(i));
        }
    }

    /**
     * Same rule as in the list dialog: remove and edit need a selection, move up needs row > 0,
     * and move down needs row < count - 1. With 2 rows, row 0 enables move down and row 1 enables
     * move up.
     */
    private void checkButtonEnabled() {
        removeButton.setEnabled(false);
        editButton.setEnabled(false);
        moveUpButton.setEnabled(false);
        moveDownButton.setEnabled(false);
		final int row = reportletsTable.getSelectedRow();
        if (row != -1) {
            int count = reportletsTable.getRowCount();
            removeButton.setEnabled(true);
            editButton.setEnabled(true);
            if (row > 0) {
                moveUpButton.setEnabled(true);
            }
            if (row < count-1) {
                moveDownButton.setEnabled(true);
            }
        }
    }

    ActionListener editActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
            editRow();
        }
    };

    /**
     * With a row selected, the dialog is filled from that action and the result replaces it at the
     * same index. With none selected, the dialog opens empty and the result is appended, so with 4
     * existing actions it lands at row 4. Nothing changes unless the dialog returns 0.
     */
    final void editRow() {
        ReportletInfoListDialog dialog = ReportletInfoListDialog.showWindow(SwingUtilities.getWindowAncestor(this));
        int row = reportletsTable.getSelectedRow();
        if (row != -1) {
            ReportletScheduleActionTableModel model = (ReportletScheduleActionTableModel)reportletsTable.getModel();
            ReportletScheduleAction scheduleAction = (ReportletScheduleAction)model.getList().get(row);
            dialog.populate(scheduleAction);
        }
        dialog.setVisible(true);
        if (dialog.getReturnValue() == 0) {
            ReportletScheduleAction scheduleAction = dialog.update();
            ReportletScheduleActionTableModel model = (ReportletScheduleActionTableModel)reportletsTable.getModel();
            if (row == -1) {
                model.getList().add(scheduleAction);
                row = model.getList().size() - 1;
            } else {
                model.getList().set(row, scheduleAction);
            }
            // The data-changed event clears the JTable selection, so the edited row is selected
            // again after it.
            model.fireTableDataChanged();
            reportletsTable.setRowSelectionInterval(row, row);
            checkButtonEnabled();
        }
    }

    ActionListener removeActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
            // Removal is delegated to GUICoreUtils with the table's window as parent; the buttons
            // are refreshed only when it returns true.
            if (GUICoreUtils.removeJTableSelectedNodes(SwingUtilities.getWindowAncestor(reportletsTable), reportletsTable)) {
                checkButtonEnabled();
            }
        }
    };
}

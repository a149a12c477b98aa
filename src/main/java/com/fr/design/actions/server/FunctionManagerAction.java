/*
 * Edits the list of custom formula functions, each a name paired with the class implementing it.
 * actionPerformed loads the FunctionManager held by FRContext into a table dialog. On OK it clears
 * that manager, refills it from the table rows in order and, when a WEB-INF location is known,
 * writes it to resources/functions.xml there. The add, remove and class-picker buttons, update and
 * checkValid all commit any open cell edit first, so the table model holds what the user typed.
 */
package com.fr.design.actions.server;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.base.core.FRCoreContext;
import com.fr.design.actions.UpdateAction;
import com.fr.design.core.DesignerContext;
import com.fr.design.dialog.ClassNameSelectDialog;
import com.fr.design.env.DesignerEnvManager;
import com.fr.dialog.BaseDialog;
import com.fr.report.script.FunctionDef;
import com.fr.report.script.FunctionManager;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * 服务器 函数管理: edits the custom functions formulas may call, each a name and the class that
 * computes it, kept in WEB-INF/resources/functions.xml.
 */
public class FunctionManagerAction extends UpdateAction {
    public FunctionManagerAction() {
        this.setName(Inter.getLocText("M_Server-Function_Manager") + "...");
        this.setMnemonic('F');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_web/function.png"));
    }

    /**
     * The function manager of the designer is changed on OK and written to the file of the
     * WEB-INF directory.
     */
    public void actionPerformed(ActionEvent evt) {
        // The manager is edited in place, so the designer's functions change on OK even if no file
        // gets written.
        FunctionManager functionManager = FRContext.getFRContext().getFunctionManager();
        FunctionManagerDialog dialog = FunctionManagerDialog.showWindow(DesignerContext.getDesignerFrame());
        dialog.populate(functionManager);
        dialog.setVisible(true);

        if (dialog.getReturnValue() == 0) {
            dialog.update(functionManager);
            DesignerEnvManager envManager = DesignerEnvManager.getEnvManager();
            // Without a WEB-INF location nothing is written, and the change lives only in this
            // manager.
            if (envManager.getWebinfLocation() != null) {
                File file = new File(envManager.getWebinfLocation() + File.separator + "resources" + File.separator + "functions.xml");
                functionManager.writeXMLFile(file);
            }
        }
    }

    /**
     * A table of the functions, a name and a class name each.
     */
    static class FunctionManagerDialog extends BaseDialog {
        private JTable functionTable;
        private DefaultTableModel tableModel;

        static FunctionManagerDialog showWindow(Window window) {
            if (window instanceof Frame) {
                return new FunctionManagerDialog((Frame) window);
            }
            return new FunctionManagerDialog((Dialog) window);
        }

        private FunctionManagerDialog(Frame parent) {
            super(parent);
            initComponents();
        }

        private FunctionManagerDialog(Dialog parent) {
            super(parent);
            initComponents();
        }

        protected void initComponents() {
            super.initComponents();
            JPanel contentPane = (JPanel) getContentPane();

            // Column 0 is the function name and column 1 its class name; getText and the buttons
            // rely on this order.
            tableModel = new DefaultTableModel(new Object[]{Inter.getLocText("Name"), Inter.getLocText("DS-Class_Name")}, 0);
            functionTable = new JTable(tableModel);
            // Single selection keeps remove and the class picker working on exactly one row.
            functionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            contentPane.add(new JScrollPane(functionTable), BorderLayout.CENTER);

            JPanel northPane = new JPanel(new BorderLayout(0, 4));
            contentPane.add(northPane, BorderLayout.NORTH);

            JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
            northPane.add(buttonPane, BorderLayout.NORTH);
            JButton addButton = new JButton(Inter.getLocText("Add"));
            addButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // An open edit is committed first, so the typed value reaches the model before
                    // a row is added.
                    stopEditing();
                    tableModel.addRow(new Object[]{"", ""});
                    // The new row is the last one; it is selected and its name cell opened for
                    // typing.
                    int row = tableModel.getRowCount() - 1;
                    functionTable.setRowSelectionInterval(row, row);
                    functionTable.editCellAt(row, 0);
                }
            });
            buttonPane.add(addButton);
            JButton removeButton = new JButton(Inter.getLocText("Remove"));
            removeButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    stopEditing();
                    // getSelectedRow gives -1 when nothing is selected, and then nothing is
                    // removed.
                    int row = functionTable.getSelectedRow();
                    if (row >= 0) {
                        tableModel.removeRow(row);
                    }
                }
            });
            buttonPane.add(removeButton);
            JButton selectButton = new JButton(Inter.getLocText("Select") + " " + Inter.getLocText("DS-Class_Name") + "...");
            selectButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    selectClassName();
                }
            });
            buttonPane.add(selectButton);

            JPanel labelPane = new JPanel(new GridLayout(2, 1));
            northPane.add(labelPane, BorderLayout.CENTER);
            labelPane.add(new JLabel(Inter.getLocText("Function-The_class_must_implement_the_interface") + "\"com.fr.report.script.Function\""));
            // The folder shown is the core context's real path followed by "classes", telling the
            // user where to place the class.
            labelPane.add(new JLabel(Inter.getLocText("Function-The_class_must_be_located_in") + " "
                    + FRCoreContext.getFRCoreContext().getRealPath() + "classes"));

            contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);

            setTitle(Inter.getLocText("M_Server-Function_Manager"));
            setModal(true);
            setSize(560, 400);
            GUIUtils.centerWindow(this);
        }

        /**
         * Without this, a value still in the cell editor would not yet be in the model that update
         * and checkValid read.
         */
        private void stopEditing() {
            if (functionTable.isEditing()) {
                functionTable.getCellEditor().stopCellEditing();
            }
        }

        /**
         * Picks the class of the selected function among the classes of WEB-INF/classes.
         */
        private void selectClassName() {
            stopEditing();
            int row = functionTable.getSelectedRow();
            // With no row selected, the picker is not opened.
            if (row < 0) {
                return;
            }
            ClassNameSelectDialog classNameSelectDialog = new ClassNameSelectDialog(this);
            // The picker starts from the row's current class name.
            classNameSelectDialog.populate(String.valueOf(tableModel.getValueAt(row, 1)));
            classNameSelectDialog.setVisible(true);
            if (classNameSelectDialog.getReturnValue() == 0) {
                // A confirmed pick replaces the class-name cell of the same row; the name cell is
                // left as it was.
                tableModel.setValueAt(classNameSelectDialog.getReportletPath(), row, 1);
            }
        }

        void populate(FunctionManager functionManager) {
            // Clearing first means a second populate does not append the rows again.
            tableModel.setRowCount(0);
            for (int i = 0; i < functionManager.getFunctionDefCount(); i++) {
                FunctionDef functionDef = functionManager.getFunctionDef(i);
                tableModel.addRow(new Object[]{functionDef.getName(), functionDef.getClassName()});
            }
        }

        /**
         * Replaces the functions of the manager by those of the table, in table order.
         */
        void update(FunctionManager functionManager) {
            stopEditing();
            // The manager is emptied and refilled, so removed rows disappear and the table order
            // becomes the manager's order; e.g. a table left with rows A and B after X was removed
            // gives a manager of exactly A then B.
            functionManager.clearFunctionDefs();
            for (int i = 0; i < tableModel.getRowCount(); i++) {
                functionManager.addFunctionDef(new FunctionDef(getText(i, 0), getText(i, 1)));
            }
        }

        private String getText(int row, int column) {
            Object value = tableModel.getValueAt(row, column);
            // Empty and null cells both become "", and surrounding blanks are dropped, so " SUM "
            // is stored as "SUM".
            return value == null ? "" : value.toString().trim();
        }

        /**
         * Every function needs a name, not given twice, and a class.
         */
        public void checkValid() throws Exception {
            stopEditing();
            for (int i = 0; i < tableModel.getRowCount(); i++) {
                String name = getText(i, 0);
                // A row fails if either its trimmed name or its trimmed class name is empty, so a
                // cell holding only spaces counts as empty.
                if (name.length() == 0 || getText(i, 1).length() == 0) {
                    throw new Exception(Inter.getLocText("Function-Name_and_class_cannot_be_empty") + ".");
                }
                // Each name is compared only with the rows above it, ignoring case, so for rows
                // "MyFunc" then "myfunc" the error is raised at the second row and names "myfunc".
                for (int j = 0; j < i; j++) {
                    if (name.equalsIgnoreCase(getText(j, 0))) {
                        throw new Exception(Inter.getLocText("Function-The_name_has_been_existed") + ": " + name);
                    }
                }
            }
        }
    }
}

/*
 * Shows a list of report parameters in a single-selection, read-only table, with buttons to
 * refresh, remove, edit and reorder them. The pane and its table model share one list object. Each
 * button listener changes that list in place, fires a data-changed event so the table rereads it,
 * and then reselects the affected row. The refresh button has no behaviour of its own; callers
 * attach a handler through addActionListener. refreshParameters merges new parameters by name,
 * setParameters replaces the whole list, and getParameters copies it out as an array.
 */
package com.fr.design.data.source;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.ComparatorUtils;
import com.fr.cell.core.LayoutFactory;
import com.fr.design.core.ParameterEditDialog;
import com.fr.design.gui2.core.DesignUtils;
import com.fr.report.core.ReportUtils;
import com.fr.report.parameter.Parameter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Database parameter view pane.
 */
public class DBParameterViewPane extends JPanel {
    protected JTable parametersTable = new JTable();

    /**
     * Holds the Parameter objects shown in the table. The same instance is handed to
     * ParameterTableModel, so it must be changed in place and never reassigned, or the table would
     * keep showing the old list.
     */
    private List parameterList = new ArrayList();
    /**
     * Kept as a field only so addActionListener can attach the caller's handler later; the pane
     * itself registers no listener on it.
     */
    private JButton refreshButton;

    public DBParameterViewPane() {
        super();
        setLayout(new BorderLayout(4, 2));

        // The model wraps parameterList itself rather than a copy, so every list change followed
        // by fireTableDataChanged is visible in the table.
        parametersTable.setModel(new ParameterTableModel(this, parameterList));
        parametersTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        parametersTable.setPreferredScrollableViewportSize(new Dimension(280, 36));
        parametersTable.setShowHorizontalLines(true);

        JScrollPane scrollPane = new JScrollPane(parametersTable);
        add(scrollPane, BorderLayout.CENTER);

        JPanel buttonGridPane, parametersViewPane;

        parametersViewPane = new JPanel();
        add(parametersViewPane, BorderLayout.EAST);
        parametersViewPane.setLayout(LayoutFactory.createBorderLayout());
        buttonGridPane = new JPanel();
        parametersViewPane.add(buttonGridPane, BorderLayout.NORTH);
        // Five rows, one for each button added below, in order: refresh, remove, edit, move up,
        // move down.
        buttonGridPane.setLayout(new GridLayout(5, 1, 0, 2));

        refreshButton = new JButton(Inter.getLocText("Refresh"));
        refreshButton.setMnemonic('F');
        buttonGridPane.add(refreshButton);

        JButton removeButton = new JButton(Inter.getLocText("Remove"));
        removeButton.setMnemonic('R');
        removeButton.addActionListener(new RemoveActionListener());
        buttonGridPane.add(removeButton);

        JButton editButton = new JButton(Inter.getLocText("Edit"));
        editButton.setMnemonic('E');
        editButton.addActionListener(new EditActionListener());
        buttonGridPane.add(editButton);

        JButton moveUpButton = new JButton(Inter.getLocText("Utils-Move_Up"));
        moveUpButton.setMnemonic('U');
        moveUpButton.addActionListener(new MoveUpActionListener());
        buttonGridPane.add(moveUpButton);

        JButton moveDownButton = new JButton(Inter.getLocText("Utils-Move_Down"));
        moveDownButton.setMnemonic('D');
        moveDownButton.addActionListener(new MoveDownActionListener());
        buttonGridPane.add(moveDownButton);
    }

    public List getParameterList() {
        return parameterList;
    }

    public JTable getParametersTable() {
        return parametersTable;
    }

    /**
     * Forwards only to the refresh button, so the caller decides where refreshed parameters come
     * from.
     */
    public void addActionListener(ActionListener l) {
        refreshButton.addActionListener(l);
    }

    /**
     * Refresh the parameters.
     * <p/>
     * 刷新参数, 若参数中包含已有参数则不添加.
     *
     * @param parameters 参数.
     */
    public void refreshParameters(Parameter[] parameters) {
        if (parameters == null) {
            return;
        }

        boolean hasContained;

        // Merges by name using ComparatorUtils.equals, and an existing entry wins. For example,
        // with the list holding a and b and incoming b and c, the list becomes a, b, c and the old
        // b keeps its edited type and value.
        for (int i = 0; i < parameters.length; i++) {
            hasContained = false;

            for (int j = 0; j < parameterList.size(); j++) {
                if (ComparatorUtils.equals(((Parameter) parameterList.get(j)).getName(), parameters[i].getName())) {
                    hasContained = true;
                    break;
                }
            }

            if (!hasContained) {
                parameterList.add(parameters[i]);
            }
        }

        ((AbstractTableModel) parametersTable.getModel()).fireTableDataChanged();

        // Selects the last row. After a merge that is the last newly added parameter, or the last
        // existing one if nothing was new.
        parametersTable.getSelectionModel().setSelectionInterval(
                parameterList.size() - 1, parameterList.size() - 1);
    }

    /**
     * Returns the parameters.
     * <p/>
     * 得到参数.
     *
     * @return 当前参数数组.
     */
    public Parameter[] getParameters() {
        // Returns null rather than an empty array when there are no parameters, so callers must
        // handle null.
        if (parameterList != null && parameterList.size() > 0) {
            Parameter[] parameters = new Parameter[parameterList.size()];

            parameterList.toArray(parameters);

            return parameters;
        } else {
            return null;
        }
    }

    /**
     * Sets the parameters.
     * <p/>
     * 设置参数.
     *
     * @param parameters 参数数组.
     */
    public void setParameters(Parameter[] parameters) {
        // Cleared in place rather than replaced, which keeps the list shared with the table model.
        // A null argument leaves the table empty.
        parameterList.clear();

        if (parameters != null) {
            for (int i = 0; i < parameters.length; i++) {
                parameterList.add(parameters[i]);
            }
        }

        ((AbstractTableModel) parametersTable.getModel()).fireTableDataChanged();

        parametersTable.getSelectionModel().setSelectionInterval(
                parameterList.size() - 1, parameterList.size() - 1);
    }

    /**
     * Remove.
     */
    public class RemoveActionListener implements ActionListener {
        /**
         * Invoked when an action occurs.
         *
         * @param event the ActionEvent object
         */
        public void actionPerformed(ActionEvent event) {
            // The view row is used directly as a list index; this holds because no sorter is set
            // on the table.
            int r = parametersTable.getSelectedRow();

            if (r >= 0 && r < parameterList.size()) {
                parameterList.remove(r);

                ((AbstractTableModel) parametersTable.getModel()).fireTableDataChanged();

                // Keeps a selection near the removed row. For example, with three rows, removing
                // row 0 selects the new row 0, and removing row 2 leaves two rows and selects row
                // 1.
                if (parametersTable.getRowCount() > 0 && r >= 0) {
                    if (parametersTable.getRowCount() > r) {
                        parametersTable.getSelectionModel().setSelectionInterval(r, r);
                    } else if (r > 0) {
                        parametersTable.getSelectionModel().setSelectionInterval(r - 1, r - 1);
                    }
                }
            }
        }
    }

    /**
     * Edit parameter.
     */
    public class EditActionListener implements ActionListener {
        /**
         * Invoked when an action occurs.
         *
         * @param e the ActionEvent object
         */
        public void actionPerformed(ActionEvent e) {
            int r = parametersTable.getSelectedRow();

            if (r >= 0 && r < parameterList.size()) {
                Parameter parameter = (Parameter) parameterList.get(r);

                ParameterEditDialog dialog = ParameterEditDialog.showWindow(SwingUtilities.getWindowAncestor(DBParameterViewPane.this));

                dialog.populate(parameter);
                dialog.setVisible(true);

                // A return value of 0 is taken as confirmation; only then does the Parameter from
                // dialog.update() replace the entry at the same index.
                if (dialog.getReturnValue() == 0) {
                    parameterList.set(r, dialog.update());

                    ((AbstractTableModel) parametersTable.getModel()).fireTableDataChanged();

                    parametersTable.getSelectionModel().setSelectionInterval(r, r);
                }
            }
        }
    }

    /**
     * Move up listener.
     */
    public class MoveUpActionListener implements ActionListener {

        /**
         * actionPerformed.
         *
         * @param e 事件.
         */
        public void actionPerformed(ActionEvent e) {
            int r = parametersTable.getSelectedRow();

            // The first row cannot move up, and -1 means nothing is selected.
            if (r < 1 || r >= parameterList.size()) {
                return;
            }

            // Swaps the selected entry with the one above it.
            Object tmp = parameterList.get(r);

            parameterList.set(r, parameterList.get(r - 1));
            parameterList.set(r - 1, tmp);

            ((AbstractTableModel) parametersTable.getModel()).fireTableDataChanged();

            // The selection follows the moved parameter, so repeated clicks keep moving the same
            // item.
            parametersTable.getSelectionModel().setSelectionInterval(r - 1, r - 1);

        }
    }

    /**
     * Move Down listener.
     */
    public class MoveDownActionListener implements ActionListener {

        /**
         * actionPerformed.
         *
         * @param e 事件.
         */
        public void actionPerformed(ActionEvent e) {
            int r = parametersTable.getSelectedRow();

            // The last row cannot move down. For example, with three rows a selection of 2 returns
            // at once.
            if (r < 0 || r >= parameterList.size() - 1) {
                return;
            }

            Object tmp = parameterList.get(r);

            parameterList.set(r, parameterList.get(r + 1));
            parameterList.set(r + 1, tmp);

            ((AbstractTableModel) parametersTable.getModel()).fireTableDataChanged();

            parametersTable.getSelectionModel().setSelectionInterval(r + 1, r + 1);

        }
    }

    /**
     * ParameterTableModel.
     */
    static class ParameterTableModel extends AbstractTableModel {
        private final DBParameterViewPane pane;

        String[] columnNames;
        private List parameterList = new ArrayList();

        public ParameterTableModel(DBParameterViewPane pane, List parameterList) {
            super();
            this.pane = pane;
            // Four headers; their order matches column indices 0 to 3 in getValueAt.
            columnNames = new String[]{
                    Inter.getLocText("Name"), Inter.getLocText("Type"), Inter.getLocText("Value"), Inter.getLocText("Editor")
            };
            this.parameterList = parameterList;
        }

        public String getColumnName(int column) {
            return columnNames[column];
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            return parameterList.size();
        }

        /**
         * Column 0 gives the name and column 1 the type text. Column 2 gives the value: Date
         * values are formatted with the context's default date format and a null value becomes an
         * empty string. Column 3 gives the cell editor text. Entries that are not Parameter
         * objects, or any other column, yield null.
         */
        public Object getValueAt(int r, int c) {
            Object parameter = parameterList.get(r);

            if (parameter instanceof Parameter) {
                Parameter p = (Parameter) parameter;

                if (c == 0) {
                    return p.getName();
                } else if (c == 1) {
                    return DesignUtils.parameterTypeToString(p.getType());
                } else if (c == 2) {
                    Object v = p.getValue();

                    if (v != null) {
                        if (v instanceof Date) {
                            return FRContext.getFRContext().getDefaultValues().getDateFormat().format(v);
                        } else {
                            return v;
                        }
                    } else {
                        return "";
                    }

                } else if (c == 3) {
                    return ReportUtils.cellEditorDefToString(p.getCellEditorDef());
                }
            }

            return null;
        }

        /**
         * Cells are never edited in place; changes go through the Edit button's dialog instead.
         */
        public boolean isCellEditable(int x, int y) {
            return false;
        }
    }
}

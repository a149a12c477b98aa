/*
 * Builds a modal two-tab dialog that reads a GroupReport into editable lists and writes them back.
 * The Group tab holds three lists. The first lists the available columns, filled from the table
 * data's column names; the group and summary lists take new entries for the selected available
 * column through their + buttons. Selecting an entry loads its sort order or functions into the
 * combo boxes and makes it the editing entry; the boxes' action listeners then write changes
 * straight into that entry object. populate fills the tabs and lists from a report, and update
 * copies the table data and the entries, in list order, back into it.
 */
package com.fr.design.data;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.GUIConstants;
import com.fr.cell.core.LayoutFactory;
import com.fr.data.TableData;
import com.fr.data.util.SortOrder;
import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.SumFunction;
import com.fr.design.core.FunctionComboBox;
import com.fr.design.core.SortOrderComboBox;
import com.fr.dialog.BaseDialog;
import com.fr.report.GroupReport;
import com.fr.report.core.GroupReportHelper;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Binds data to a group report: its table data, the columns it groups by (each with its sort
 * order) and the columns it sums up (each with the functions of the group and of the whole
 * report).
 */
public class GroupReportDialog extends BaseDialog {

    /**
     * Supplies the table data both for the column names read on Refresh and for update.
     */
    private TableDataPane tableDataPane;

    /**
     * Holds ColumnItem objects whose index is the column's position in the table data.
     */
    private JList availableColumnList;
    private JList groupColumnList;
    private JList summaryColumnList;
    private SortOrderComboBox sortOrderComboBox;
    private FunctionComboBox subFunctionComboBox;
    private FunctionComboBox grandFunctionComboBox;

    // the entry whose settings the boxes show
    private GroupColumn editingGroupColumn = null;
    /**
     * Both editing fields are set to null while a selection loads its values, so any action those
     * loads fire does not write into the previous entry.
     */
    private SummaryColumn editingSummaryColumn = null;

    /**
     * The owner must be a Frame or a Dialog; any other Window fails the cast to Dialog.
     */
    public static GroupReportDialog showWindow(Window owner) {
        if (owner instanceof Frame) {
            return new GroupReportDialog((Frame) owner);
        }
        return new GroupReportDialog((Dialog) owner);
    }

    protected GroupReportDialog(Frame owner) {
        super(owner);
        initComponents();
    }

    protected GroupReportDialog(Dialog owner) {
        super(owner);
        initComponents();
    }

    /**
     * Runs the base setup first, then adds the two tabs and the control buttons.
     */
    protected void initComponents() {
        super.initComponents();
        JPanel contentPane = (JPanel) getContentPane();

        JTabbedPane tabbedPane = new JTabbedPane();
        contentPane.add(tabbedPane, BorderLayout.CENTER);

        tableDataPane = new TableDataPane();
        tabbedPane.addTab(Inter.getLocText("Datasource"), tableDataPane);
        tabbedPane.addTab(Inter.getLocText("Group"), createGroupPane());

        contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);

        setTitle(Inter.getLocText("M_Report-Bind_Data"));
        // Centering comes after setSize so that the final size is used.
        setSize(680, 580);
        setModal(true);
        GUICoreUtils.setWindowCenter(getOwner(), this);
    }

    private JPanel createGroupPane() {
        JPanel pane = new JPanel(new BorderLayout(4, 4));

        // Refresh reads the columns from what the Datasource tab currently defines, not from the
        // report.
        JButton refreshButton = new JButton(Inter.getLocText("Refresh"));
        refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                refreshAvailableColumns();
            }
        });
        pane.add(GUICoreUtils.createFlowPane(new JComponent[]{
                new JLabel(Inter.getLocText("Utils-Available_Columns") + ":"), refreshButton}, FlowLayout.LEFT), BorderLayout.NORTH);

        JPanel listsPane = new JPanel(new GridLayout(1, 3, 4, 0));
        pane.add(listsPane, BorderLayout.CENTER);

        availableColumnList = new JList(new DefaultListModel());
        // Single selection: the + button adds one selected column at a time.
        availableColumnList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        listsPane.add(createTitledPane(Inter.getLocText("Column"), new JScrollPane(availableColumnList)));

        // group columns
        JPanel groupPane = new JPanel(new BorderLayout(0, 2));
        groupColumnList = new JList(new DefaultListModel());
        groupColumnList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        groupPane.add(new JScrollPane(groupColumnList), BorderLayout.CENTER);
        JPanel groupSouthPane = new JPanel();
        groupSouthPane.setLayout(new BoxLayout(groupSouthPane, BoxLayout.Y_AXIS));
        // true makes the + button create GroupColumn entries.
        groupSouthPane.add(createButtonsPane(availableColumnList, groupColumnList, true));
        sortOrderComboBox = new SortOrderComboBox();
        sortOrderComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Writes only while an entry is being edited and a sort order is chosen; the value
                // saved is SortOrder.getOrder().
                if (editingGroupColumn != null && sortOrderComboBox.getSortOrder() != null) {
                    editingGroupColumn.sortOrder = sortOrderComboBox.getSortOrder().getOrder();
                }
            }
        });
        groupSouthPane.add(GUICoreUtils.createFlowPane(new JComponent[]{
                new JLabel(Inter.getLocText("Sort-Sort_Order") + ":"), sortOrderComboBox}, FlowLayout.LEFT));
        groupPane.add(groupSouthPane, BorderLayout.SOUTH);
        groupColumnList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Cleared before setSortOrder, so any action that call fires is ignored instead of
                // copying the new entry's order into the old one. The entry becomes the editing
                // one only after the box shows its value.
                editingGroupColumn = null;
                GroupColumn column = (GroupColumn) groupColumnList.getSelectedValue();
                if (column != null) {
                    sortOrderComboBox.setSortOrder(new SortOrder(column.sortOrder));
                }
                // With nothing selected, for example after the last entry is removed, the box is
                // disabled.
                sortOrderComboBox.setEnabled(column != null);
                editingGroupColumn = column;
            }
        });
        // Disabled until an entry is selected.
        sortOrderComboBox.setEnabled(false);
        listsPane.add(createTitledPane(Inter.getLocText("Group"), groupPane));

        // summary columns
        JPanel summaryPane = new JPanel(new BorderLayout(0, 2));
        summaryColumnList = new JList(new DefaultListModel());
        summaryColumnList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        summaryPane.add(new JScrollPane(summaryColumnList), BorderLayout.CENTER);
        JPanel summarySouthPane = new JPanel();
        summarySouthPane.setLayout(new BoxLayout(summarySouthPane, BoxLayout.Y_AXIS));
        // false makes the + button create SummaryColumn entries.
        summarySouthPane.add(createButtonsPane(availableColumnList, summaryColumnList, false));
        subFunctionComboBox = new FunctionComboBox(GUIConstants.getFunctionArray());
        grandFunctionComboBox = new FunctionComboBox(GUIConstants.getFunctionArray());
        // One listener serves both boxes and writes both functions, so changing either box also
        // stores the other box's current function.
        ActionListener functionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (editingSummaryColumn != null) {
                    editingSummaryColumn.subFunction = subFunctionComboBox.getFunction();
                    editingSummaryColumn.grandFunction = grandFunctionComboBox.getFunction();
                }
            }
        };
        subFunctionComboBox.addActionListener(functionListener);
        grandFunctionComboBox.addActionListener(functionListener);
        JPanel functionPane = new JPanel(new GridLayout(2, 2, 2, 2));
        functionPane.add(new JLabel(Inter.getLocText("Group") + ":"));
        functionPane.add(subFunctionComboBox);
        functionPane.add(new JLabel(Inter.getLocText("Summary") + ":"));
        functionPane.add(grandFunctionComboBox);
        summarySouthPane.add(functionPane);
        summaryPane.add(summarySouthPane, BorderLayout.SOUTH);
        summaryColumnList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Same order as for the group list. A SummaryColumn with null functions shows the
                // first item of each box, yet keeps its nulls, because the actions that selection
                // fires find no editing entry.
                editingSummaryColumn = null;
                SummaryColumn column = (SummaryColumn) summaryColumnList.getSelectedValue();
                if (column != null) {
                    showFunction(subFunctionComboBox, column.subFunction);
                    showFunction(grandFunctionComboBox, column.grandFunction);
                }
                subFunctionComboBox.setEnabled(column != null);
                grandFunctionComboBox.setEnabled(column != null);
                editingSummaryColumn = column;
            }
        });
        subFunctionComboBox.setEnabled(false);
        grandFunctionComboBox.setEnabled(false);
        listsPane.add(createTitledPane(Inter.getLocText("Summary"), summaryPane));

        return pane;
    }

    /**
     * A null function (a sum, for the report) shows as the first of the box.
     */
    private static void showFunction(FunctionComboBox comboBox, DataFunction function) {
        // setSelectedIndex is skipped on an empty box, where index 0 would be out of range.
        if (function == null) {
            if (comboBox.getItemCount() > 0) {
                comboBox.setSelectedIndex(0);
            }
        } else {
            comboBox.setFunction(function);
        }
    }

    private static JPanel createTitledPane(String title, JComponent component) {
        JPanel pane = new JPanel(LayoutFactory.createBorderLayout());
        pane.setBorder(BorderFactory.createTitledBorder(title));
        pane.add(component, BorderLayout.CENTER);
        return pane;
    }

    /**
     * Add, remove, up and down buttons of a list of group or summary columns.
     */
    private JPanel createButtonsPane(final JList fromList, final JList toList, final boolean group) {
        JPanel pane = new JPanel(new GridLayout(1, 4, 2, 0));
        JButton addButton = new JButton("+");
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Nothing happens without a selected available column.
                ColumnItem item = (ColumnItem) fromList.getSelectedValue();
                if (item == null) {
                    return;
                }
                DefaultListModel model = (DefaultListModel) toList.getModel();
                // New entries copy the column's index and name. A group column starts with sort
                // order 0, and a summary column starts with a SumFunction for both the group and
                // the whole report.
                model.addElement(group ? (Object) new GroupColumn(item.index, item.name, 0)
                        : new SummaryColumn(item.index, item.name, new SumFunction(), new SumFunction()));
                // Selecting the new last entry loads its settings into the boxes through the
                // selection listener.
                toList.setSelectedIndex(model.getSize() - 1);
            }
        });
        pane.add(addButton);
        JButton removeButton = new JButton("-");
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The lists allow single selection, so one entry is removed per click.
                DataGUIUtils.removeSelectedListItems(toList);
            }
        });
        pane.add(removeButton);
        JButton upButton = new JButton("\u2191");
        upButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                DataGUIUtils.upListSelectedIndex(toList);
            }
        });
        pane.add(upButton);
        JButton downButton = new JButton("\u2193");
        downButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                DataGUIUtils.downListSelectedIndex(toList);
            }
        });
        pane.add(downButton);
        return pane;
    }

    /**
     * The columns of the table data defined; the names of the group and summary columns follow.
     */
    private void refreshAvailableColumns() {
        // If tableDataPane.update() gives nothing readable, names is null, the available list
        // empties, and the entries fall back to numbered names.
        String[] names = readColumnNames(tableDataPane.update(), true);
        fillAvailableColumns(names);
        // Entries keep their index; only the names shown follow the new column list.
        renameEntries(groupColumnList, names);
        renameEntries(summaryColumnList, names);
    }

    private String[] readColumnNames(TableData tableData, boolean showError) {
        try {
            return GroupReportHelper.getColumnNames(tableData);
        } catch (Exception e) {
            FRContext.getFRContext().getLogger().log(Level.WARNING, e.getMessage(), e);
            // Refresh shows the error, while populate passes false and only logs it.
            if (showError) {
                JOptionPane.showMessageDialog(this, e.getMessage(), Inter.getLocText("Error"), JOptionPane.ERROR_MESSAGE);
            }
            return null;
        }
    }

    private void fillAvailableColumns(String[] names) {
        DefaultListModel model = (DefaultListModel) availableColumnList.getModel();
        // The old columns are always removed first, so a failed read leaves the list empty.
        model.removeAllElements();
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                // The index is the position in names, which is the value that group and summary
                // entries store.
                model.addElement(new ColumnItem(i, names[i]));
            }
        }
    }

    private static void renameEntries(JList list, String[] names) {
        DefaultListModel model = (DefaultListModel) list.getModel();
        for (int i = 0; i < model.getSize(); i++) {
            ColumnItem item = (ColumnItem) model.get(i);
            // Every entry is a ColumnItem subclass, so the cast holds for both lists.
            item.name = columnName(names, item.index);
        }
        // The model is not told of the name changes, so this repaint is what makes the new names
        // appear.
        list.repaint();
    }

    private static String columnName(String[] names, int index) {
        if (names != null && index >= 0 && index < names.length) {
            return names[index];
        }
        // When the names are unavailable or the index lies outside them, the position is shown
        // counting from 1: index 2 shows as #3.
        return "#" + (index + 1);
    }

    public void populate(GroupReport groupReport) {
        // A failure to read the columns here is only logged, so opening the dialog on an
        // unreadable data source shows no message.
        tableDataPane.populate(groupReport.getTableData());
        String[] names = readColumnNames(groupReport.getTableData(), false);
        fillAvailableColumns(names);

        DefaultListModel groupModel = (DefaultListModel) groupColumnList.getModel();
        groupModel.removeAllElements();
        int[] groupIndexes = groupReport.getGroupColumnIndexs();
        int[] sortOrders = groupReport.getSortOrders();
        if (groupIndexes != null) {
            for (int i = 0; i < groupIndexes.length; i++) {
                // A sort order missing at a position defaults to 0. For example, group indexes {2,
                // 0} with sort orders {1} give entries (2, order 1) and (0, order 0).
                int order = sortOrders != null && i < sortOrders.length ? sortOrders[i] : 0;
                groupModel.addElement(new GroupColumn(groupIndexes[i], columnName(names, groupIndexes[i]), order));
            }
        }

        DefaultListModel summaryModel = (DefaultListModel) summaryColumnList.getModel();
        summaryModel.removeAllElements();
        int[] summaryIndexes = groupReport.getSummaryColumnIndexs();
        DataFunction[] subFunctions = groupReport.getSubDataFunctions();
        DataFunction[] grandFunctions = groupReport.getGrandDataFunctions();
        if (summaryIndexes != null) {
            for (int i = 0; i < summaryIndexes.length; i++) {
                // Missing functions become null, which the function boxes show as their first
                // item.
                summaryModel.addElement(new SummaryColumn(summaryIndexes[i], columnName(names, summaryIndexes[i]),
                        subFunctions != null && i < subFunctions.length ? subFunctions[i] : null,
                        grandFunctions != null && i < grandFunctions.length ? grandFunctions[i] : null));
            }
        }
    }

    /**
     * Writes the table data and the group and summary columns into the group report; a report
     * without table data is refused.
     */
    public void update(GroupReport groupReport) throws Exception {
        TableData tableData = tableDataPane.update();
        // Thrown before anything is set, so the report is left unchanged.
        if (tableData == null) {
            throw new Exception(Inter.getLocText("Datasource") + ": null");
        }
        groupReport.setTableData(tableData);

        DefaultListModel groupModel = (DefaultListModel) groupColumnList.getModel();
        // An empty list is written as null arrays, not as empty ones.
        if (groupModel.getSize() > 0) {
            int[] indexes = new int[groupModel.getSize()];
            int[] orders = new int[groupModel.getSize()];
            // The arrays are parallel: position i holds the index and sort order of the ith entry,
            // in list order as arranged with the up and down buttons.
            for (int i = 0; i < indexes.length; i++) {
                GroupColumn column = (GroupColumn) groupModel.get(i);
                indexes[i] = column.index;
                orders[i] = column.sortOrder;
            }
            groupReport.setGroupColumnIndexs(indexes);
            groupReport.setSortOrders(orders);
        } else {
            groupReport.setGroupColumnIndexs(null);
            groupReport.setSortOrders(null);
        }

        DefaultListModel summaryModel = (DefaultListModel) summaryColumnList.getModel();
        if (summaryModel.getSize() > 0) {
            int[] indexes = new int[summaryModel.getSize()];
            DataFunction[] subFunctions = new DataFunction[indexes.length];
            DataFunction[] grandFunctions = new DataFunction[indexes.length];
            // Null functions of entries read from the report are written back as null.
            for (int i = 0; i < indexes.length; i++) {
                SummaryColumn column = (SummaryColumn) summaryModel.get(i);
                indexes[i] = column.index;
                subFunctions[i] = column.subFunction;
                grandFunctions[i] = column.grandFunction;
            }
            groupReport.setSummaryColumnIndexs(indexes);
            groupReport.setSubDataFunctions(subFunctions);
            groupReport.setGrandDataFunctions(grandFunctions);
        } else {
            groupReport.setSummaryColumnIndexs(null);
            groupReport.setSubDataFunctions(null);
            groupReport.setGrandDataFunctions(null);
        }
    }

    /**
     * A column of the table data: its index from 0 and its name.
     */
    static class ColumnItem {
        /**
         * The column's position in the table data, counting from 0; it is kept when names are
         * refreshed.
         */
        int index;
        /**
         * Changed in place by renameEntries; toString returns it, and that is what the lists
         * display.
         */
        String name;

        ColumnItem(int index, String name) {
            this.index = index;
            this.name = name;
        }

        public String toString() {
            return name;
        }
    }

    static class GroupColumn extends ColumnItem {
        /**
         * The value of SortOrder.getOrder(), 0 for new entries; the sort order box changes it
         * while the entry is selected.
         */
        int sortOrder;

        GroupColumn(int index, String name, int sortOrder) {
            super(index, name);
            this.sortOrder = sortOrder;
        }
    }

    static class SummaryColumn extends ColumnItem {
        /**
         * Set from the box labelled Group, while grandFunction comes from the box labelled
         * Summary; either may be null for entries read from a report.
         */
        DataFunction subFunction;
        DataFunction grandFunction;

        SummaryColumn(int index, String name, DataFunction subFunction, DataFunction grandFunction) {
            super(index, name);
            this.subFunction = subFunction;
            this.grandFunction = grandFunction;
        }
    }
}

/*
 * Edits the data binding of a cell's data column (DSColumn). populate sets the report, fills the
 * data set list, then the column list, and selects the cell's mode (group, list or summary) and
 * function. It also keeps the column's group settings in a field that the advanced dialog edits.
 * update writes the chosen data set, column and mode back into the cell, creating a data column
 * where the cell held another value. Selecting a data set rebuilds the column list through an item
 * listener, so the column choice always belongs to the data set shown.
 */
package com.fr.design.gui2.core;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.GUICoreUtils;
import com.fr.base.core.NameDisplayName;
import com.fr.cell.core.GUIConstants;
import com.fr.design.core.FunctionComboBox;
import com.fr.design.dialog.SpecifiedGroupAttrDialog;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.painter.core.DSColumn;
import com.fr.report.painter.core.GroupCalculator;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

/**
 * The data settings of a data column cell: the data set and its column, and how the column's
 * values are shown: grouped (with the advanced group settings), listed, or summed up by a
 * function.
 */
public class DSDataPane extends JPanel {

    private JComboBox dsNameComboBox;
    /**
     * Editable, so a column name that the data set cannot supply can still be typed; update takes
     * whatever text is selected.
     */
    private JComboBox columnNameComboBox;

    private JRadioButton groupRadioButton;
    private JRadioButton selectRadioButton;
    private JRadioButton summaryRadioButton;
    private JButton advancedButton;
    private FunctionComboBox functionComboBox;

    /**
     * Set by populate before any list is built; refreshDSNames and refreshColumnNames read it, and
     * it is null until the first populate.
     */
    private Report report;
    /**
     * Group settings held between populate and update: the advanced dialog replaces them only on
     * OK, and update writes them to the column only in group mode.
     */
    private GroupCalculator groupCalculator = null;

    public DSDataPane() {
        this.setLayout(new BorderLayout(0, 4));

        JPanel northPane = new JPanel(new BorderLayout(0, 4));
        this.add(northPane, BorderLayout.NORTH);

        // data set and column
        JPanel columnPane = new JPanel(new GridLayout(2, 1, 0, 2));
        columnPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("BindColumn-Data_Column")));
        northPane.add(columnPane, BorderLayout.NORTH);

        dsNameComboBox = new JComboBox();
        dsNameComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Only SELECTED events rebuild, so one change of data set rebuilds the column list
                // once, dropping the column chosen before.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    refreshColumnNames(null);
                }
            }
        });
        columnPane.add(GUICoreUtils.createFlowPane(new JComponent[]{
                new JLabel(Inter.getLocText("Datasource") + ":"), dsNameComboBox}, FlowLayout.LEFT));

        columnNameComboBox = new JComboBox();
        columnNameComboBox.setEditable(true);
        columnPane.add(GUICoreUtils.createFlowPane(new JComponent[]{
                new JLabel(Inter.getLocText("Column") + ":"), columnNameComboBox}, FlowLayout.LEFT));

        // how the values are shown
        JPanel typePane = new JPanel(new GridLayout(3, 1, 0, 2));
        typePane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Data_Setting")));
        northPane.add(typePane, BorderLayout.CENTER);

        groupRadioButton = new JRadioButton(Inter.getLocText("Group"));
        selectRadioButton = new JRadioButton(Inter.getLocText("BindColumn-Select"));
        summaryRadioButton = new JRadioButton(Inter.getLocText("Summary"));
        ButtonGroup bg = new ButtonGroup();
        bg.add(groupRadioButton);
        bg.add(selectRadioButton);
        bg.add(summaryRadioButton);
        // Group is the mode shown until populate finds a data column with another type.
        groupRadioButton.setSelected(true);

        advancedButton = new JButton(Inter.getLocText("Advanced"));
        advancedButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showGroupDialog();
            }
        });
        functionComboBox = new FunctionComboBox(GUIConstants.getFunctionArray());

        typePane.add(GUICoreUtils.createFlowPane(new JComponent[]{groupRadioButton, advancedButton}, FlowLayout.LEFT));
        typePane.add(GUICoreUtils.createFlowPane(selectRadioButton, FlowLayout.LEFT));
        typePane.add(GUICoreUtils.createFlowPane(new JComponent[]{summaryRadioButton, functionComboBox}, FlowLayout.LEFT));

        // Programmatic setSelected fires no ActionEvent, so these listeners cover only user
        // clicks; populate calls checkEnabled itself.
        ActionListener typeListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                checkEnabled();
            }
        };
        groupRadioButton.addActionListener(typeListener);
        selectRadioButton.addActionListener(typeListener);
        summaryRadioButton.addActionListener(typeListener);
        checkEnabled();
    }

    /**
     * Keeps each mode's extra control usable only while that mode is chosen: the advanced button
     * for group, the function list for summary.
     */
    private void checkEnabled() {
        advancedButton.setEnabled(groupRadioButton.isSelected());
        functionComboBox.setEnabled(summaryRadioButton.isSelected());
    }

    /**
     * The data sets offered: those of the report, then the server's.
     */
    private void refreshDSNames(String selectedName) {
        // After clearing, the first item added becomes selected and fires SELECTED, so the column
        // list follows the data set without an explicit call.
        dsNameComboBox.removeAllItems();
        if (report != null) {
            Iterator it = report.getTableDataNameIterator();
            while (it != null && it.hasNext()) {
                dsNameComboBox.addItem(it.next());
            }
        }
        // Server data sets come after the report's, skipping names already listed; for example, a
        // report with "a" and a server with "a" and "b" give the list a, b.
        Iterator it = FRContext.getFRContext().getDatasourceManager().getTableDataNameIterator();
        while (it != null && it.hasNext()) {
            Object name = it.next();
            if (!containsItem(dsNameComboBox, name)) {
                dsNameComboBox.addItem(name);
            }
        }
        // A name found in neither list is appended, so a cell bound to a data set that is no
        // longer offered still shows its binding.
        if (selectedName != null) {
            if (!containsItem(dsNameComboBox, selectedName)) {
                dsNameComboBox.addItem(selectedName);
            }
            dsNameComboBox.setSelectedItem(selectedName);
        }
    }

    /**
     * Linear scan comparing each item with ComparatorUtils.equals.
     */
    private static boolean containsItem(JComboBox comboBox, Object item) {
        for (int i = 0; i < comboBox.getItemCount(); i++) {
            if (ComparatorUtils.equals(comboBox.getItemAt(i), item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The columns of the data set chosen; the column name given stays shown even where the data
     * set cannot be read.
     */
    private void refreshColumnNames(String selectedColumn) {
        columnNameComboBox.removeAllItems();
        String dsName = (String) dsNameComboBox.getSelectedItem();
        if (dsName != null) {
            // A throwaway DSColumn carrying only the data set name is what
            // getSelectedColumnNameDisplayNames takes; the list shows each column's name, not its
            // display name.
            DSColumn column = new DSColumn();
            column.setDSName(dsName);
            try {
                NameDisplayName[] names = GUICoreUtils.getSelectedColumnNameDisplayNames(report, column);
                for (int i = 0; i < names.length; i++) {
                    columnNameComboBox.addItem(names[i].getName());
                }
            } catch (Exception e) {
                // A data set that cannot be read is logged and leaves the list empty; the selected
                // column is still added below.
                FRCoreContext.log(e);
            }
        }
        if (selectedColumn != null) {
            if (!containsItem(columnNameComboBox, selectedColumn)) {
                columnNameComboBox.addItem(selectedColumn);
            }
            columnNameComboBox.setSelectedItem(selectedColumn);
        }
    }

    private void showGroupDialog() {
        String dsName = (String) dsNameComboBox.getSelectedItem();
        Object columnName = columnNameComboBox.getSelectedItem();
        // A data set is required for the group dialog; the column name may be null.
        if (dsName == null) {
            JOptionPane.showMessageDialog(this, Inter.getLocText("DS-Should_select_a_bind_column"));
            return;
        }
        DSColumn column = new DSColumn();
        column.setDSName(dsName);
        // Starts empty so the dialog still opens, without columns, when reading the data set
        // fails.
        NameDisplayName[] names = new NameDisplayName[0];
        try {
            names = GUICoreUtils.getSelectedColumnNameDisplayNames(report, column);
        } catch (Exception e) {
            FRCoreContext.log(e);
        }
        SpecifiedGroupAttrDialog dialog = SpecifiedGroupAttrDialog.showWindow(SwingUtilities.getWindowAncestor(this),
                dsName, columnName == null ? null : columnName.toString(), report, names);
        // The dialog starts from the current settings; Cancel leaves groupCalculator as it was.
        dialog.populate(groupCalculator);
        dialog.setVisible(true);
        if (dialog.getReturnValue() == JOptionPane.OK_OPTION) {
            groupCalculator = dialog.update();
        }
    }

    /**
     * Shows the data settings of the cell's data column; a cell holding no data column shows the
     * data sets with none chosen.
     */
    public void populate(Report report, CellElement cellElement) {
        // Must come first: both refresh methods read the report.
        this.report = report;
        Object value = cellElement == null ? null : cellElement.getValue();
        if (!(value instanceof DSColumn)) {
            // Only the lists are reset here; the mode, function and group settings keep what the
            // pane last showed.
            refreshDSNames(null);
            refreshColumnNames(null);
            return;
        }
        DSColumn column = (DSColumn) value;
        // Rebuilding the data sets fires the listener, which calls refreshColumnNames(null); the
        // explicit call after it restores the cell's column, so the two calls must stay in this
        // order.
        refreshDSNames(column.getDSName());
        refreshColumnNames(column.getColumnName());

        int type = column.getType();
        // Any type other than SELECT or FUNCTION is shown as group.
        if (type == DSColumn.SELECT) {
            selectRadioButton.setSelected(true);
        } else if (type == DSColumn.FUNCTION) {
            summaryRadioButton.setSelected(true);
        } else {
            groupRadioButton.setSelected(true);
        }
        // A column without a function leaves the function list on its previous choice.
        if (column.getDataFunction() != null) {
            functionComboBox.setFunction(column.getDataFunction());
        }
        groupCalculator = column.getGroupCalculator();
        // Needed because setSelected above fired no action event.
        checkEnabled();
    }

    /**
     * Writes the settings into the cell's data column; a cell holding another value is given a
     * new data column.
     */
    public void update(CellElement cellElement) {
        if (cellElement == null) {
            return;
        }
        DSColumn column;
        // Reusing the existing column keeps whatever else it holds (condition, reselect flag);
        // only another value is replaced by a fresh DSColumn.
        if (cellElement.getValue() instanceof DSColumn) {
            column = (DSColumn) cellElement.getValue();
        } else {
            column = new DSColumn();
            cellElement.setValue(column);
        }
        column.setDSName((String) dsNameComboBox.getSelectedItem());
        Object columnName = columnNameComboBox.getSelectedItem();
        // No selection or empty text clears the column through setColumn(null); any other text is
        // stored as the column name.
        if (columnName == null || columnName.toString().length() <= 0) {
            column.setColumn(null);
        } else {
            column.setColumnName(columnName.toString());
        }

        // Only the chosen mode's setting is written: in summary mode the function is set and the
        // column's group calculator is left untouched.
        if (selectRadioButton.isSelected()) {
            column.setType(DSColumn.SELECT);
        } else if (summaryRadioButton.isSelected()) {
            column.setType(DSColumn.FUNCTION);
            column.setDataFunction(functionComboBox.getFunction());
        } else {
            column.setType(DSColumn.GROUP);
            column.setGroupCalculator(groupCalculator);
        }
    }
}

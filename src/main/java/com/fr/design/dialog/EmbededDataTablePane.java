/*
 * Edits an embedded table data in a Swing panel whose table model keeps every cell as text, next
 * to a column of buttons for adding, editing and removing columns and rows. populate fills the
 * model from a table data, turning each value into text with toText. update builds a new table
 * data, reading each text back through toValue by its column's class. Every button handler first
 * stops any cell edit in progress, so typed text reaches the model before its shape changes.
 * Column names and types come from a dialog in askColumn.
 */
package com.fr.design.dialog;

import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;
import com.fr.data.impl.EmbeddedTableData;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Edits an embedded table data: its columns, each a name and a type, and its rows of values
 * typed in the table. A value that does not read as its column's type is kept as text.
 */
public class EmbededDataTablePane extends JPanel {

    /**
     * Parallel to COLUMN_CLASS_NAMES by index: the type combo box shows the names, and its
     * selected index picks the class here, so a new type must be added to both arrays at the same
     * position.
     */
    static final Class[] COLUMN_CLASSES = {String.class, Integer.class, Double.class, BigDecimal.class,
            Boolean.class, Date.class};
    static final String[] COLUMN_CLASS_NAMES = {"String", "Integer", "Double", "BigDecimal", "Boolean", "Date"};

    /**
     * Used both to show Date values as text and to read them back, so a shown date survives
     * populate then update; the label under the buttons shows it too.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private DataTableModel tableModel;
    private JTable table;

    public EmbededDataTablePane() {
        this.setLayout(LayoutFactory.createBorderLayout());

        tableModel = new DataTableModel();
        table = new JTable(tableModel);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // With cell selection on, both the selected row and the selected column are meaningful,
        // and the buttons use whichever one they need.
        table.setCellSelectionEnabled(true);
        // The handlers pass table.getSelectedColumn() straight to the model as a column index,
        // which holds only while view order equals model order.
        table.getTableHeader().setReorderingAllowed(false);
        this.add(new JScrollPane(table), BorderLayout.CENTER);

        JPanel eastPane = new JPanel(LayoutFactory.createBorderLayout());
        this.add(eastPane, BorderLayout.EAST);
        // Six rows: the five buttons and the date pattern label.
        JPanel buttonPane = new JPanel(new GridLayout(6, 1, 0, 2));
        eastPane.add(buttonPane, BorderLayout.NORTH);

        JButton addColumnButton = new JButton(Inter.getLocText("Add") + " " + Inter.getLocText("Column"));
        addColumnButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addColumn();
            }
        });
        buttonPane.add(addColumnButton);

        JButton editColumnButton = new JButton(Inter.getLocText("Edit") + " " + Inter.getLocText("Column"));
        editColumnButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editColumn();
            }
        });
        buttonPane.add(editColumnButton);

        JButton removeColumnButton = new JButton(Inter.getLocText("Remove") + " " + Inter.getLocText("Column"));
        removeColumnButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopTableEditing();
                int column = table.getSelectedColumn();
                if (column >= 0) {
                    tableModel.removeColumn(column);
                }
            }
        });
        buttonPane.add(removeColumnButton);

        JButton addRowButton = new JButton(Inter.getLocText("Add") + " " + Inter.getLocText("Row"));
        addRowButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopTableEditing();
                int row = table.getSelectedRow();
                // The new row goes below the selected one, or at the end when nothing is selected;
                // with row 2 selected it is inserted at index 3.
                tableModel.insertRow(row < 0 ? tableModel.getRowCount() : row + 1);
            }
        });
        buttonPane.add(addRowButton);

        JButton removeRowButton = new JButton(Inter.getLocText("Remove") + " " + Inter.getLocText("Row"));
        removeRowButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopTableEditing();
                int row = table.getSelectedRow();
                if (row >= 0) {
                    tableModel.removeRow(row);
                }
            }
        });
        buttonPane.add(removeRowButton);

        buttonPane.add(new JLabel(Inter.getLocText("Date") + ": " + DATE_PATTERN));
    }

    /**
     * Stopping the editor commits its text through DataTableModel.setValueAt, so a value still
     * being typed is not lost or left on a removed column or row.
     */
    private void stopTableEditing() {
        if (table.isEditing() && table.getCellEditor() != null) {
            table.getCellEditor().stopCellEditing();
        }
    }

    private void addColumn() {
        stopTableEditing();
        // The suggested name counts on from the current columns: with two columns it is the
        // localized word followed by 3, and type index 0 is String.
        Object[] nameType = askColumn(Inter.getLocText("Column") + (tableModel.getColumnCount() + 1), 0);
        if (nameType != null) {
            tableModel.addColumn((String) nameType[0], (Class) nameType[1]);
        }
    }

    private void editColumn() {
        stopTableEditing();
        int column = table.getSelectedColumn();
        if (column < 0) {
            return;
        }
        int typeIndex = 0;
        // The loop finds the index of the column's class; a class outside COLUMN_CLASSES leaves
        // index 0, so the dialog offers String.
        for (int i = 0; i < COLUMN_CLASSES.length; i++) {
            if (COLUMN_CLASSES[i] == tableModel.getColumnClassAt(column)) {
                typeIndex = i;
            }
        }
        Object[] nameType = askColumn(tableModel.getColumnName(column), typeIndex);
        if (nameType != null) {
            tableModel.setColumn(column, (String) nameType[0], (Class) nameType[1]);
        }
    }

    /**
     * Asks for the name and the type of a column; null where cancelled.
     */
    private Object[] askColumn(String name, int typeIndex) {
        JTextField nameField = new JTextField(name, 16);
        JComboBox typeComboBox = new JComboBox(COLUMN_CLASS_NAMES);
        typeComboBox.setSelectedIndex(typeIndex);
        JPanel pane = new JPanel(new GridLayout(2, 2, 4, 4));
        pane.add(new JLabel(Inter.getLocText("Name") + ":"));
        pane.add(nameField);
        pane.add(new JLabel(Inter.getLocText("Type") + ":"));
        pane.add(typeComboBox);
        // The same panel is shown again after an empty name, so whatever was chosen stays in the
        // fields; only Cancel or closing the dialog ends the loop without a result.
        while (true) {
            int ret = JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(this), pane,
                    Inter.getLocText("Column"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
            if (ret != JOptionPane.OK_OPTION) {
                return null;
            }
            String newName = nameField.getText().trim();
            if (newName.length() > 0) {
                return new Object[]{newName, COLUMN_CLASSES[typeComboBox.getSelectedIndex()]};
            }
            JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(this),
                    Inter.getLocText("Utils-New_name_cannot_be_null") + ".");
        }
    }

    /**
     * Shows the columns and rows of the table data; null shows an empty table.
     */
    public void populate(EmbeddedTableData tableData) {
        stopTableEditing();
        // The model is cleared before the null check, so populate(null) leaves an empty table.
        tableModel.clear();
        if (tableData == null) {
            return;
        }
        int columnCount = tableData.getColumnCount();
        for (int c = 0; c < columnCount; c++) {
            tableModel.addColumn(tableData.getColumnName(c), tableData.getColumnClass(c));
        }
        int rowCount = tableData.getRowCount();
        for (int r = 0; r < rowCount; r++) {
            // Rows are inserted in order, so index r is always the end; each new row starts as
            // empty texts that are then overwritten.
            tableModel.insertRow(r);
            for (int c = 0; c < columnCount; c++) {
                tableModel.setValueAt(toText(tableData.getValueAt(r, c)), r, c);
            }
        }
    }

    /**
     * A new embedded table data of the columns and rows shown.
     */
    public EmbeddedTableData update() {
        stopTableEditing();
        EmbeddedTableData tableData = new EmbeddedTableData();
        int columnCount = tableModel.getColumnCount();
        for (int c = 0; c < columnCount; c++) {
            tableData.addColumn(tableModel.getColumnName(c), tableModel.getColumnClassAt(c));
        }
        for (int r = 0; r < tableModel.getRowCount(); r++) {
            List row = new ArrayList();
            for (int c = 0; c < columnCount; c++) {
                // The cast holds because the model stores only strings: new cells are "" and
                // setValueAt stores toString or "".
                row.add(toValue((String) tableModel.getValueAt(r, c), tableModel.getColumnClassAt(c)));
            }
            tableData.addRow(row);
        }
        return tableData;
    }

    private static String toText(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Date) {
            // Dates are written in DATE_PATTERN so that toValue can read them back.
            return new SimpleDateFormat(DATE_PATTERN).format((Date) value);
        }
        return value.toString();
    }

    /**
     * The text read as a value of the class; an empty text is null, a text that does not read
     * stays text.
     */
    static Object toValue(String text, Class columnClass) {
        // Only a zero-length text becomes null; a text of spaces passes on, is trimmed, and then
        // either fails to parse and stays as spaces, or for Boolean reads as false.
        if (text == null || text.length() <= 0) {
            return null;
        }
        try {
            if (columnClass == Integer.class) {
                return Integer.valueOf(text.trim());
            } else if (columnClass == Double.class) {
                return Double.valueOf(text.trim());
            } else if (columnClass == BigDecimal.class) {
                return new BigDecimal(text.trim());
            } else if (columnClass == Boolean.class) {
                // Boolean.valueOf never throws: only "true" in any letter case gives true, so
                // "yes" becomes false rather than staying text.
                return Boolean.valueOf(text.trim());
            } else if (columnClass == Date.class) {
                DateFormat format = new SimpleDateFormat(DATE_PATTERN);
                try {
                    // A text without the time part fails the full pattern and is retried as a date
                    // alone, which reads as midnight; a failure there too is caught below.
                    return format.parse(text.trim());
                } catch (ParseException e) {
                    return new SimpleDateFormat("yyyy-MM-dd").parse(text.trim());
                }
            }
        } catch (Exception e) {
            // kept as text
        }
        return text;
    }

    /**
     * The columns (names and classes) and the rows, each a list of texts.
     */
    static class DataTableModel extends AbstractTableModel {
        /**
         * The name and class lists are parallel by column index, and each entry of rowList is a
         * list with one text per column; the methods below keep every row as wide as
         * columnNameList.
         */
        private List columnNameList = new ArrayList();
        private List columnClassList = new ArrayList();
        private List rowList = new ArrayList();

        void clear() {
            columnNameList.clear();
            columnClassList.clear();
            rowList.clear();
            // A structure change makes the JTable rebuild its columns from getColumnCount and
            // getColumnName.
            fireTableStructureChanged();
        }

        void addColumn(String name, Class columnClass) {
            columnNameList.add(name);
            columnClassList.add(columnClass);
            // Existing rows get an empty text for the new column so their width matches the column
            // count.
            for (int i = 0; i < rowList.size(); i++) {
                ((List) rowList.get(i)).add("");
            }
            fireTableStructureChanged();
        }

        void setColumn(int column, String name, Class columnClass) {
            columnNameList.set(column, name);
            columnClassList.set(column, columnClass);
            // Cell texts are left as they are; a new class only changes how update reads them.
            fireTableStructureChanged();
        }

        void removeColumn(int column) {
            columnNameList.remove(column);
            columnClassList.remove(column);
            // The same index is taken out of every row so the rows stay as wide as the column
            // lists.
            for (int i = 0; i < rowList.size(); i++) {
                ((List) rowList.get(i)).remove(column);
            }
            fireTableStructureChanged();
        }

        void insertRow(int row) {
            List rowData = new ArrayList();
            for (int i = 0; i < columnNameList.size(); i++) {
                rowData.add("");
            }
            // The index must lie from 0 to the row count; a row of empty texts is created with one
            // entry per column.
            rowList.add(row, rowData);
            fireTableRowsInserted(row, row);
        }

        void removeRow(int row) {
            rowList.remove(row);
            fireTableRowsDeleted(row, row);
        }

        Class getColumnClassAt(int column) {
            return (Class) columnClassList.get(column);
        }

        public String getColumnName(int column) {
            return (String) columnNameList.get(column);
        }

        public int getColumnCount() {
            return columnNameList.size();
        }

        public int getRowCount() {
            return rowList.size();
        }

        public Object getValueAt(int row, int column) {
            return ((List) rowList.get(row)).get(column);
        }

        public void setValueAt(Object value, int row, int column) {
            ((List) rowList.get(row)).set(column, value == null ? "" : value.toString());
            fireTableCellUpdated(row, column);
        }

        public boolean isCellEditable(int row, int column) {
            // Every cell can be typed into, whatever the column's class; the text is only
            // converted in update.
            return true;
        }
    }
}

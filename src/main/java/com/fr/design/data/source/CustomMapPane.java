/*
 * Edits a two-column key/value table and converts it to and from a CustomMap. populate replaces
 * the table model with one row per map entry. The insert, remove and move buttons change rows
 * around the current selection. update reads the rows back into a new CustomMap and turns numeric
 * text into numbers. The defaultTableModel field is shared state: populate swaps it and every
 * other method reads it, so it must stay the model installed on the table.
 */
package com.fr.design.data.source;

import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;
import com.fr.data.impl.CustomMap;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

public class CustomMapPane extends JPanel {
    private JTable customDicTable;
    /**
     * Starts with one empty row and two columns, so a fresh pane shows a blank line to type into;
     * populate replaces this model.
     */
    private DefaultTableModel defaultTableModel = new DefaultTableModel(1, 2);
    /**
     * Header labels held per instance; the constructor may overwrite either entry before
     * initComponents applies them to the model.
     */
    private String[] columnNames =
            {Inter.getLocText("Key"), Inter.getLocText("Value")};

    public CustomMapPane() {
        this(null, null);
    }

    /**
     * A null argument keeps the localized default header for that column, so (null, "Label")
     * changes only the value header.
     */
    public CustomMapPane(String keyName, String valueName) {
        if (keyName != null) {
            this.columnNames[0] = keyName;
        }
        if (valueName != null) {
            this.columnNames[1] = valueName;
        }
        initComponents();
    }
    
    /**
     * Puts the scrolling table in the center and a 4-by-1 grid of insert, remove, move-up and
     * move-down buttons on the east side, each button calling the public method for that action.
     */
    protected void initComponents() {
        this.setLayout(LayoutFactory.createBorderLayout());
        this.setBorder(BorderFactory.createTitledBorder(
                Inter.getLocText("Edit")));
        
        defaultTableModel.setColumnIdentifiers(columnNames);
        customDicTable = new JTable(defaultTableModel);
        customDicTable.setDragEnabled(false);
        // Single selection keeps getSelectedRow meaningful for the row operations, which each act
        // on one row.
        customDicTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.add(new JScrollPane(customDicTable), BorderLayout.CENTER);
        
        JPanel jpanel1 = new JPanel();
        JPanel jpanel2 = new JPanel();
        jpanel1.add(jpanel2, BorderLayout.NORTH);
        
        this.add(jpanel1,BorderLayout.EAST);
        
        jpanel2.setLayout(new GridLayout(4,1,2,2));
        
        JButton addButton = new JButton(Inter.getLocText("Utils-Insert_Row"));
        jpanel2.add(addButton);
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                insertRow();
            }   
        });
        
        JButton removeButton = new JButton(Inter.getLocText("Utils-Remove_Row"));
        jpanel2.add(removeButton);
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeRow();
            }   
        });
        
        JButton moveUpButton = new JButton(Inter.getLocText("Utils-Move_Up"));
        jpanel2.add(moveUpButton);
        moveUpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                moveUp();
            }   
        });
         
        JButton moveDownButton = new JButton(Inter.getLocText("Utils-Move_Down"));
        jpanel2.add(moveDownButton);
        moveDownButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                MoveDown();
            }   
        });
    }
    
    /**
     * Builds a fresh model sized to the map and fills row i with the i-th key in keySet iteration
     * order and its value. The field is reassigned so later update and row calls use the new
     * model. An empty map yields a table with no rows.
     */
    public void populate(CustomMap customMap) {
        int size = customMap.size();
        this.defaultTableModel = new DefaultTableModel(size, 2);
        defaultTableModel.setColumnIdentifiers(columnNames);
        int index = 0;
        for (Object key : customMap.keySet()) {
            Object value = customMap.get(key);
            defaultTableModel.setValueAt(key, index, 0);
            defaultTableModel.setValueAt(value, index, 1);
            index++;
        }
        customDicTable.setModel(defaultTableModel);
        // The table's parent is the scroll pane viewport, which is revalidated so the new row
        // count is laid out.
        customDicTable.getParent().validate();
        customDicTable.repaint();
    }

    /**
     * Rows whose key cell is null are skipped. Any other row becomes an entry after numeric
     * conversion, and a row with a key but no value is put with a null value.
     */
    public Map update() {
        try {
            // Commits the cell being typed in so its text is read below; when no cell is editing,
            // getCellEditor returns null and the resulting exception is ignored.
            customDicTable.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }
        CustomMap customMap = new CustomMap();
        for (int i = 0; i < customDicTable.getRowCount(); i++) {
            Object key = defaultTableModel.getValueAt(i, 0);
            Object value = defaultTableModel.getValueAt(i, 1);
            if (key != null) {
                // numeric text is stored as Integer, or as Double if not integral
                try {
                    // Example: "12" becomes Integer 12, "1.5" fails Integer parsing and becomes
                    // Double 1.5, and "abc" fails both and stays the original object.
                    key = new Integer(key.toString());
                } catch (NumberFormatException e) {
                    try {
                        key = new Double(key.toString());
                    } catch (NumberFormatException e2) {
                    }
                }
                if (value != null) {
                    try {
                        value = new Integer(value.toString());
                    } catch (NumberFormatException e) {
                        try {
                            value = new Double(value.toString());
                        } catch (NumberFormatException e2) {
                        }
                    }
                }
                try {
                	// Failures from put are printed and the loop carries on with the next row.
                	customMap.put(key, value);
                } catch (Exception ex) {
                	ex.printStackTrace();
                }
            }
        }
        return customMap;
    }
    
    /**
     * With no selection or the last row selected, appends an empty row and selects its first cell;
     * otherwise inserts below the selection and keeps the selected column. Example: with 3 rows
     * and row 0 selected, the new row lands at index 1 and becomes selected.
     */
    public void insertRow() {
        int row = customDicTable.getSelectedRow();
        int column = customDicTable.getSelectedColumn();
        int rowCount = defaultTableModel.getRowCount();
        if (row == -1 || row == rowCount - 1) {
            try {
                customDicTable.getCellEditor().stopCellEditing();
            } catch (Exception e) {
            }
            defaultTableModel.addRow(new Vector());
            customDicTable.changeSelection(rowCount, 0, false, false);
            customDicTable.getParent().validate();
            customDicTable.repaint();
        } else {
            try {
                customDicTable.getCellEditor().stopCellEditing();
            } catch (Exception e) {
            }
            defaultTableModel.insertRow(row + 1, new Vector());
            customDicTable.changeSelection(row + 1, column, false, false);
            customDicTable.getParent().validate();
            customDicTable.repaint();
        }
    }

    /**
     * Removes the selected row and keeps a nearby selection. For a middle row the same index stays
     * selected and now holds the next row; for the last row the selection moves up one. Example: 3
     * rows with row 2 selected leave 2 rows with row 1 selected. Nothing is removed without a
     * selection.
     */
    public void removeRow() {
        int row = customDicTable.getSelectedRow();
        int column = customDicTable.getSelectedColumn();
        int rowCount = defaultTableModel.getRowCount();
        try {
            customDicTable.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }
        if (row == -1) {
            return;
        } else if (row < rowCount - 1) {
            defaultTableModel.removeRow(row);
            customDicTable.changeSelection(row, column, false, false);
            customDicTable.getParent().validate();
            customDicTable.repaint();
           
        } else  {
            defaultTableModel.removeRow(row);
            customDicTable.changeSelection(row - 1, column, false, false);
            customDicTable.getParent().validate();
            customDicTable.repaint();
        }
                    
    }
    
    /**
     * Swaps both cell values of the selected row with those of the row above instead of moving the
     * row itself, and then moves the selection with them. Row 0 and no selection both return
     * early.
     */
    public void moveUp() {
        int row = customDicTable.getSelectedRow();
        int column = customDicTable.getSelectedColumn();
    
        if (row == -1 || row <= 0) {
            return;
        } else  {   
            try {
                customDicTable.getCellEditor().stopCellEditing();
            } catch (Exception e) {
            }
            Object key = defaultTableModel.getValueAt(row, 0);
            Object value = defaultTableModel.getValueAt(row, 1);
            defaultTableModel.setValueAt(defaultTableModel.getValueAt(row - 1, 0), row, 0);
            defaultTableModel.setValueAt(defaultTableModel.getValueAt(row - 1, 1), row, 1);
            defaultTableModel.setValueAt(key, row - 1, 0);
            defaultTableModel.setValueAt(value, row - 1, 1);
            
            customDicTable.changeSelection(row - 1, column, false, false);
            customDicTable.getParent().validate();
            customDicTable.repaint();
        }
    }
    
    /**
     * Same as moveUp but with the row below. The last row cannot move, so with 4 rows a selection
     * at index 3 returns early.
     */
    public void MoveDown() {
        int row = customDicTable.getSelectedRow();
        int column = customDicTable.getSelectedColumn();
        int rowCount = defaultTableModel.getRowCount();
        if (row == -1 || row >= rowCount -1) {
            return;
        } else  {   
            try {
                customDicTable.getCellEditor().stopCellEditing();
            } catch (Exception e) {
            }
            Object key = defaultTableModel.getValueAt(row, 0);
            Object value = defaultTableModel.getValueAt(row, 1);
            defaultTableModel.setValueAt(defaultTableModel.getValueAt(row + 1, 0), row, 0);
            defaultTableModel.setValueAt(defaultTableModel.getValueAt(row + 1, 1), row, 1);
            defaultTableModel.setValueAt(key, row + 1, 0);
            defaultTableModel.setValueAt(value, row + 1, 1);
            
            customDicTable.changeSelection(row + 1, column, false, false);
            customDicTable.getParent().validate();
            customDicTable.repaint();
        }       
    }
    
    /**
     * Removes rows from the end toward the start, so each index still exists when its turn comes.
     */
    public void clearData() {
        for (int i = defaultTableModel.getRowCount() - 1; i >= 0; i--) {
            defaultTableModel.removeRow(i);
        }
    }
}

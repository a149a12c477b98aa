/*
 * Lists reportlet parameters in a read-only table with buttons to add, remove, edit and move rows.
 * The pane and its table model share one list instance. Each button changes that list, fires
 * fireTableDataChanged and selects the affected row. Add and edit open a modal
 * ReportletParameterDialog and change the list only when its return value is 0. getParameterList
 * hands out the live list.
 */
package com.fr.design.gui2.chart.hotHyperlink;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;
import com.fr.chart.Chart;
import com.fr.design.gui2.core.DesignUtils;
import com.fr.report.parameter.ReportletParameter;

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

public class ReportletParameterViewPane extends JPanel {
    private Chart chart;
    protected JTable parametersTable;
    /**
     * The same instance backs the table model, so any change to it must be followed by
     * fireTableDataChanged.
     */
    private List parameterList;
    private boolean isSupportCurrentValueEditor;

    public ReportletParameterViewPane(Chart chart){
    	this(chart, true);
    }
    
    public ReportletParameterViewPane(Chart chart, boolean isSupportCurrentValueEditor) {
    	parametersTable = new JTable();
    	parameterList = new ArrayList();
        this.chart = chart;
        this.isSupportCurrentValueEditor = isSupportCurrentValueEditor;
        this.setLayout(new BorderLayout(4, 2));

        parametersTable.setModel(new ParameterTableModel(this, parameterList));
        parametersTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        parametersTable.setPreferredScrollableViewportSize(new Dimension(280, 36));
        parametersTable.setShowHorizontalLines(true);
        this.add(new JScrollPane(parametersTable), BorderLayout.CENTER);

        JPanel rightPane = new JPanel();
        this.add(rightPane, BorderLayout.EAST);
        rightPane.setLayout(LayoutFactory.createBorderLayout());

        JPanel orientButtonPane = new JPanel();
        rightPane.add(orientButtonPane, BorderLayout.NORTH);
        // Five grid rows, one for each button below.
        orientButtonPane.setLayout(new GridLayout(5,1,0,2));


        JButton addButton = new JButton(Inter.getLocText("Add")/*"新建"*/);
        addButton.setMnemonic('A');
        addButton.addActionListener(new AddActionListener());
        orientButtonPane.add(addButton);

        JButton removeButton = new JButton( Inter.getLocText("Remove") /*"删除"*/);
        removeButton.setMnemonic('R');
        removeButton.addActionListener(new RemoveActionListener());
        orientButtonPane.add(removeButton);

        JButton editButton = new JButton(Inter.getLocText("Edit")/*"编辑"*/);
        editButton.setMnemonic('E');
        editButton.addActionListener(new EditActionListener());
        orientButtonPane.add(editButton);

        JButton movePreButton = new JButton(Inter.getLocText("Utils-Move_Up" /*"上移"*/));
        movePreButton.setMnemonic('U');
        movePreButton.addActionListener(new MoveUpActionListener());
        orientButtonPane.add(movePreButton);

        JButton moveNextButton = new JButton(Inter.getLocText("Utils-Move_Down" /*"下移"*/));
        moveNextButton.setMnemonic('D');
        moveNextButton.addActionListener(new MoveDownActionListener());
        orientButtonPane.add(moveNextButton);
    }

    public class AddActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            ReportletParameter p = new ReportletParameter();
            // Each click creates a new dialog populated from a blank ReportletParameter.
            ReportletParameterDialog dialog = ReportletParameterDialog.showWindow(SwingUtilities.getWindowAncestor(ReportletParameterViewPane.this), isSupportCurrentValueEditor);
            dialog.populate(p);
            dialog.setVisible(true);
            if (dialog.getReturnValue() == 0) {
                parameterList.add(dialog.update());
                ((AbstractTableModel)parametersTable.getModel()).fireTableDataChanged();
                // Selects the appended row; for example, a list growing from 2 to 3 entries
                // selects row 2.
                parametersTable.getSelectionModel().setSelectionInterval(parameterList.size() - 1, parameterList.size() - 1);
            }
        }
    }

    public class RemoveActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            int row = parametersTable.getSelectedRow();
            // getSelectedRow returns -1 with nothing selected, which this check rejects.
            if (row >= 0 && row < parameterList.size()) {
                parameterList.remove(row);
                ((AbstractTableModel)parametersTable.getModel()).fireTableDataChanged();

                // Selection stays on the same index if a row still exists there, or else moves up
                // one row. Removing row 2 of 3 leaves 2 rows and selects row 1. Removing the only
                // row selects nothing.
                if (parametersTable.getRowCount() > 0 && row >= 0) {
                    if (parametersTable.getRowCount() > row) {
                        parametersTable.getSelectionModel().setSelectionInterval(row, row);
                    } else if (row > 0) {
                        parametersTable.getSelectionModel().setSelectionInterval(row - 1, row - 1);
                    }
                }

            }
        }
    }

    public class EditActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            int row = parametersTable.getSelectedRow();
            if (row >= 0 && row < parameterList.size()) {
                // The cast assumes every entry is a ReportletParameter. The dialog only reads st,
                // and update's new object then replaces it at the same index.
                ReportletParameter st = (ReportletParameter)parameterList.get(row);
                ReportletParameterDialog dialog = ReportletParameterDialog.showWindow(SwingUtilities.getWindowAncestor(ReportletParameterViewPane.this), isSupportCurrentValueEditor);
                dialog.populate(st);
                dialog.setVisible(true);
                if (dialog.getReturnValue() == 0) {
                    parameterList.set(row, dialog.update());
                    ((AbstractTableModel)parametersTable.getModel()).fireTableDataChanged();
                    parametersTable.getSelectionModel().setSelectionInterval(row, row);
                }
            }

        }
    }


    public class MoveUpActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            int row = parametersTable.getSelectedRow();
            // Starting at 1 keeps the top row from moving up. The two entries are swapped through
            // fp.
            if (row >= 1 && row < parameterList.size()) {
                Object fp = parameterList.get(row);
                parameterList.set(row, parameterList.get(row - 1));
                parameterList.set(row - 1, fp);
                ((AbstractTableModel)parametersTable.getModel()).fireTableDataChanged();
                parametersTable.getSelectionModel().setSelectionInterval(row - 1, row - 1);
            }

        }
    }

    public class MoveDownActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            int row = parametersTable.getSelectedRow();
            // The upper bound keeps the last row from moving down.
            if (row >= 0 && row < parameterList.size() - 1) {
                Object fp = parameterList.get(row);
                parameterList.set(row, parameterList.get(row + 1));
                parameterList.set(row + 1, fp);

                ((AbstractTableModel)parametersTable.getModel()).fireTableDataChanged();
                parametersTable.getSelectionModel().setSelectionInterval(row + 1, row + 1);
            }

        }
    }

    /**
     * Returns the live list rather than a copy, so callers see later edits.
     */
    public List getParameterList() {
        return parameterList;
    }

    public JTable getParametersTable() {
        return parametersTable;
    }

    static class ParameterTableModel extends AbstractTableModel {

        String[] columnNames;
        private List parameterList;
        
        private final ReportletParameterViewPane viewPane;

        public ParameterTableModel(ReportletParameterViewPane viewPane, List parameterList) {
        	this.viewPane = viewPane;

            columnNames = new String[]{Inter.getLocText("Name"/*"名称"*/), Inter.getLocText("Type"/*"类型"*/), Inter.getLocText("Value"/*"值"*/)};

            this.parameterList = new ArrayList();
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
         * An entry that is not a ReportletParameter shows null in every column. In the value
         * column, a Date is formatted with FRContext's default date format, null becomes an empty
         * string, and any other object, such as a list marker string, is shown as it is.
         */
        public Object getValueAt(int row, int col) {
            Object p = parameterList.get(row);
            if (p instanceof ReportletParameter) {
                ReportletParameter entry = (ReportletParameter)p;
                if (col == 0) {
                    return entry.getName();
                } else if (col == 1) {
                    return DesignUtils.parameterTypeToString(entry.getType()) ;
                } else if (col == 2) {
                    Object theValue = entry.getValue();
                    if(theValue != null){
                        if(theValue instanceof Date){
                            Date date = (Date)theValue;
                            return FRContext.getFRContext().getDefaultValues().getDateFormat().format(date);
                        } else {
                            return theValue;
                        }
                    }
                    return "";
                }

            }

            return null;
        }

        /**
         * Cells are never edited in place; changes go only through the dialog.
         */
        public boolean isCellEditable(int row, int col) {
            return false;
        }


    }
}

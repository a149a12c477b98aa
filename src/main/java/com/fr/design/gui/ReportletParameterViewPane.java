/*
 * A Swing panel for building an ordered list of ReportletParameter objects. A single-selection
 * table shows each entry's name, type and value, and the buttons on the east side add, remove,
 * edit and reorder entries. The table model wraps the same list object the pane holds, so each
 * listener changes parameterList in place, calls fireTableDataChanged so the table rereads it, and
 * then selects the affected row again. Add and Edit both open a ReportletParameterDialog built
 * from the pane's report, column list and editor flag, and they take the dialog's result only when
 * getReturnValue() is 0.
 */
package com.fr.design.gui;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;
import com.fr.design.dialog.ReportletParameterDialog;
import com.fr.design.gui2.core.DesignUtils;
import com.fr.report.Report;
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
	private Report report;
	/**
	 * Passed unchanged to every ReportletParameterDialog opened by Add or Edit.
	 */
	private List columnNameClassList;
	protected JTable parametersTable = new JTable();
	/**
	 * The table model holds this same instance, so entries must be changed in place; assigning a
	 * new list would leave the table showing the old one.
	 */
	private List parameterList = new ArrayList();
	
	/**
	 * Forwarded to each dialog together with the report and the column list.
	 */
	private boolean isSupportCurrentValueEditor;
	
	/**
	 * Delegates to the full constructor with isSupportCurrentValueEditor set to true.
	 */
	public ReportletParameterViewPane(Report report, List columnNameClassList) {
		this(report, columnNameClassList, true);
	}
	
	/**
	 * 构造
	 * @param report 报表
	 * @param columnNameClassList 要过滤的列
	 * @param isSupportCurrentValueEditor 是否支持为参数设定当前编辑器的值
	 */
	public ReportletParameterViewPane(Report report, List columnNameClassList, boolean isSupportCurrentValueEditor) {
		this.report = report;
		this.columnNameClassList = columnNameClassList;
		this.isSupportCurrentValueEditor = isSupportCurrentValueEditor;
		
		this.setLayout(new BorderLayout(4, 2));

		// The model receives the pane's own list instance, which is what lets the listeners below
		// edit it directly.
		parametersTable.setModel(new ParameterTableModel(this, parameterList));
		parametersTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		parametersTable
				.setPreferredScrollableViewportSize(new Dimension(280, 36));
		parametersTable.setShowHorizontalLines(true);
		this.add(new JScrollPane(parametersTable), BorderLayout.CENTER);

		JPanel buttonPane = new JPanel();
		this.add(buttonPane, BorderLayout.EAST);
		buttonPane.setLayout(LayoutFactory.createBorderLayout());

		JPanel buttonSubPane = new JPanel(); // 在一个新的面板中排列按钮
		buttonPane.add(buttonSubPane, BorderLayout.NORTH);
		// The grid has five rows, one per button. Because the sub panel sits in NORTH, the buttons
		// keep their preferred height instead of stretching down the whole panel.
		buttonSubPane.setLayout(new GridLayout(5, 1, 0, 2));

		JButton addButton = new JButton(Inter.getLocText("Add"));
		addButton.setMnemonic('A');
		addButton.addActionListener(new AddActionListener());
		buttonSubPane.add(addButton);

		JButton removeButton = new JButton(Inter.getLocText("Remove"));
		removeButton.setMnemonic('R');
		removeButton.addActionListener(new RemoveActionListener());
		buttonSubPane.add(removeButton);

		JButton editButton = new JButton(Inter.getLocText("Edit"));
		editButton.setMnemonic('E');
		editButton.addActionListener(new EditActionListener());
		buttonSubPane.add(editButton);

		JButton moveUpButton = new JButton(Inter.getLocText("Utils-Move_Up"));
		moveUpButton.setMnemonic('U');
		moveUpButton.addActionListener(new MoveUpActionListener());
		buttonSubPane.add(moveUpButton);

		JButton moveDownButton = new JButton(Inter.getLocText("Utils-Move_Down"));
		moveDownButton.setMnemonic('D');
		moveDownButton.addActionListener(new MoveDownActionListener());
		buttonSubPane.add(moveDownButton);
	}

	/**
	 * A read-only three-column model over the list given to its constructor.
	 */
	static class ParameterTableModel extends AbstractTableModel {
		String[] columnNames = { Inter.getLocText("Name"),
				Inter.getLocText("Type"), Inter.getLocText("Value") };

		/**
		 * The constructor replaces this initial list with the caller's list.
		 */
		private List parameterList = new ArrayList();
		private final ReportletParameterViewPane pane;

		public ParameterTableModel(ReportletParameterViewPane pane, List pl) {
			this.pane = pane;
			this.parameterList = pl;
		}

		public String getColumnName(int col) {
			return columnNames[col];
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			return parameterList.size();
		}

		/**
		 * Column 0 gives the name and column 1 the type as text from DesignUtils. Column 2 formats
		 * a Date value with FRContext's default date format, shows a null value as an empty
		 * string, and returns any other value as it is. A row that is not a ReportletParameter, or
		 * any other column, yields null.
		 */
		public Object getValueAt(int row, int col) {
			Object obj = parameterList.get(row);

			if (obj instanceof ReportletParameter) {
				ReportletParameter rp = (ReportletParameter) obj;
				if (col == 0)
					return rp.getName();
				else if (col == 1)
					return DesignUtils.parameterTypeToString(rp.getType());
				else if (col == 2) {
					Object value = rp.getValue();
					if (value != null) {
						if ((value instanceof Date)) {
							return FRContext.getFRContext()
									.getDefaultValues().getDateFormat().format(value);
						}
						return value;
					}
						return "";
				}

			}

			return null;
		}

		/**
		 * Every cell is read-only, so the Edit dialog is the only way to change an entry.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
	}

	/**
	 * Swaps the selected entry with the one after it.
	 */
	public class MoveDownActionListener implements java.awt.event.ActionListener {
		public void actionPerformed(ActionEvent e) {
			int index = parametersTable.getSelectedRow();
			// Rejects no selection (-1) and the last row. For example, with 3 rows index 2 fails
			// because 2 < 2 is false.
			if ((index >= 0) && (index < parameterList.size() - 1)) {
				Object obj = parameterList.get(index);
				parameterList.set(index, parameterList.get(index + 1));
				parameterList.set(index + 1, obj);
				((AbstractTableModel) parametersTable.getModel())
						.fireTableDataChanged();
				// fireTableDataChanged clears the table selection, so the moved item is selected
				// again at its new position.
				parametersTable.getSelectionModel().setSelectionInterval(
						index + 1, index + 1);
			}
		}
	}

	/**
	 * Swaps the selected entry with the one before it.
	 */
	public class MoveUpActionListener implements java.awt.event.ActionListener {

		public void actionPerformed(ActionEvent e) {
			int index = parametersTable.getSelectedRow();
			// Requiring index >= 1 keeps the first row from moving up and also rejects no
			// selection.
			if ((index >= 1) && (index < parameterList.size())) {
				Object obj = parameterList.get(index);
				parameterList.set(index, parameterList.get(index - 1));
				parameterList.set(index - 1, obj);
				((AbstractTableModel) parametersTable.getModel())
						.fireTableDataChanged();

				parametersTable.getSelectionModel().setSelectionInterval(index - 1, index - 1);
			}
		}
	}

	public class EditActionListener implements java.awt.event.ActionListener {
		public void actionPerformed(ActionEvent e) {
			int index = parametersTable.getSelectedRow();

			if ((index >= 0) && (index < parameterList.size())) {

				// The cast assumes that every entry in the list is a ReportletParameter.
				ReportletParameter rp = (ReportletParameter) parameterList
						.get(index);

				ReportletParameterDialog propertyDlg = ReportletParameterDialog
						.showWindow(SwingUtilities.getWindowAncestor(ReportletParameterViewPane.this), report, columnNameClassList, isSupportCurrentValueEditor);
				// The dialog is filled from the selected entry, and its result is read right after
				// setVisible(true) returns.
				propertyDlg.populate(rp);
				propertyDlg.setVisible(true);

				if (propertyDlg.getReturnValue() == 0) {
					// On return value 0, the entry is replaced by the object that update()
					// returns, and the row is selected again.
					parameterList.set(index, propertyDlg.update());
					((AbstractTableModel) parametersTable.getModel())
							.fireTableDataChanged();

					parametersTable.getSelectionModel().setSelectionInterval(
							index, index);
				}
			}

		}
	}

	/**
	 * Deletes the selected entry and moves the selection to a neighbouring row.
	 */
	public class RemoveActionListener implements java.awt.event.ActionListener {
		public void actionPerformed(ActionEvent e) {
			int index = parametersTable.getSelectedRow();

			if ((index >= 0) && (index < parameterList.size())) {
				parameterList.remove(index);
				((AbstractTableModel) parametersTable.getModel())
						.fireTableDataChanged();

                // The row now at the same index (the former next entry) is selected if there is
                // one, otherwise the previous row. For example, removing index 2 of 3 leaves 2
                // rows, so 2 > 2 fails and index 1 is selected. An emptied list leaves nothing
                // selected.
                if (parametersTable.getRowCount() > 0 && index >= 0) {

                    if (parametersTable.getRowCount() > index) {
                        parametersTable.getSelectionModel().setSelectionInterval(
                                index, index);
                    } else if (index > 0) {
                        parametersTable.getSelectionModel().setSelectionInterval(
                                index - 1, index - 1);
                    }

                }
			}
		}
	}

	/**
	 * Opens the dialog on a new ReportletParameter, appends the result on return value 0, and
	 * selects the new last row.
	 */
	public class AddActionListener implements java.awt.event.ActionListener {
		public void actionPerformed(ActionEvent e) {
			ReportletParameter rp = new ReportletParameter();

			ReportletParameterDialog propertyDlg = ReportletParameterDialog
					.showWindow(SwingUtilities.getWindowAncestor(ReportletParameterViewPane.this), report, columnNameClassList, isSupportCurrentValueEditor);
			propertyDlg.populate(rp);
			propertyDlg.setVisible(true);

			if (propertyDlg.getReturnValue() == 0) {
				parameterList.add(propertyDlg.update());
				((AbstractTableModel) parametersTable.getModel())
						.fireTableDataChanged();

				parametersTable.getSelectionModel().setSelectionInterval(
						parameterList.size() - 1, parameterList.size() - 1);
			}

		}
	}

	/**
	 * Returns the live list, so changes made through it reach the table only after the model fires
	 * a change event.
	 */
	public List getParameterList() {
		return parameterList;
	}

	public JTable getParametersTable() {
		return parametersTable;
	}

}

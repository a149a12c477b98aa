/*
 * Swing dialog for editing a report's write attributes, with two tabs: a submit pane and a list of
 * value verifiers (formula plus error message). populate copies the report's ReportWriteAttr into
 * both panes, and update writes them back, creating the attribute object if the report has none.
 * The verifier tab keeps one List that is shared by reference with its table model. Its Add,
 * Remove, Edit and Move buttons change that list, fire a full table refresh, and then re-select
 * the affected row. Add and Edit open a modal ValueVerifierDialog; a return value of 0 commits the
 * edited verifier.
 */
package com.fr.design.dialog;

import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;
import com.fr.dialog.BaseDialog;
import com.fr.report.Report;
import com.fr.report.ReportWriteAttr;
import com.fr.report.write.ValueVerifier;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class ReportWriteAttrDialog extends BaseDialog {

	/**
	 * Picks the owner constructor by window type: a Frame owner uses the Frame constructor, and
	 * every other window is cast to Dialog.
	 */
	public static ReportWriteAttrDialog showWindow(Window window) {
		if (window instanceof Frame) {
			return new ReportWriteAttrDialog((Frame) window);
		} else {
			return new ReportWriteAttrDialog((Dialog) window);
		}
	}

	/**
	 * The panes are created in initComponents. Both are fed the same ReportWriteAttr in populate
	 * and update.
	 */
	private SubmiterListPane submiterListPane;
	private ValueVerifierEditPane valueVerifierEditPane;

	protected ReportWriteAttrDialog(Frame parent) {
		super(parent);

		initComponents();
	}

	protected ReportWriteAttrDialog(Dialog parent) {
		super(parent);

		initComponents();
	}

	/**
	 * Calls super.initComponents first, then fills the content pane: tabs in the centre and the
	 * base dialog's control buttons at the bottom. The dialog is modal, so showing it blocks until
	 * it is closed.
	 */
	protected void initComponents() {
		super.initComponents();

		JPanel contentPane = (JPanel) getContentPane();

		JTabbedPane tabPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
		contentPane.add(tabPane, BorderLayout.CENTER);

		submiterListPane = new SubmiterListPane();
		valueVerifierEditPane = new ValueVerifierEditPane(this);

		tabPane.addTab(Inter.getLocText("Submit"), submiterListPane);
		tabPane.addTab(Inter.getLocText("Verify-Data_Verify"), valueVerifierEditPane);

		contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);

		setTitle(Inter.getLocText("ReportD-Report_Write_Attributes"));
		setSize(660, 500);
		setModal(true);
		GUIUtils.centerWindow(this);
	}

	/**
	 * A null report leaves the panes unchanged. A report without write attributes is shown through
	 * a fresh empty ReportWriteAttr, which clears the panes but is not attached to the report.
	 */
	public void populate(Report report) {
		if (report == null)
			return;

		ReportWriteAttr att = report.getReportWriteAttr();
		if (att == null) {
			att = new ReportWriteAttr();
		}

		submiterListPane.populate(att);
		valueVerifierEditPane.populate(att);
	}

	/**
	 * Unlike populate, a missing ReportWriteAttr is created and attached to the report here, so
	 * the panes' content is stored rather than dropped.
	 */
	public void update(Report report) {
		if (report == null)
			return;

		ReportWriteAttr att = report.getReportWriteAttr();
		if (att == null) {
			att = new ReportWriteAttr();
			report.setReportWriteAttr(att);
		}

		submiterListPane.update(att);
		valueVerifierEditPane.update(att);
	}

	/**
	 * The table shows the rows of dataVerifyList, and the action listeners edit that list
	 * directly. The list therefore always holds the current verifier order that update writes
	 * back.
	 */
	static class ValueVerifierEditPane extends JPanel {
		protected JTable dataVerifyTable;
		private List dataVerifyList;
		private final ReportWriteAttrDialog reportDialog;

		public ValueVerifierEditPane(ReportWriteAttrDialog dialog) {
			super();
			this.reportDialog = dialog;
			dataVerifyTable = new JTable();
			// The model receives this same List instance, so changes made here appear in the table
			// after a fire call.
			dataVerifyList = new ArrayList();

			setLayout(new BorderLayout(4, 2));

			// 值校验的列表
			ValueVerifyTableModel myModel = new ValueVerifyTableModel(this, dataVerifyList);

			dataVerifyTable.setModel(myModel);
			dataVerifyTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			dataVerifyTable.setShowHorizontalLines(true);

			add(new JScrollPane(dataVerifyTable), BorderLayout.CENTER);

			JPanel rightPane = new JPanel();
			add(rightPane, BorderLayout.EAST);

			rightPane.setLayout(LayoutFactory.createBorderLayout());

			JPanel controlPane = new JPanel();
			rightPane.add(controlPane, BorderLayout.NORTH);
			// The grid has five rows, one for each of the five buttons added below, so the buttons
			// stay the same height.
			controlPane.setLayout(new GridLayout(5, 1, 0, 2));

			JButton addButton = new JButton(Inter.getLocText("Add"));
			addButton.setMnemonic('A');
			addButton.addActionListener(new AddActionListener());
			controlPane.add(addButton);

			JButton removeButton = new JButton(Inter.getLocText("Remove"));
			removeButton.setMnemonic('R');
			removeButton.addActionListener(new RemoveActionListener());
			controlPane.add(removeButton);

			JButton editButton = new JButton(Inter.getLocText("Edit"));
			editButton.setMnemonic('E');
			editButton.addActionListener(new EditActionListener());
			controlPane.add(editButton);

			JButton moveUpButton = new JButton(Inter.getLocText("Utils-Move_Up"));
			moveUpButton.setMnemonic('U');
			moveUpButton.addActionListener(new MoveUpActionListener());
			controlPane.add(moveUpButton);

			JButton moveDownButton = new JButton(Inter.getLocText("Utils-Move_Down"));
			moveDownButton.setMnemonic('D');
			moveDownButton.addActionListener(new MoveDownActionListener());
			controlPane.add(moveDownButton);
		}

		/**
		 * The list is cleared first, so rows from an earlier report never carry over, even when
		 * att is null. When there are verifiers, the table is refreshed and the first row is
		 * selected.
		 */
		public void populate(ReportWriteAttr att) {
			dataVerifyList.clear();

			if (att == null)
				return;

			int l = att.getValueVerifierCount();
			for (int i = 0; i < l; i++) {
				dataVerifyList.add(att.getValueVerifier(i));
			}

			if (l > 0) {
				((AbstractTableModel) dataVerifyTable.getModel()).fireTableDataChanged();
				dataVerifyTable.getSelectionModel().setSelectionInterval(0, 0);
			}
		}

		/**
		 * Replaces every verifier in att with the list contents in table order. For example, after
		 * Move Up on row 1 of [A, B], att receives B then A.
		 */
		public void update(ReportWriteAttr att) {
			att.clearValueVerifiers();

			for (int i = 0; i < dataVerifyList.size(); i++) {
				att.addValueVerifier((ValueVerifier) dataVerifyList.get(i));
			}
		}

		/**
		 * Editing form for one verifier. populate reads the formula and message into two text
		 * fields, and update builds a new ValueVerifier from them.
		 */
		static class ValueVerifyPane extends JPanel {
			private JTextField verifyFormulaTextField;
			private JTextField errorMessageTextField;
			private final ValueVerifierEditPane editPane;

			public ValueVerifyPane(ValueVerifierEditPane editPane) {
				super();

				this.editPane = editPane;

				initComponents();
			}

			public void initComponents() {
				setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Parameter")));
				setLayout(LayoutFactory.createBorderLayout());


				JPanel sheetPane = new JPanel();
				add(sheetPane, BorderLayout.NORTH);

				sheetPane.setLayout(LayoutFactory.createBorderLayout());

				JPanel centerPane = new JPanel();
				sheetPane.add(centerPane, BorderLayout.WEST);
				centerPane.setBorder(BorderFactory.createEmptyBorder(4, 8, 0, 0));
				centerPane.setLayout(new BorderLayout(4, 8));

				JPanel centerLeftPane = new JPanel();
				centerPane.add(centerLeftPane, BorderLayout.WEST);
				centerLeftPane.setLayout(new GridLayout(2, 1, 2, 4));
				JLabel verifyFormulaLabel = new JLabel(Inter.getLocText("Verify-Verify_Formula") + ":");
				JLabel errorMessageLabel = new JLabel(Inter.getLocText("Verify-Error_Information") + ":");
				centerLeftPane.add(verifyFormulaLabel);
				centerLeftPane.add(errorMessageLabel);

				JPanel centerRightPane = new JPanel();
				centerPane.add(centerRightPane, BorderLayout.CENTER);
				centerRightPane.setLayout(new BoxLayout(centerRightPane,BoxLayout.Y_AXIS));
				verifyFormulaTextField = new JTextField(24);
				errorMessageTextField = new JTextField(24);
				centerRightPane.add(createLeftPane(verifyFormulaTextField));
				centerRightPane.add(createLeftPane(errorMessageTextField));

			}

			/**
			 * Wraps a field in a left-aligned FlowLayout so it keeps its preferred 24-column width
			 * instead of stretching across the BoxLayout column.
			 */
			private JPanel createLeftPane(JComponent component) {
				JPanel jp = new JPanel();
				jp.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
				jp.add(component);
				return jp;
			}

			/**
			 * A null verifier leaves the fields as they are.
			 */
			public void populate(ValueVerifier verifier) {
				if (verifier == null)
					return;

				verifyFormulaTextField.setText(verifier.getExpression());
				errorMessageTextField.setText(verifier.getMessage());
			}

			/**
			 * Each call returns a new object, so the verifier passed to populate is never
			 * modified. Edit replaces the list entry instead of changing it in place.
			 */
			public ValueVerifier update() {
				ValueVerifier verifier = new ValueVerifier();

				verifier.setExpression(verifyFormulaTextField.getText());
				verifier.setMessage(errorMessageTextField.getText());

				return verifier;
			}
		}

		/**
		 * Modal wrapper around ValueVerifyPane. It is used for both adding and editing.
		 */
		static class ValueVerifierDialog extends BaseDialog {
			private ValueVerifyPane valueVerifyPane;
			private final ValueVerifierEditPane editPane;

			public ValueVerifierDialog(ValueVerifierEditPane editPane, Frame parent) {
				super(parent);
				this.editPane = editPane;

				initComponents();
			}

			public ValueVerifierDialog(ValueVerifierEditPane editPane, Dialog parent) {
				super(parent);
				this.editPane = editPane;

				initComponents();
			}

			protected void initComponents() {
				super.initComponents();

				JPanel contentPane = (JPanel) getContentPane();

				valueVerifyPane = new ValueVerifyPane(editPane);
				contentPane.add(valueVerifyPane, BorderLayout.CENTER);

				contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);

				setTitle(Inter.getLocText("Verify-Data_Verify"));

				setModal(true);

				this.setSize(420, 200);
				GUIUtils.centerWindow(this);
			}

			public void populate(ValueVerifier verifier) {
				valueVerifyPane.populate(verifier);
			}

			public ValueVerifier update() {
				return valueVerifyPane.update();
			}

			/**
			 * Validates by building a verifier from the current field text and throwing when its
			 * expression or message is null.
			 */
			public void checkValid() throws Exception {
				ValueVerifier valueVerifier = update();
				if (valueVerifier.getExpression() == null) {
					throw new Exception("Verify formula cannot be null.");
				}
				if (valueVerifier.getMessage() == null) {
					throw new Exception("Error message cannot be null.");
				}
			}

		}

		/**
		 * Read-only, two-column view over the shared verifier list. The row count is simply the
		 * list size.
		 */
		static class ValueVerifyTableModel extends AbstractTableModel {
			String[] columnNames;

			private List dataVerifyList;
			private final ValueVerifierEditPane editPane;

			public ValueVerifyTableModel(ValueVerifierEditPane editPane, List dataVerifyList) {
				super();

				this.editPane = editPane;

				columnNames = new String[2];

				columnNames[0] = Inter.getLocText("Verify-Verify_Formula");
				columnNames[1] = Inter.getLocText("Verify-Error_Information");

				this.dataVerifyList = new ArrayList();
				this.dataVerifyList = dataVerifyList;
			}

			public String getColumnName(int column) {
				return columnNames[column];
			}

			public int getColumnCount() {
				return columnNames.length;
			}

			public int getRowCount() {
				return dataVerifyList.size();
			}

			/**
			 * Column 0 is the formula and column 1 the message. A non-ValueVerifier entry or any
			 * other column shows as null.
			 */
			public Object getValueAt(int row, int column) {
				Object obj = dataVerifyList.get(row);

				if (obj instanceof ValueVerifier) {
					ValueVerifier verifier = (ValueVerifier) obj;

					if (column == 0) {
						return verifier.getExpression();
					} else if (column == 1) {
						return verifier.getMessage();
					}
				}

				return null;
			}

			/**
			 * Cells cannot be edited inline. All changes go through the Edit button's dialog.
			 */
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		}

		/**
		 * Swaps the selected row with the one below it. For example, with 3 rows and row 1
		 * selected, rows 1 and 2 swap and row 2 is selected. Row 2 (the last row) or no selection
		 * (-1) returns early.
		 */
		public class MoveDownActionListener implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				int idx = dataVerifyTable.getSelectedRow();

				if (idx < 0 || idx >= (dataVerifyList.size() - 1))
					return;

				Object verifier = dataVerifyList.get(idx);

				dataVerifyList.set(idx, dataVerifyList.get(idx + 1));
				dataVerifyList.set(idx + 1, verifier);

				((AbstractTableModel) dataVerifyTable.getModel()).fireTableDataChanged();
				// The selection is set again after fireTableDataChanged, which clears it, so the
				// moved row stays selected for repeated presses.
				dataVerifyTable.getSelectionModel().setSelectionInterval(idx + 1, idx + 1);
			}
		}

		/**
		 * Swaps the selected row with the one above it. Row 0 or no selection returns early, so
		 * idx - 1 is never negative.
		 */
		public class MoveUpActionListener implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				int idx = dataVerifyTable.getSelectedRow();

				if (idx < 1 || idx >= dataVerifyList.size())
					return;

				Object verifier = dataVerifyList.get(idx);

				dataVerifyList.set(idx, dataVerifyList.get(idx - 1));
				dataVerifyList.set(idx - 1, verifier);

				((AbstractTableModel) dataVerifyTable.getModel()).fireTableDataChanged();
				dataVerifyTable.getSelectionModel().setSelectionInterval(idx - 1, idx - 1);
			}
		}

		/**
		 * Opens the dialog on the selected verifier. If it is confirmed, the list entry is
		 * replaced by the new verifier from dlg.update(), and the row is refreshed and selected
		 * again. Cancelling leaves the list unchanged.
		 */
		public class EditActionListener implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				int idx = dataVerifyTable.getSelectedRow();

				if (idx < 0 || idx >= dataVerifyList.size())
					return;

				ValueVerifier verifier = (ValueVerifier) dataVerifyList.get(idx);

				ValueVerifierDialog dlg = null;
				// The dialog's owner is the window that contains this pane. A Frame owner uses the
				// Frame constructor, and any other owner is cast to Dialog.
				Window parentWindow = SwingUtilities.getWindowAncestor(ValueVerifierEditPane.this);
				if (parentWindow instanceof Frame) {
					dlg = new ValueVerifierDialog(ValueVerifierEditPane.this, (Frame) parentWindow);
				} else {
					dlg = new ValueVerifierDialog(ValueVerifierEditPane.this, (Dialog) parentWindow);
				}

				dlg.populate(verifier);
				dlg.setVisible(true);

				int returnVal = dlg.getReturnValue();
				// 0 means the dialog was confirmed
				if (returnVal == 0) {
					dataVerifyList.set(idx, dlg.update());

					((AbstractTableModel) dataVerifyTable.getModel()).fireTableDataChanged();
					dataVerifyTable.getSelectionModel().setSelectionInterval(idx, idx);
				}
			}
		}

		/**
		 * Removes the selected row and then keeps a selection near it.
		 */
		public class RemoveActionListener implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				int idx = dataVerifyTable.getSelectedRow();

				if (idx < 0 || idx >= dataVerifyList.size())
					return;

				dataVerifyList.remove(idx);

				((AbstractTableModel) dataVerifyTable.getModel()).fireTableDataChanged();

				// After removal, the same index now points to the next row, so it is selected if
				// it exists; otherwise the new last row is selected. For example, removing row 2
				// of 3 leaves 2 rows, and row 1 is selected. Removing the only row leaves nothing
				// selected.
				if (dataVerifyTable.getRowCount() > 0 && idx >= 0) {
					if (dataVerifyTable.getRowCount() > idx) {
						dataVerifyTable.getSelectionModel().setSelectionInterval(idx, idx);
					} else {
						if (idx > 0) {
							dataVerifyTable.getSelectionModel().setSelectionInterval(idx - 1, idx - 1);
						}
					}
				}
			}
		}

		/**
		 * Opens the dialog on a blank verifier. If it is confirmed, the result is appended and the
		 * new last row is selected.
		 */
		public class AddActionListener implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				ValueVerifier verifier = new ValueVerifier();

				ValueVerifierDialog dlg = null;
				Window parentWindow = SwingUtilities.getWindowAncestor(ValueVerifierEditPane.this);
				if (parentWindow instanceof Frame) {
					dlg = new ValueVerifierDialog(ValueVerifierEditPane.this, (Frame) parentWindow);
				} else {
					dlg = new ValueVerifierDialog(ValueVerifierEditPane.this, (Dialog) parentWindow);
				}

				dlg.populate(verifier);
				dlg.setVisible(true);

				int returnVal = dlg.getReturnValue();
				// 0 means the dialog was confirmed
				if (returnVal == 0) {
					dataVerifyList.add(dlg.update());

					((AbstractTableModel) dataVerifyTable.getModel()).fireTableDataChanged();
					dataVerifyTable.getSelectionModel().setSelectionInterval(dataVerifyList.size() - 1,
							dataVerifyList.size() - 1);
				}
			}
		}
	}
}

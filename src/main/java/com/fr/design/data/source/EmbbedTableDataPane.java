/*
 * Edits the named embedded table data held by a DatasourceManager in a Swing pane: a list of names
 * on the left and an editor for the selected table on the right. populate copies each matching
 * table from the manager into the list model, paired with its name in a NameObject, and
 * update(DatasourceManager) writes the list back in list order. Toolbar buttons add, remove,
 * rename and reorder entries in the list model. Edits made in the editor reach the NameObject only
 * when NameObjectDefPane.update runs, which happens on selection change, on rename and at the
 * start of update(DatasourceManager). The toolbar's enabled state is recomputed by
 * checkButtonEnabled after each change.
 */
package com.fr.design.data.source;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GUICoreUtils;
import com.fr.base.core.NameObject;
import com.fr.cell.core.LayoutFactory;
import com.fr.data.DatasourceManager;
import com.fr.data.TableData;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.design.dialog.EmbededDataTablePane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class EmbbedTableDataPane extends JPanel {
	private AbstractButton addButton;
	private AbstractButton removeButton;
	private AbstractButton moveUpButton;
	private AbstractButton moveDownButton;
	private AbstractButton renameButton;
	private JList nameList;
	private NameObjectDefPane nameObjectDefPane;
	
	public EmbbedTableDataPane() {
		initComponents();
	}

	protected void initComponents() {
		// Four pixels of empty space on every side.
		this.setBorder(BorderFactory.createEmptyBorder(0 + 4, 0 + 4, 0 + 4, 0 + 4));
		this.setLayout(LayoutFactory.createBorderLayout());

		JPanel leftPane = new JPanel();
		this.add(leftPane, BorderLayout.CENTER);
		leftPane.setLayout(LayoutFactory.createBorderLayout());
		JToolBar toolBar = new JToolBar();
		leftPane.add(toolBar, BorderLayout.NORTH);

		Dimension toolbarButtonDim = new Dimension(24, 24);
		addButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/add.png"));
		addButton.addActionListener(addActionListener);
		addButton.setToolTipText(Inter.getLocText("Add"));
		addButton.setPreferredSize(toolbarButtonDim);
		removeButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/remove.png"));
		removeButton.addActionListener(removeActionListener);
		removeButton.setToolTipText(Inter.getLocText("Remove"));
		removeButton.setPreferredSize(toolbarButtonDim);
		moveUpButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/control/up.png"));
		moveUpButton.addActionListener(moveUpActionListener);
		moveUpButton.setToolTipText(Inter.getLocText("Utils-Move_Up"));
		moveUpButton.setPreferredSize(toolbarButtonDim);
		moveDownButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/control/down.png"));
		moveDownButton.addActionListener(moveDownActionListener);
		moveDownButton.setToolTipText(Inter.getLocText("Utils-Move_Down"));
		moveDownButton.setPreferredSize(toolbarButtonDim);
		renameButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/rename.png"));
		renameButton.addActionListener(renameActionListener);
		renameButton.setToolTipText(Inter.getLocText("Rename"));
		renameButton.setPreferredSize(toolbarButtonDim);
		toolBar.add(addButton);
		toolBar.add(removeButton);
		toolBar.add(renameButton);
		toolBar.add(moveUpButton);
		toolBar.add(moveDownButton);

		JPanel templateJPanel = new JPanel();
		leftPane.add(templateJPanel, BorderLayout.CENTER);
		templateJPanel.setLayout(new BorderLayout(4, 0));


		nameList = new JList(new DefaultListModel());
		JScrollPane listScrollPane = new JScrollPane(nameList);
		templateJPanel.add(listScrollPane, BorderLayout.WEST);
		nameList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		nameList.setCellRenderer(namedDatasourceCellRenderer);
		// The list column is fixed at 160 pixels wide and takes its height from the list's
		// preferred size at this moment.
		listScrollPane.setPreferredSize(new Dimension(160, nameList.getPreferredSize().height));
		nameList.addListSelectionListener(classNamedDatasourceSelectionListener);
		nameObjectDefPane = new NameObjectDefPane();
		templateJPanel.add(nameObjectDefPane, BorderLayout.CENTER);

		// Nothing is selected yet, so this disables every button except Add, and disables the
		// editor.
		this.checkButtonEnabled();
	}

	/**
	 * 新建内置数据集
	 */
	ActionListener addActionListener = new ActionListener() {
		// 确认新增
		public void actionPerformed(ActionEvent e) {
			// Loops until the user cancels or enters a usable name, so an empty or duplicate name
			// reopens the prompt instead of ending the action.
			while (true) {
				String newName = JOptionPane.showInputDialog(
						SwingUtilities.getWindowAncestor(EmbbedTableDataPane.this),
						Inter.getLocText("Utils-Please_Input_a_New_Name") + ":");
				if (newName == null) {
					break;
				}
				// A name of only spaces counts as empty, but a name that passes is stored
				// untrimmed.
				if (newName.trim().length() <= 0) {
					JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(EmbbedTableDataPane.this),
							Inter.getLocText("Utils-New_name_cannot_be_null") + ".");
					
					continue;
				}

				// 检查是否重名
				boolean isExisted = false;
				DefaultListModel listModel = (DefaultListModel) nameList.getModel();
				// Exact, case-sensitive comparison against every existing name: "a" and "A" may
				// both exist, and so may "a" and "a ".
				for (int i = 0; i < listModel.size(); i++) {
					if (((NameObject) listModel.get(i)).getName().equals(newName)) {
						JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(EmbbedTableDataPane.this),
								Inter.getLocText("Utils-has_been_existed") + ".");
						isExisted = true;
						break;
					}
				}

				if (!isExisted) {
					// A new entry starts with an empty EmbeddedTableData. Selecting it fires the
					// selection listener, which saves the previous entry's edits and shows the new
					// one.
					listModel.addElement(new NameObject(newName, new EmbeddedTableData()));
					nameList.setSelectedIndex(listModel.size() - 1);
					checkButtonEnabled();
					break;
				}
			}
		}
	};

	/**
	 * 删除内置数据集
	 */
	ActionListener removeActionListener = new ActionListener() {

		public void actionPerformed(ActionEvent e) {
			int selectedIndex = nameList.getSelectedIndex();

			if (selectedIndex == -1) {
				return;
			}

			// 删除的时候加个提示
			if (JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(EmbbedTableDataPane.this),
					Inter.getLocText("Utils-Are_you_sure_to_remove_the_selected_item") + "?",
					Inter.getLocText("Remove"), JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
				((DefaultListModel) nameList.getModel()).remove(selectedIndex);
				// Keeps a selection near the removed row: with three items, removing index 2
				// selects the new last item at index 1, while removing index 0 selects the item
				// that moved into index 0.
				if (nameList.getModel().getSize() > 0) {
					if (selectedIndex < nameList.getModel().getSize()) {
						nameList.setSelectedIndex(selectedIndex);
					} else {
						nameList.setSelectedIndex(nameList.getModel().getSize() - 1);
					}
				}
				checkButtonEnabled();
			}
		}
	};

	/**
	 * 上移按钮事件
	 */
	ActionListener moveUpActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			int selectedIndex = nameList.getSelectedIndex();

			// Index 0 (already at the top) and -1 (no selection) both do nothing.
			if (selectedIndex > 0) {
				DefaultListModel listModel = (DefaultListModel) nameList.getModel();
				Object object = listModel.get(selectedIndex - 1);
				// Swaps the two neighbours with set, then moves the selection so it stays on the
				// same entry.
				listModel.set(selectedIndex - 1, listModel.get(selectedIndex));
				listModel.set(selectedIndex, object);
				nameList.setSelectedIndex(selectedIndex - 1);
				checkButtonEnabled();
			}
		}
	};

	/**
	 * 下移按钮事件
	 */
	ActionListener moveDownActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			int selectedIndex = nameList.getSelectedIndex();
			
			if (selectedIndex == -1) {
				return;
			}

			// The last row cannot move down.
			if (selectedIndex < nameList.getModel().getSize() - 1) {
				DefaultListModel listModel = (DefaultListModel) nameList.getModel();
				Object object = listModel.get(selectedIndex + 1);
				listModel.set(selectedIndex + 1, listModel.get(selectedIndex));
				listModel.set(selectedIndex, object);
				nameList.setSelectedIndex(selectedIndex + 1);
				checkButtonEnabled();
			}
		}
	};

	/**
	 * 重命名按钮事件
	 */
	ActionListener renameActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			int selectedIndex = nameList.getSelectedIndex();
			
			if (selectedIndex == -1) {
				return;
			}

			// Holds a reference to the selected NameObject, so setName below renames the entry in
			// place in the model.
			NameObject selectedNamedBridge = (NameObject) nameList.getSelectedValue();

			while (true) {
				String newName = JOptionPane.showInputDialog(SwingUtilities.getWindowAncestor(EmbbedTableDataPane.this),
						Inter.getLocText("Datasource-Rename_class_datasource") + ":",
						selectedNamedBridge.getName());
				if (newName == null) {
					break;
				}
				if (newName.trim().length() <= 0) {
					JOptionPane
							.showMessageDialog(
									SwingUtilities.getWindowAncestor(EmbbedTableDataPane.this),
									Inter.getLocText("Datasource-Class_datasource_name_cannot_be_null")
											+ ".");
					continue;
				}

				boolean isExisted = false;
				DefaultListModel listModel = (DefaultListModel) nameList.getModel();
				for (int i = 0; i < listModel.size(); i++) {
					// The selected row is skipped, so keeping the current name, for example
					// renaming "a" to "a", is accepted.
					if (ComparatorUtils.equals(((NameObject) listModel.get(i)).getName(), newName)
							&& selectedIndex != i) {
						JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(EmbbedTableDataPane.this),
								Inter.getLocText("Datasource-Class_datasource") + " \"" + newName + "\" "
										+ Inter.getLocText("Utils-has_been_existed") + ".");
						isExisted = true;
						break;
					}
				}

				if (!isExisted) {
					// Saves the editor's pending edits into the current object before populate
					// reloads the editor from it; without this they would be lost.
					nameObjectDefPane.update();
					selectedNamedBridge.setName(newName);
					nameObjectDefPane.populate(selectedNamedBridge);
					// Renaming changes no model element, so the list gets no change event and must
					// be repainted to show the new name.
					nameList.repaint();
					checkButtonEnabled();
					break;
				}
			}
		}
	};

	/**
	 * 选中内置数据集队列事件
	 */
	ListSelectionListener classNamedDatasourceSelectionListener = new ListSelectionListener() {
		public void valueChanged(ListSelectionEvent e) {
			// The editor still refers to the previously shown object here, so update saves its
			// edits there before the new selection is loaded.
			nameObjectDefPane.update();
			Object selected = nameList.getSelectedValue();
			// The selection is null when it is cleared, for example after the last item is
			// removed; the editor then keeps its content, and checkButtonEnabled disables it.
			if (selected != null && selected instanceof NameObject) {
				nameObjectDefPane.populate((NameObject) selected);
			}
			checkButtonEnabled();
		}
	};

	/**
	 * Created once per pane and shared by all cells, as Swing renderers are reused to paint each
	 * row.
	 */
	ListCellRenderer namedDatasourceCellRenderer = this.new NamedDatasourceCellRenderer();

	/**
	 * 内置数据集队列Renderer
	 */
	class NamedDatasourceCellRenderer extends DefaultListCellRenderer {
		public NamedDatasourceCellRenderer() {

		}

		public Component getListCellRendererComponent(JList list, Object val, int index, boolean isSelected,
				boolean cellHasFocus) {
			
			super.getListCellRendererComponent(list, val, index, isSelected, cellHasFocus);
			// The same icon is set for every row, and it is read again on each render call.
			this.setIcon(BaseUtils.readIcon("/com/fr/design/images/data/dataTable.png"));

			// Shows the entry's name rather than the toString of the NameObject that the
			// superclass call used.
			if (val instanceof NameObject) {
				this.setText(((NameObject) val).getName());
			}
			return this;
		}
	}

	/**
	 * 内置数据集编辑框
	 */
	class NameObjectDefPane extends JPanel {
		/**
		 * The entry the editor is currently showing. It stays null until the first populate, and
		 * update does nothing until then.
		 */
		private NameObject nameObject;
		private EmbededDataTablePane embededDataTablePane;

		public NameObjectDefPane() {
			initComponents();
		}

		protected void initComponents() {
			this.setLayout(LayoutFactory.createBorderLayout());
			this.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
            JPanel leftPane = new JPanel();
			this.add(leftPane, BorderLayout.CENTER);
			leftPane.setLayout(LayoutFactory.createBorderLayout());
			embededDataTablePane = new EmbededDataTablePane();
			leftPane.add(embededDataTablePane);
		}

		/**
		 * Binds the editor to an entry. A missing table, or one that is not an EmbeddedTableData,
		 * is replaced with an empty EmbeddedTableData and stored back into the entry, so the cast
		 * below cannot fail.
		 */
		public void populate(NameObject namedObject) {
			this.nameObject = namedObject;
			TableData tableData = (TableData) this.nameObject.getObject();

			if (tableData == null || !(tableData instanceof EmbeddedTableData)) {
				tableData = new EmbeddedTableData();
				this.nameObject.setObject(tableData);
			}
			embededDataTablePane.populate((EmbeddedTableData) tableData);
		}

		public void update() {
			if (nameObject == null) {
				return;
			}
			// Replaces the entry's table with the object the inner editor returns, rather than
			// changing the old table.
			EmbeddedTableData ed = embededDataTablePane.update();
			
			nameObject.setObject(ed);
		}
	}

	// /////////////////////////////////////////
	//
	// -------对外函数部分，及其局部变量----------
	//
	// /////////////////////////////////////////
	static Class embeddedTableDataClass;
	
	public void populate(DatasourceManager datasourceManager) {
		this.populate(datasourceManager, null);
	}

	/**
	 * sName picks which entry to select after loading; when it is null or matches no name, the
	 * first entry is selected. If the manager has no embedded tables, the method returns before
	 * clearing, so the list keeps its current entries.
	 */
	public void populate(DatasourceManager datasourceManager, String sName) {
		if (embeddedTableDataClass == null) {
			embeddedTableDataClass = loadClass("com.fr.data.impl.EmbeddedTableData");
		}
		String[] names = datasourceManager.getTableDataNames(embeddedTableDataClass);
		if (names == null || names.length <= 0) {
			return;
		}

		DefaultListModel listModel = (DefaultListModel) nameList.getModel();
		listModel.removeAllElements();

		int index = 0;
		for (int i = 0; i < names.length; i++) {
			// If names repeat, the last match wins.
			if (sName != null && sName.equals(names[i])) {
				index = i;
			}
			listModel.addElement(new NameObject(names[i], datasourceManager.getTableData(names[i])));
		}

		if (listModel.size() > 0) {
			nameList.setSelectedIndex(index);
		}
		checkButtonEnabled();
	}

	/**
	 * The editor is saved first so edits to the selected entry are included. Every embedded table
	 * in the manager is then removed and the list is written back, so entries removed here are
	 * dropped from the manager and list order becomes the manager's insertion order.
	 */
	public void update(DatasourceManager datasourceManager) {
		nameObjectDefPane.update();
		if (embeddedTableDataClass == null) {
			embeddedTableDataClass = loadClass("com.fr.data.impl.EmbeddedTableData");
		}

		datasourceManager.clearAllTableData(embeddedTableDataClass);

		DefaultListModel listModel = (DefaultListModel) nameList.getModel();
		for (int index = 0; index < listModel.size(); index++) {
			NameObject namedBridge = (NameObject) listModel.get(index);
			// The cast expects every entry to hold an EmbeddedTableData, which populate on
			// NameObjectDefPane and the add action guarantee for entries they touch.
			datasourceManager.putTableData(namedBridge.getName(), (EmbeddedTableData) namedBridge.getObject());
		}
	}

	/**
	 * Enables everything first and then disables by selection. With three items: index 0 disables
	 * Move Up, index 2 disables Move Down, index 1 leaves all enabled. A single item at index 0
	 * disables both moves.
	 */
	private void checkButtonEnabled() {
		addButton.setEnabled(true);
		removeButton.setEnabled(true);
		moveUpButton.setEnabled(true);
		moveDownButton.setEnabled(true);
		renameButton.setEnabled(true);
		// This presumably also enables or disables the child components inside the editor, not
		// only the panel itself.
		GUICoreUtils.setEnabled(nameObjectDefPane, true);

		int selectedIndex = nameList.getSelectedIndex();
		if (selectedIndex == -1) {
			removeButton.setEnabled(false);
			moveUpButton.setEnabled(false);
			moveDownButton.setEnabled(false);
			renameButton.setEnabled(false);
			GUICoreUtils.setEnabled(nameObjectDefPane, false);
		} else {
			if (selectedIndex == 0) {
				moveUpButton.setEnabled(false);
			}
			if (selectedIndex == nameList.getModel().getSize() - 1) {
				moveDownButton.setEnabled(false);
			}
		}
	}
	
	/**
	 * Turns the checked ClassNotFoundException into an unchecked Error, so callers need no throws
	 * clause and a missing class stops the operation.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

}

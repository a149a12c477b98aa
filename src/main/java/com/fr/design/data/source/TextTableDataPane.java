/*
 * Provides a Swing editor for the data manager's LogTableData entries. A toolbar edits a list of
 * NameObject entries, each pairing a name with a LogTableData, and a nested detail pane shows the
 * directory and file rule of the selected entry. populate copies the manager's LogTableData
 * entries into the list. update writes the detail pane back, clears every LogTableData from the
 * manager and re-adds the list entries in list order. Every selection change first saves the
 * detail pane into the entry it was showing and then loads the new one, so edits survive switching
 * between entries.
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
import com.fr.data.impl.LogTableData;
import com.fr.design.gui.DescriptionTextArea;
import com.fr.design.gui.SelectFilePane;
import com.fr.design.gui2.core.DesignUtils;
import com.fr.dialog.core.BasePane;
import com.fr.util.OnlyShowDirectoryFileFilter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 文本文件显示panel.
 */
public class TextTableDataPane extends BasePane {
	private AbstractButton addButton;
	private AbstractButton removeButton;
	private AbstractButton moveUpButton;
	private AbstractButton moveDownButton;
	private AbstractButton renameButton;
	/**
	 * Holds NameObject elements in a DefaultListModel; the handlers, the renderer and update all
	 * cast the model and its elements to these types.
	 */
	private JList nameList;

	/**
	 * Shared by the selection listener, rename and update, which all call its update() before
	 * anything reloads or reads the entry it is showing.
	 */
	private NameObjectDefPane nameObjectDefPane;

	public TextTableDataPane() {
		initComponents();
	}

	/**
	 * Lays out the panel from createCenterPane with the toolbar at North and the list beside the
	 * detail pane at Center. The final checkButtonEnabled sees an empty list with no selection, so
	 * only Add starts enabled.
	 */
	protected void initComponents() {
		super.initComponents();
		JPanel jPanel = createCenterPane(); 
		jPanel.setLayout(LayoutFactory.createBorderLayout());

		JToolBar jToolBar = new JToolBar();
		jPanel.add(jToolBar, "North");

		Dimension dim = new Dimension(24, 24);

		// buttons
		addButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/add.png"));
		addButton.addActionListener(addActionListener);
		addButton.setToolTipText(Inter.getLocText("Add"));
		addButton.setPreferredSize(dim);

		removeButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/remove.png"));
		removeButton.addActionListener(removeActionListener);
		removeButton.setToolTipText(Inter.getLocText("Remove"));
		removeButton.setPreferredSize(dim);

		moveUpButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/control/up.png"));
		moveUpButton.addActionListener(moveUpActionListener);
		moveUpButton.setToolTipText(Inter.getLocText("Utils-Move_Up"));
		moveUpButton.setPreferredSize(dim);

		moveDownButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/control/down.png"));
		moveDownButton.addActionListener(moveDownActionListener);
		moveDownButton.setToolTipText(Inter.getLocText("Utils-Move_Down"));
		moveDownButton.setPreferredSize(dim);

		renameButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/rename.png"));
		renameButton.addActionListener(renameActionListener);
		renameButton.setToolTipText(Inter.getLocText("Rename"));
		renameButton.setPreferredSize(dim);

		jToolBar.add(addButton);
		jToolBar.add(removeButton);
		jToolBar.add(renameButton);
		jToolBar.add(moveUpButton);
		jToolBar.add(moveDownButton);

		// Center
		JPanel centerPanel = new JPanel();
		jPanel.add(centerPanel, "Center");
		centerPanel.setLayout(new BorderLayout(4, 0));

		nameList = new JList(new DefaultListModel());
		JScrollPane scrollPane = new JScrollPane(nameList);
		centerPanel.add(scrollPane, "West");
		nameList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		nameList.setCellRenderer(classNamedDatasourceCellRenderer);
		// Fixes the list column at 160 pixels wide while letting its height follow the list's
		// preferred height.
		scrollPane.setPreferredSize(new Dimension(160, nameList.getPreferredSize().height));
		nameList.addListSelectionListener(classNamedDatasourceSelectionListener);

		nameObjectDefPane = new NameObjectDefPane(this);
		centerPanel.add(nameObjectDefPane, "Center");

		checkButtonEnabled();
	}

	/**
	 * If the manager has no LogTableData names, this returns before clearing the list, so the
	 * current entries stay. Otherwise firstDsName chooses the initial selection. For names
	 * ["a","b","c"], "b" selects index 1, while null or an unknown name selects 0. If a name
	 * matched twice, the later index would win.
	 */
	public void populate(DatasourceManager dsManager, String firstDsName) {
		// Loads the LogTableData class on first use and caches it in the static field. A missing
		// class surfaces as NoClassDefFoundError through loadClass.
		String[] textDSNames = dsManager.getTableDataNames(logTableDataClass == null ? (logTableDataClass = loadClass("com.fr.data.impl.LogTableData")) : logTableDataClass);
		if (textDSNames == null || textDSNames.length <= 0) {
			return;
		}
		
		DefaultListModel dlm = (DefaultListModel) this.nameList.getModel();
		dlm.removeAllElements();
		int selectedIndex = 0;
		for (int i = 0; i < textDSNames.length; i++) {
			if (firstDsName != null && firstDsName.equals(textDSNames[i])) {
				selectedIndex = i;
			}
			dlm.addElement(new NameObject(textDSNames[i], dsManager.getTableData(textDSNames[i])));
		}
		if (dlm.size() > 0) {
			// Selecting here fires the selection listener, which fills the detail pane with this
			// entry.
			this.nameList.setSelectedIndex(selectedIndex);
		}
		
		checkButtonEnabled();
	}

	public void populate(DatasourceManager dsManager) {
		populate(dsManager, null);
	}

	/**
	 * Flushes the detail pane first so the latest edits reach the selected entry. The manager's
	 * LogTableData set is then replaced wholesale, so removed entries vanish and the stored order
	 * matches the list.
	 */
	public void update(DatasourceManager dsManager) {
		nameObjectDefPane.update();

		dsManager.clearAllTableData(logTableDataClass == null ? (logTableDataClass = loadClass("com.fr.data.impl.LogTableData")) : logTableDataClass);
		
		DefaultListModel dlm = (DefaultListModel) this.nameList.getModel();
		for (int i = 0; i < dlm.size(); i++) {
			NameObject no = (NameObject) dlm.get(i);
			// The cast holds for entries the detail pane has shown, because
			// NameObjectDefPane.populate swaps any other object for a new LogTableData.
			dsManager.putTableData(no.getName(), (LogTableData) no.getObject());
		}
	}

	/**
	 * Prompts until a usable name is given, and Cancel (null) leaves the list unchanged. Blank
	 * names are rejected with a message. The duplicate check is exact and case-sensitive on the
	 * untrimmed text, so " a" and "a" can both exist, and the name is stored untrimmed.
	 */
	ActionListener addActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			while (true) {
				String dsName = JOptionPane.showInputDialog(SwingUtilities.getWindowAncestor(TextTableDataPane.this), Inter.getLocText("Utils-Please_Input_a_New_Name") + ":");
				if (dsName == null) {
					return;
				}
				
				if (dsName.trim().length() <= 0) {
					JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(TextTableDataPane.this), Inter.getLocText("Utils-New_name_cannot_be_null") + ".");
					continue;
				}
				
				boolean dsExisted = false;
				DefaultListModel dlm = (DefaultListModel) nameList.getModel();
				for (int i = 0; i < dlm.size(); i++) {
					NameObject no = (NameObject) dlm.get(i);
					if (no.getName().equals(dsName)) {
						JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(TextTableDataPane.this), Inter.getLocText("Utils-has_been_existed") + ".");
						dsExisted = true;
						break;
					}
				}
				
				if (!dsExisted) {
					// The new entry starts with an empty LogTableData. Selecting it makes the
					// listener save the previous entry and then show blank fields.
					dlm.addElement(new NameObject(dsName, new LogTableData()));
					nameList.setSelectedIndex(dlm.size() - 1);

					checkButtonEnabled();
					return;
				}
			}
		}
	};

	/**
	 * After confirmation, selection stays at the same index or falls back to the new last item.
	 * For three items, removing index 2 selects index 1, while removing index 0 selects the item
	 * that moved into index 0. If the list becomes empty, nothing is selected.
	 */
	ActionListener removeActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			int nameObjectSelectedIndex = nameList.getSelectedIndex();
			if (nameObjectSelectedIndex == -1) {
				return;
			}

			int ret = JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(TextTableDataPane.this), Inter.getLocText("Utils-Are_you_sure_to_remove_the_selected_item") + "?", Inter.getLocText("Remove"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (ret != JOptionPane.OK_OPTION) {
				return;
			}
			
			((DefaultListModel) nameList.getModel()).remove(nameObjectSelectedIndex);

			if (nameList.getModel().getSize() > 0) {
				if (nameObjectSelectedIndex < nameList.getModel().getSize()) {
					nameList.setSelectedIndex(nameObjectSelectedIndex);
				} else {
					nameList.setSelectedIndex(nameList.getModel().getSize() - 1);
				}
			}

			checkButtonEnabled();
		}
	};

	ActionListener moveUpActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			int nameObjectSelectedIndex = nameList.getSelectedIndex();
			// The check covers both no selection (-1) and the first item (0), neither of which can
			// move up.
			if (nameObjectSelectedIndex <= 0) {
				return;
			}

			DefaultListModel dlm = (DefaultListModel) nameList.getModel();
			Object temp = dlm.get(nameObjectSelectedIndex - 1);
			dlm.set(nameObjectSelectedIndex - 1, dlm.get(nameObjectSelectedIndex));
			dlm.set(nameObjectSelectedIndex, temp);
			// Moves the selection with the item so the same entry stays selected and shown.
			nameList.setSelectedIndex(nameObjectSelectedIndex - 1);

			checkButtonEnabled();
		}
	};

	ActionListener moveDownActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			int nameObjectSelectedIndex = nameList.getSelectedIndex();
			if (nameObjectSelectedIndex == -1) {
				return;
			}

			// Rejects the last item, which has no successor to swap with.
			if (nameObjectSelectedIndex >= nameList.getModel().getSize() - 1) {
				return;
			}

			DefaultListModel dlm = (DefaultListModel) nameList.getModel();
			Object temp = dlm.get(nameObjectSelectedIndex + 1);
			dlm.set(nameObjectSelectedIndex + 1, dlm.get(nameObjectSelectedIndex));
			dlm.set(nameObjectSelectedIndex, temp);
			nameList.setSelectedIndex(nameObjectSelectedIndex + 1);

			checkButtonEnabled();
		}
	};

	/**
	 * Pre-fills the prompt with the current name. The duplicate scan skips the entry's own index,
	 * so confirming the unchanged name is accepted and does not report a clash.
	 */
	ActionListener renameActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			int nameObjectSelectedIndex = nameList.getSelectedIndex();
			if (nameObjectSelectedIndex == -1) {
				return;
			}

			NameObject classNamedDatasource = (NameObject) nameList.getSelectedValue();
			while (true) {
				String dsName = JOptionPane.showInputDialog(SwingUtilities.getWindowAncestor(TextTableDataPane.this), Inter.getLocText("Datasource-Rename_class_datasource") + ":", classNamedDatasource.getName());
				if (dsName == null) {
					return;
				}
				
				if (dsName.trim().length() <= 0) {
					JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(TextTableDataPane.this), Inter.getLocText("Datasource-Class_datasource_name_cannot_be_null") + ".");
					continue;
				}
				
				boolean dsExisted = false;
				DefaultListModel dlm = (DefaultListModel) nameList.getModel();
				for (int i = 0; i < dlm.size(); i++) {
					NameObject no = (NameObject) dlm.get(i);
					if (ComparatorUtils.equals(no.getName(), dsName) && nameObjectSelectedIndex != i) {
						JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(TextTableDataPane.this), Inter.getLocText("Datasource-Text_datasource") + " \"" + dsName + "\" " + Inter.getLocText("Utils-has_been_existed") + ".");
						dsExisted = true;
						break;
					}
				}
				
				if (!dsExisted) {
					// Saves pending field edits into the entry before populate reloads the fields
					// from it. Without this, text typed since the last save would be overwritten.
					nameObjectDefPane.update();

					// Renames the existing list element in place. The model is not notified of
					// this change, so repaint is what makes the new name visible.
					classNamedDatasource.setName(dsName);
					nameObjectDefPane.populate(classNamedDatasource);
					nameList.repaint();

					checkButtonEnabled();
					return;
				}
			}
		}
	};

	/**
	 * Enables everything, then disables by selection. With one item selected at index 0, both
	 * moves are off because 0 is also size-1. With an empty list the index is -1, and size-1 is
	 * also -1, so every control except Add is off.
	 */
	private void checkButtonEnabled() {
        addButton.setEnabled(true);
        removeButton.setEnabled(true);
        moveUpButton.setEnabled(true);
        moveDownButton.setEnabled(true);
        renameButton.setEnabled(true);
        GUICoreUtils.setEnabled(nameObjectDefPane, true);

		int nameObjectSelectedIndex = nameList.getSelectedIndex();
		if (nameObjectSelectedIndex == -1) {
            removeButton.setEnabled(false);
			moveUpButton.setEnabled(false);
			moveDownButton.setEnabled(false);
			renameButton.setEnabled(false);
			GUICoreUtils.setEnabled(nameObjectDefPane, false);
		}

		if (nameObjectSelectedIndex == 0) {
			moveUpButton.setEnabled(false);
		}

		if (nameObjectSelectedIndex == nameList.getModel().getSize() - 1) {
			moveDownButton.setEnabled(false);
		}
	}

	ListSelectionListener classNamedDatasourceSelectionListener = new ListSelectionListener() {
		public void valueChanged(ListSelectionEvent evt) {
			// Saves the entry being shown before switching. When the selection clears, the pane
			// keeps its last content, but checkButtonEnabled disables it.
			nameObjectDefPane.update();

			 Object selectedObject = nameList.getSelectedValue();
             if (selectedObject != null && selectedObject instanceof NameObject) {
                 nameObjectDefPane.populate((NameObject) selectedObject);
             }

			checkButtonEnabled();

		}
	};

	/**
	 * Shows the entry's name with a fixed text-data icon. Values that are not NameObject keep the
	 * default label text.
	 */
	ListCellRenderer classNamedDatasourceCellRenderer = new DefaultListCellRenderer() {
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			setIcon(BaseUtils.readIcon("/com/fr/design/images/data/text.png"));

			if (value instanceof NameObject) {
				setText(((NameObject) value).getName());
			}
			return this;
		}
	};

	// Cached LogTableData class, loaded lazily by name
	private static Class logTableDataClass;
	/**
	 * Converts a ClassNotFoundException into NoClassDefFoundError carrying the same message.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException exception) {
			throw new NoClassDefFoundError(exception.getMessage());
		}
	}

	/**
	 * 显示文本文件的定义情况.
	 */
	static class NameObjectDefPane extends BasePane {
		/**
		 * Holds the entry currently bound to the fields. It stays null until the first populate,
		 * and update does nothing until then.
		 */
		private NameObject nameObject;
		private TextTableDataDefPane textTableDataDefPane;

		private final TextTableDataPane textTableDataPane;

		/**
		 * 显示文本文件的定义情况.
		 */
		public NameObjectDefPane(TextTableDataPane textTableDataPane) {
			this.textTableDataPane = textTableDataPane;
			initComponents();
		}

		protected void initComponents() {
			setLayout(LayoutFactory.createBorderLayout());
			setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));

			JPanel contentPanel = new JPanel();
			add(contentPanel, "Center");
			contentPanel.setLayout(LayoutFactory.createBorderLayout());

			textTableDataDefPane = new TextTableDataDefPane(textTableDataPane);
			contentPanel.add(textTableDataDefPane);
		}

		/**
		 * A missing LogTableData, or an object of another type, is replaced by a new LogTableData
		 * stored back into the entry itself. Later casts to LogTableData on this entry therefore
		 * succeed.
		 */
		public void populate(NameObject nameObject) {
			this.nameObject = nameObject;

			TableData tableData = (TableData) this.nameObject.getObject();
			if (tableData == null || !(tableData instanceof LogTableData)) {
				tableData = new LogTableData();
				this.nameObject.setObject(tableData);
			}

			LogTableData textTableData = (LogTableData) tableData;
			textTableDataDefPane.populate(textTableData);
		}

		public void update() {
			if (nameObject == null) {
				return;
			}

			// Replaces the entry's object with a freshly built LogTableData instead of changing
			// the old one. Only the directory and file rule carry over.
			nameObject.setObject(textTableDataDefPane.update());
		}
	}

	/**
	 * 文本文件数据集的定义panel.
	 */
	static class TextTableDataDefPane extends BasePane {
		private SelectFilePane selectFilePane;
		private JTextField fileRuleTextField;
		
		private final TextTableDataPane textTableDataPane;

		/**
		 * 文本文件数据集的定义panel.
		 */
		public TextTableDataDefPane(TextTableDataPane textTableDataPane) {
			this.textTableDataPane = textTableDataPane;

			setLayout(LayoutFactory.createBorderLayout());
			
			JPanel dirPane = new JPanel();
			add(dirPane, "North");
			dirPane.setLayout(new BoxLayout(dirPane, BoxLayout.Y_AXIS));
			{
				JPanel dirSelectPane = new JPanel();
				dirPane.add(dirSelectPane);
				dirSelectPane.setLayout(new FlowLayout(FlowLayout.LEFT));
				dirSelectPane.add(new JLabel(Inter.getLocText("Directory") + ":"));
				selectFilePane = new SelectFilePane(new OnlyShowDirectoryFileFilter());
				selectFilePane.setPreferredSize(new Dimension(450, 20));
				dirSelectPane.add(selectFilePane, "Center");
				
				dirPane.add(new JSeparator());
			}
			
			JPanel centerPane = new JPanel();
			dirPane.add(centerPane);
			// Four children (two labels, the file field and the description scroll pane) are added
			// below. makeCompactGrid arranges them as two rows of label and field.
			centerPane.setLayout(new SpringLayout());
			centerPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Definition")));

			// 文件定义
			centerPane.add(new JLabel(Inter.getLocText("File") + ":", SwingConstants.RIGHT));
			
			fileRuleTextField = new JTextField(36);
			centerPane.add(fileRuleTextField);
			
			// Description
			centerPane.add(new JLabel(Inter.getLocText("Description") + ":", SwingConstants.RIGHT));
			JTextArea descriptionTextArea = new DescriptionTextArea(12);
			descriptionTextArea.setText(Inter.getLocText("Des-TextTableData"));
			centerPane.add(new JScrollPane(descriptionTextArea), "Center");
			
			DesignUtils.makeCompactGrid(centerPane, 2, 2, 6, 6, 3, 4);
			
		}

		/**
		 * Null is ignored, which leaves the previous entry's values in the fields.
		 */
		public void populate(LogTableData textTableData) {
			if (textTableData == null) {
				return;
			}
			
			selectFilePane.setFilePath(textTableData.getParentDir());
			
			fileRuleTextField.setText(textTableData.getFileRule());
		}

		/**
		 * Builds a new LogTableData on each call from the directory and file-rule fields.
		 */
		public LogTableData update() {
			LogTableData textTableData = new LogTableData();
			
			textTableData.setParentDir(selectFilePane.getFilePath());
			
			textTableData.setFileRule(fileRuleTextField.getText());
			
			return textTableData;
		}

	}
}

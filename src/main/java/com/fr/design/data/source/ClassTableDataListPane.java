/*
 * Edits the ClassTableData entries of a DatasourceManager as a named list. A toolbar adds,
 * removes, renames and reorders entries, and a ClassTableDataPane edits the selected one. Each
 * list element is a NameObject pairing a name with its ClassTableData. populate fills the list
 * from the manager, and update clears the manager's class table data and writes every entry back.
 * classDefPane.update2() runs before the selection changes, before a rename and in update, so
 * edits in the detail pane are stored into the NameObject it currently shows. After each change,
 * checkButtonEnabled resets which controls are enabled.
 */
package com.fr.design.data.source;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GUICoreUtils;
import com.fr.base.core.NameObject;
import com.fr.cell.core.LayoutFactory;
import com.fr.data.DatasourceManager;
import com.fr.data.impl.ClassTableData;
import com.fr.design.data.ClassTableDataPane;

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

/**
 * Pane of list UI to edit class table data.
 */
public class ClassTableDataListPane extends JPanel {

    private AbstractButton addButton;
    private AbstractButton removeButton;
    private AbstractButton moveUpButton;
    private AbstractButton moveDownButton;
    private AbstractButton renameButton;
    /**
     * Its model is always a DefaultListModel holding NameObject elements; the listeners cast to
     * both types without checking.
     */
    private JList classNamedDatasourceList;
    /**
     * A single detail editor shared by all entries, repopulated with whichever NameObject is
     * selected.
     */
    private ClassTableDataPane classDefPane;

    /**
     * Constructor of ClassTableDataListPane.
     */
    public ClassTableDataListPane() {
        initComponents();
    }

    /**
     * Because the list starts empty, the closing checkButtonEnabled call leaves only the Add
     * button enabled and the detail pane disabled.
     */
    protected void initComponents() {
        setLayout(LayoutFactory.createBorderLayout());
        this.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        JToolBar northPane = new JToolBar();
        add(northPane, BorderLayout.NORTH);
        Dimension buttonSize = new Dimension(24, 24);

        addButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/add.png"));
        addButton.addActionListener(addActionListener);
        addButton.setToolTipText(Inter.getLocText("Add"));
        addButton.setPreferredSize(buttonSize);

        removeButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/remove.png"));
        removeButton.addActionListener(removeActionListener);
        removeButton.setToolTipText(Inter.getLocText("Remove"));
        removeButton.setPreferredSize(buttonSize);

        moveUpButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/control/up.png"));
        moveUpButton.addActionListener(moveUpActionListener);
        moveUpButton.setToolTipText(Inter.getLocText("Utils-Move_Up"));
        moveUpButton.setPreferredSize(buttonSize);

        moveDownButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/control/down.png"));
        moveDownButton.addActionListener(moveDownActionListener);
        moveDownButton.setToolTipText(Inter.getLocText("Utils-Move_Down"));
        moveDownButton.setPreferredSize(buttonSize);

        renameButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/rename.png"));
        renameButton.addActionListener(renameActionListener);
        renameButton.setToolTipText(Inter.getLocText("Rename"));
        renameButton.setPreferredSize(buttonSize);

        northPane.add(addButton);
        northPane.add(removeButton);
        northPane.add(renameButton);
        northPane.add(moveUpButton);
        northPane.add(moveDownButton);

        JPanel centerPane = new JPanel();
        add(centerPane, BorderLayout.CENTER);
        centerPane.setLayout(new BorderLayout(4, 0));

        classNamedDatasourceList = new JList(new DefaultListModel());
        JScrollPane scrollPane = new JScrollPane(classNamedDatasourceList);
        centerPane.add(scrollPane, BorderLayout.WEST);
        classNamedDatasourceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        classNamedDatasourceList.setCellRenderer(classNamedDatasourceCellRenderer);
        // The list width is fixed at 160 pixels, while the height follows the list's preferred
        // height.
        scrollPane.setPreferredSize(new Dimension(160, classNamedDatasourceList.getPreferredSize().height));
        classNamedDatasourceList.addListSelectionListener(classNamedDatasourceSelectionListener);

        classDefPane = new ClassTableDataPane(); // Create classTableDataPane.
        centerPane.add(classDefPane, BorderLayout.CENTER);

        checkButtonEnabled();
    }

    /**
     * Prompts again until the user enters a unique name or cancels. Cancel (null) exits, and a
     * blank name warns and prompts again. The duplicate check uses exact, case-sensitive equals on
     * the name as typed. The name is stored untrimmed, so " a" and "a" count as different names.
     */
    ActionListener addActionListener = new ActionListener() {

        public void actionPerformed(ActionEvent e) {
            while (true) {
                String name = JOptionPane.showInputDialog(SwingUtilities.getWindowAncestor(ClassTableDataListPane.this),
                        Inter.getLocText("Datasource-New_class_datasource_name")
                                + ":"); // Name entered by user. (Class datasource name.)
                if (name == null) {
                    break;
                }

                if (name.trim().length() <= 0) {
                    JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(ClassTableDataListPane.this),
                            Inter.getLocText("Datasource-Class_datasource_name_cannot_be_null")
                                    + "."); // Class datasource name can't be null.
                    continue;
                }

                // Check if name is duplicated.
                boolean duplicated = false;
                DefaultListModel dlm = (DefaultListModel) classNamedDatasourceList.getModel();
                for (int i = 0; i < dlm.size(); i++) {
                    if (((NameObject) dlm.get(i)).getName().equals(name)) {
                        // Class datasource "name" has been existed.
                        JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(ClassTableDataListPane.this),
                                Inter.getLocText("Datasource-Class_datasource") + " \"" + name + "\" "
                                        + Inter.getLocText("Utils-has_been_existed") + ".");
                        duplicated = true;
                        break;
                    }
                }

                // Add a new name object to the list.
                if (!duplicated) {
                    dlm.addElement(new NameObject(name, new ClassTableData())); // New a ClassTableData & add to list.
                    // Selecting the new entry fires the selection listener, which saves edits to
                    // the previously shown entry and shows the new, empty ClassTableData.
                    classNamedDatasourceList.setSelectedIndex(dlm.size() - 1);
                    checkButtonEnabled();
                    break;
                }
            }
        }
    };

    /**
     * Removes the selected entry after an OK confirmation. The selection then moves to the entry
     * that took its place, or to the new last one. For example, removing index 2 of 3 entries
     * selects index 1.
     */
    ActionListener removeActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            int selectedIndex = classNamedDatasourceList.getSelectedIndex();
            if (selectedIndex == -1) {
                return;
            }

            // check if the selected names should be remove
            if (JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(ClassTableDataListPane.this),
                    Inter.getLocText("Utils-Are_you_sure_to_remove_the_selected_item") + "?", Inter.getLocText("Remove"),
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION) {

                // 从list中减去相对应的name
                ((DefaultListModel) classNamedDatasourceList.getModel()).remove(selectedIndex);

                // When the list becomes empty nothing is selected, and checkButtonEnabled then
                // disables everything but Add.
                if (classNamedDatasourceList.getModel().getSize() > 0) {
                    if (selectedIndex < classNamedDatasourceList.getModel().getSize()) {
                        classNamedDatasourceList.setSelectedIndex(selectedIndex);
                    } else {
                        classNamedDatasourceList.setSelectedIndex(classNamedDatasourceList.getModel().getSize() - 1);
                    }
                }

                checkButtonEnabled();
            }
        }
    };

    /**
     * Swaps the selected entry with the one above it; index 0 and no selection do nothing. For
     * example, selected index 2 trades places with index 1, and the selection follows to 1.
     */
    ActionListener moveUpActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            int selectedIndex = classNamedDatasourceList.getSelectedIndex();
            if (selectedIndex > 0) {
                DefaultListModel dlm = (DefaultListModel) classNamedDatasourceList.getModel();
                Object previousNameObject = dlm.get(selectedIndex - 1);
                dlm.set(selectedIndex - 1, dlm.get(selectedIndex));
                dlm.set(selectedIndex, previousNameObject);
                classNamedDatasourceList.setSelectedIndex(selectedIndex - 1);

                checkButtonEnabled();
            }
        }
    };

    /**
     * Mirrors the move-up action: it swaps with the entry below and does nothing when the last
     * entry is selected.
     */
    ActionListener moveDownActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            int selectedIndex = classNamedDatasourceList.getSelectedIndex();
            if (selectedIndex == -1) {
                return;
            }

            if (selectedIndex < classNamedDatasourceList.getModel().getSize() - 1) {
                DefaultListModel dlm = (DefaultListModel) classNamedDatasourceList.getModel();
                Object nextNameObject = dlm.get(selectedIndex + 1);
                dlm.set(selectedIndex + 1, dlm.get(selectedIndex));
                dlm.set(selectedIndex, nextNameObject);
                classNamedDatasourceList.setSelectedIndex(selectedIndex + 1);

                checkButtonEnabled();
            }
        }
    };

    /**
     * Prompts with the current name filled in. The duplicate check skips the selected index, so
     * confirming the unchanged name is accepted rather than reported as a clash.
     */
    ActionListener renameActionListener = new ActionListener() {

        public void actionPerformed(ActionEvent e) {
            int selectedIndex = classNamedDatasourceList.getSelectedIndex();
            if (selectedIndex == -1) {
                return;
            }

            NameObject selectedNameObject = (NameObject) classNamedDatasourceList.getSelectedValue();
            while (true) {
                String name = JOptionPane.showInputDialog(SwingUtilities.getWindowAncestor(ClassTableDataListPane.this),
                        Inter.getLocText("Datasource-Rename_class_datasource") + ":",
                        selectedNameObject.getName()); // 给出修改名称的选择对话框.
                if (name == null) {
                    break;
                }

                if (name.trim().length() <= 0) {
                    JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(ClassTableDataListPane.this),
                            Inter.getLocText("Datasource-Class_datasource_name_cannot_be_null")
                                    + "."); // Class datasource name can't be null.
                    continue;
                }

                // 检查是否发生名称重复
                boolean duplicated = false;
                DefaultListModel dlm = (DefaultListModel) classNamedDatasourceList.getModel();
                for (int i = 0; i < dlm.size(); i++) {
                    if (ComparatorUtils.equals(((NameObject) dlm.get(i)).getName(), name) && selectedIndex != i) {
                        // Class datasource "name" has been existed.
                        JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(ClassTableDataListPane.this),
                                Inter.getLocText("Datasource-Class_datasource") + " \"" + name + "\" "
                                        + Inter.getLocText("Utils-has_been_existed") + ".");
                        duplicated = true;
                        break;
                    }
                }

                if (!duplicated) {
                    // update2 first stores any pending detail edits into the NameObject. populate
                    // then shows the renamed object. repaint is needed because mutating a
                    // NameObject in place does not notify the DefaultListModel, so the old name
                    // would otherwise stay on screen.
                    classDefPane.update2();
                    selectedNameObject.setName(name);
                    classDefPane.populate(selectedNameObject);
                    classNamedDatasourceList.repaint();

                    checkButtonEnabled();
                    break;
                }
            }
        }
    };

    ListSelectionListener classNamedDatasourceSelectionListener = new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
            // Saves the detail pane into the entry it was showing before the new selection is
            // loaded. When the selection clears, the old contents remain visible, but
            // checkButtonEnabled disables the pane.
            classDefPane.update2();

            Object selectedNameObject = classNamedDatasourceList.getSelectedValue();
            if (selectedNameObject != null && selectedNameObject instanceof NameObject) {
                classDefPane.populate((NameObject) selectedNameObject);
            }

            checkButtonEnabled();
        }
    };

    /**
     * Gives every row the class-table-data icon and shows NameObject values by their name rather
     * than by toString.
     */
    ListCellRenderer classNamedDatasourceCellRenderer = new DefaultListCellRenderer() {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            setIcon(BaseUtils.readIcon("/com/fr/design/data/images/source/classTableData.png"));
            if (value instanceof NameObject) {
                setText(((NameObject) value).getName());
            }
            return this;
        }
    };

    /**
     * 根据数据源管理器传递的参数,将相应的数据源展示在列表中
     *
     * @param dm 数据源管理
     * @param selectedName 要选中的数据源名称
     */
    public void populate(DatasourceManager dm, String selectedName) {

        // If the manager has no ClassTableData names, the method returns early and the list keeps
        // its previous contents. Otherwise the list is replaced and the entry equal to
        // selectedName is selected, or the first entry if there is no match. For example, names
        // [a, b, c] with "b" select index 1.
        String[] classTableDataNames = dm.getTableDataNames(ClassTableData.class);
        if (classTableDataNames == null || classTableDataNames.length <= 0) {
            return;
        }

        DefaultListModel dlm = (DefaultListModel) classNamedDatasourceList.getModel();
        dlm.removeAllElements();

        int selectedIndex = 0;
        for (int i = 0; i < classTableDataNames.length; i++) {
            if (selectedName != null && selectedName.equals(classTableDataNames[i])) {
                selectedIndex = i;
            }
            dlm.addElement(new NameObject(classTableDataNames[i], dm.getTableData(classTableDataNames[i])));
        }

        if (dlm.size() > 0) {
            classNamedDatasourceList.setSelectedIndex(selectedIndex);
        }

        checkButtonEnabled();
    }

    /**
     * 为界面面板赋值.
     *
     * @param dm XML文件中的DatasourceManager实例.
     */
    public void populate(DatasourceManager dm) {
        // Passing no name selects the first entry.
        populate(dm, null);
    }

    /**
     * 将页面的值保存到数据源管理器中
     *
     * @param dm 数据源管理
     */
    public void update(DatasourceManager dm) {
        // update2 runs first so unsaved detail edits reach the selected NameObject. The manager's
        // entries are then cleared and re-added in list order, so removed entries disappear and
        // renamed ones are stored under their new names.
        classDefPane.update2();
        dm.clearAllTableData(ClassTableData.class);
        DefaultListModel dlm = (DefaultListModel) classNamedDatasourceList.getModel();
        for (int i = 0; i < dlm.size(); i++) {
            NameObject nameObject = (NameObject) dlm.get(i);
            dm.putTableData(nameObject.getName(), (ClassTableData) nameObject.getObject());
        }

    }

    /**
     * 根据List当前选项状态对界面的部分按钮或面板的可用状态进行设置
     */
    private void checkButtonEnabled() {
        // 面板内组件都置为可用
        addButton.setEnabled(true);
        // Enables everything, then disables by selection. With no selection, all but Add and the
        // detail pane are disabled. Move-up is disabled at index 0 and move-down at the last
        // index, so a lone selected entry disables both.
        removeButton.setEnabled(true);
        moveUpButton.setEnabled(true);
        moveDownButton.setEnabled(true);
        renameButton.setEnabled(true);
        GUICoreUtils.setEnabled(classDefPane,true);
        int selectedIndex = classNamedDatasourceList.getSelectedIndex();
        if (selectedIndex == -1) {
            removeButton.setEnabled(false);
            moveUpButton.setEnabled(false);
            moveDownButton.setEnabled(false);
            renameButton.setEnabled(false);
            GUICoreUtils.setEnabled(classDefPane, false);
        } else {
            if (selectedIndex == 0) {
                moveUpButton.setEnabled(false);
            }
            if (selectedIndex == classNamedDatasourceList.getModel().getSize() - 1) {
                moveDownButton.setEnabled(false);
            }
        }
    }
}

/*
 * Swing panel that edits the Hibernate table data entries of a DatasourceManager as a named list
 * with an editor beside it. The list model holds NameObject pairs of a name and a
 * HibernateTableData. Toolbar actions add, remove, rename and reorder entries, and the nested
 * HibernateDefPane shows the HQL of the selected entry. The editor writes its text back into the
 * entry it shows through update(), which runs before each selection change, rename, preview and
 * save. populate(dm) loads the entries and update(dm) writes the whole list back, replacing every
 * Hibernate entry in the manager.
 */
package com.fr.design.data.source;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.GUICoreUtils;
import com.fr.base.core.NameObject;
import com.fr.cell.core.JNumberField;
import com.fr.cell.core.LayoutFactory;
import com.fr.data.DatasourceManager;
import com.fr.data.TableData;
import com.fr.data.impl.HibernateTableData;
import com.fr.design.data.source.sql.PreviewTablePane;
import com.fr.design.env.DesignerEnvManager;
import com.fr.dialog.core.BasePane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Hibernate 数据集面板
 *
 */
public class HibernateTableDataPane extends BasePane {
    /**
     * Toolbar buttons; checkButtonEnabled() turns them on and off after each change to the list or
     * its selection.
     */
    private AbstractButton addButton;
    private AbstractButton removeButton;
    private AbstractButton moveUpButton;
    private AbstractButton moveDownButton;
    private AbstractButton renameButton;

    /**
     * Single-selection list whose model is always a DefaultListModel of NameObject items; the
     * listeners below cast the model and the items on that basis.
     */
    private JList hibernateNamedDatasourceList;
    /**
     * Editor for the selected entry; it keeps its own reference to the NameObject it shows.
     */
    private HibernateDefPane hibernateDefPane;

    public HibernateTableDataPane() {
        initComponents();
    }

    /**
     * Builds a toolbar above, the list on the left and the editor in the centre, then wires the
     * listeners declared below.
     */
    protected void initComponents() {
        super.initComponents();

        JPanel contentPane = this.createCenterPane();
        contentPane.setLayout(LayoutFactory.createBorderLayout());

        JToolBar toolBar = new JToolBar();
        contentPane.add(toolBar, BorderLayout.NORTH);

        // All five toolbar buttons share a 24x24 preferred size.
        Dimension iconDimension = new Dimension(24, 24);
        // toolbar buttons
        addButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/add.png"));
        addButton.addActionListener(addActionListener);
        addButton.setToolTipText(Inter.getLocText("Add"));
        addButton.setPreferredSize(iconDimension);

        removeButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/remove.png"));
        removeButton.addActionListener(removeActionListener);
        removeButton.setToolTipText(Inter.getLocText("Remove"));
        removeButton.setPreferredSize(iconDimension);

        moveUpButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/control/up.png"));
        moveUpButton.addActionListener(moveUpActionListener);
        moveUpButton.setToolTipText(Inter.getLocText("Utils-Move_Up"));
        moveUpButton.setPreferredSize(iconDimension);

        moveDownButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/control/down.png"));
        moveDownButton.addActionListener(moveDownActionListener);
        moveDownButton.setToolTipText(Inter.getLocText("Utils-Move_Down"));
        moveDownButton.setPreferredSize(iconDimension);

        renameButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/rename.png"));
        renameButton.addActionListener(renameActionListener);
        renameButton.setToolTipText(Inter.getLocText("Rename"));
        renameButton.setPreferredSize(iconDimension);


        toolBar.add(addButton);
        toolBar.add(removeButton);
        toolBar.add(renameButton);
        toolBar.add(moveUpButton);
        toolBar.add(moveDownButton);

        JPanel centerPane = new JPanel();
        contentPane.add(centerPane, BorderLayout.CENTER);

        centerPane.setLayout(new BorderLayout(4, 0));

        // The model must stay a DefaultListModel, because every listener casts it to that type to
        // add, remove and swap items.
        hibernateNamedDatasourceList = new JList(new DefaultListModel());
        JScrollPane scrollPane = new JScrollPane(hibernateNamedDatasourceList);
        centerPane.add(scrollPane, BorderLayout.WEST);

        hibernateNamedDatasourceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        hibernateNamedDatasourceList.setCellRenderer(hibernateNamedDatasourceCellRenderer);
        // Fixes the list column at 160 pixels wide while keeping the list's own preferred height.
        scrollPane.setPreferredSize(new Dimension(160, hibernateNamedDatasourceList.getPreferredSize().height));
        hibernateNamedDatasourceList.addListSelectionListener(hibernateNamedDatasourceSelectionListener);

        // The editor is created after the list, but before checkButtonEnabled(), which enables and
        // disables it.
        hibernateDefPane = new HibernateDefPane(this);
        centerPane.add(hibernateDefPane, BorderLayout.CENTER);

        // The list is still empty here, so every action except add is disabled, and so is the
        // editor.
        this.checkButtonEnabled();
    }

    /**
     * Keeps asking for a name until the user cancels or enters a non-blank name that no other
     * entry uses.
     */
    ActionListener addActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            while (true) {
                String name = JOptionPane.showInputDialog(SwingUtilities.
                        getWindowAncestor(HibernateTableDataPane.this), Inter.getLocText("Datasource-New_hibernate_datasource_name")
                        + ":");

                // A null result means the dialog was cancelled, so nothing is added.
                if (name == null) {
                    return;
                }

                // The blank check uses the trimmed text, but the name is stored and compared
                // untrimmed, so "a " and "a" count as different names.
                if (name.trim().length() <= 0) {
                    JOptionPane.showMessageDialog(
                            SwingUtilities.getWindowAncestor(HibernateTableDataPane.this),
                            Inter.getLocText("Datasource-Hibernate_datasource_name_cannot_be_null") + ".");
                    continue;
                }

                boolean has = false;
                DefaultListModel listModel = (DefaultListModel) hibernateNamedDatasourceList.getModel();
                for (int i = 0, size = listModel.size(); i < size; i++) {
                    // Exact name match through ComparatorUtils.equals; a clash shows a message and
                    // the loop asks again.
                    if (ComparatorUtils.equals(((NameObject) listModel.get(i)).getName(), name)) {
                        JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(HibernateTableDataPane.this),
                                Inter.getLocText("Datasource-Hibernate_datasource") + " \"" + name + "\" "
                                        + Inter.getLocText("Utils-has_been_existed") + ".");
                        has = true;
                        break;
                    }
                }

                if (!has) {
                    // A new entry starts with an empty HibernateTableData.
                    listModel.addElement(new NameObject(name, new HibernateTableData()));
                    // Selecting the new last row fires the selection listener, which saves the
                    // previous entry's HQL and loads the new one into the editor.
                    hibernateNamedDatasourceList.setSelectedIndex(listModel.size() - 1);

                    checkButtonEnabled();


                    break;
                }
            }
        }
    };
    /**
     * Removes the selected entry after a confirmation, then keeps a row selected when any remain.
     */
    ActionListener removeActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            int index = hibernateNamedDatasourceList.getSelectedIndex();
            if (index == -1) {
                return;
            }

            // Anything other than OK, including closing the dialog, leaves the list unchanged.
            if (JOptionPane.showConfirmDialog(SwingUtilities.
                    getWindowAncestor(HibernateTableDataPane.this),
                    Inter.getLocText("Datasource-Are_you_sure_to_delete_the_selected_hibernate_datasource") + "?",
                    Inter.getLocText("Remove"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE
            ) == JOptionPane.OK_OPTION) {
                ((DefaultListModel) hibernateNamedDatasourceList.getModel()).remove(index);
                // The selection stays at the same position, or moves to the new last row when the
                // removed row was last; for example, removing row 2 of 3 leaves 2 rows and selects
                // row 1.
                if (hibernateNamedDatasourceList.getModel().getSize() > 0) {
                    if (index < hibernateNamedDatasourceList.getModel().getSize()) {
                        hibernateNamedDatasourceList.setSelectedIndex(index);
                    } else {
                        hibernateNamedDatasourceList.setSelectedIndex(
                                hibernateNamedDatasourceList.getModel().getSize() - 1);
                    }
                }

                checkButtonEnabled();
            }
        }
    };
    /**
     * Swaps the selected entry with the one above it and moves the selection with it; row 0 has
     * nothing above it, so it is ignored.
     */
    ActionListener moveUpActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            int index = hibernateNamedDatasourceList.getSelectedIndex();
            if (index > 0) {
                DefaultListModel listModel = (DefaultListModel) hibernateNamedDatasourceList.
                        getModel();
                Object obj = listModel.get(index - 1);
                // Swaps the two items through a temporary variable, so the list size never
                // changes.
                listModel.set(index - 1, listModel.get(index));
                listModel.set(index, obj);
                hibernateNamedDatasourceList.setSelectedIndex(index - 1);

                checkButtonEnabled();
            }
        }
    };
    /**
     * Mirror of move up: swaps with the row below, and the last row is ignored.
     */
    ActionListener moveDownActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            int index = hibernateNamedDatasourceList.getSelectedIndex();
            if (index == -1) {
                return;
            }

            // With 3 items, only indices 0 and 1 can move down.
            if (index < hibernateNamedDatasourceList.getModel().getSize() - 1) {
                DefaultListModel listModel = (DefaultListModel) hibernateNamedDatasourceList.
                        getModel();
                Object obj = listModel.get(index + 1);
                listModel.set(index + 1, listModel.get(index));
                listModel.set(index, obj);
                hibernateNamedDatasourceList.setSelectedIndex(index + 1);

                checkButtonEnabled();
            }
        }
    };
    /**
     * Renames the selected entry in place; the same prompts and checks as add apply.
     */
    ActionListener renameActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            int index = hibernateNamedDatasourceList.getSelectedIndex();
            if (index == -1) {
                return;
            }

            // The current name is offered as the default text in the prompt.
            NameObject selectedNamedObject
                    = (NameObject) hibernateNamedDatasourceList.getSelectedValue();

            while (true) {
                String name = JOptionPane.showInputDialog(SwingUtilities.
                        getWindowAncestor(HibernateTableDataPane.this), Inter.getLocText("Datasource-Rename_hibernate_datasource") + ":",
                        selectedNamedObject.getName());

                if (name == null) {
                    return;
                }

                if (name.trim().length() <= 0) {
                    JOptionPane.showMessageDialog(
                            SwingUtilities.getWindowAncestor(HibernateTableDataPane.this),
                            Inter.getLocText("Datasource-Hibernate_datasource_name_cannot_be_null") + ".");
                    continue;
                }

                boolean has = false;
                DefaultListModel listModel = (DefaultListModel) hibernateNamedDatasourceList.
                        getModel();
                for (int i = 0, size = listModel.size(); i < size; i++) {
                    // The entry's own row is skipped, so confirming the unchanged name is
                    // accepted.
                    if (ComparatorUtils.equals(((NameObject) listModel.get(i)).getName(), name) && index != i) {
                        JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(HibernateTableDataPane.this),
                                Inter.getLocText("Datasource-Hibernate_datasource") + " \"" + name + "\" "
                                        + Inter.getLocText("Utils-has_been_existed") + ".");
                        has = true;
                        break;
                    }
                }

                if (!has) {
                    // The editor's HQL is saved into the entry before the rename, and the entry is
                    // then shown again so the editor holds the renamed object.
                    hibernateDefPane.update();
                    selectedNamedObject.setName(name);
                    // update() replaces the entry's table data object, so populate() here points
                    // the editor at the new one.
                    hibernateDefPane.populate(selectedNamedObject);
                    hibernateNamedDatasourceList.repaint();

                    checkButtonEnabled();
                    break;
                }
            }
        }
    };

    /**
     * Runs when the selection changes: saves the editor into the entry it was showing, then loads
     * the newly selected entry.
     */
    ListSelectionListener hibernateNamedDatasourceSelectionListener
            = new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent evt) {
            // Must run before populate(), while the editor still holds the previous NameObject;
            // otherwise unsaved HQL typed for that entry would be lost.
            hibernateDefPane.update();
            Object obj = hibernateNamedDatasourceList.getSelectedValue();
            // The selected value is null when nothing is selected, such as after the last row is
            // removed; the editor then keeps its old content but is disabled.
            if (obj != null && obj instanceof NameObject) {
                NameObject selectedNamedObject = (NameObject) obj;
                hibernateDefPane.populate(selectedNamedObject);
            }

            checkButtonEnabled();
        }
    };

    /**
     * Shows every row with the same Hibernate icon and the entry's name as its text.
     */
    ListCellRenderer hibernateNamedDatasourceCellRenderer = new DefaultListCellRenderer() {
        public Component getListCellRendererComponent(JList list, Object value, int index,
                                                      boolean isSelected, boolean cellHasFocus) {
            // The superclass sets the selection colours and focus state; the icon and text are
            // then overridden.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            setIcon(BaseUtils.readIcon("/com/fr/design/data/images/source/hibernateTableData.png"));
            if (value instanceof NameObject) {
                NameObject no = (NameObject) value;
                setText(no.getName());
            }
            return this;
        }
    };

    /**
     * 根据选择更新操作按钮是否可用
     */
    private void checkButtonEnabled() {
        // Enables everything first and then disables only what the current selection rules out, so
        // no earlier state carries over.
        this.addButton.setEnabled(true);
        this.removeButton.setEnabled(true);
        this.moveUpButton.setEnabled(true);
        this.moveDownButton.setEnabled(true);
        this.renameButton.setEnabled(true);
        GUICoreUtils.setEnabled(this.hibernateDefPane, true);

        // Example with 3 rows: selecting row 0 disables move up, selecting row 2 disables move
        // down, and with one row both are disabled.
        int selectedIndex = this.hibernateNamedDatasourceList.getSelectedIndex();
        if (selectedIndex == -1) {
            this.removeButton.setEnabled(false);
            this.moveUpButton.setEnabled(false);
            this.moveDownButton.setEnabled(false);
            this.renameButton.setEnabled(false);
            GUICoreUtils.setEnabled(this.hibernateDefPane, false);
        } else {
            if (selectedIndex == 0) {
                this.moveUpButton.setEnabled(false);
            }
            if (selectedIndex == this.hibernateNamedDatasourceList.getModel().getSize() - 1) {
                this.moveDownButton.setEnabled(false);
            }
        }
    }

    public void populate(DatasourceManager dm) {
        this.populate(dm, null);
    }

    /**
     * Replaces the list with the manager's Hibernate entries and selects the entry named
     * connectionSelected, or the first entry when there is no match or the name is null.
     */
    public void populate(DatasourceManager dm, String connectionSelected) {
        String dsNames[] = dm.getTableDataNames(com.fr.data.impl.HibernateTableData.class);
        // When the manager has no Hibernate entries, the list and the buttons are left as they
        // are.
        if (dsNames != null && dsNames.length > 0) {
            DefaultListModel listModel = (DefaultListModel) hibernateNamedDatasourceList.getModel();
            listModel.removeAllElements();

            int selectedIndex = 0;
            for (int i = 0; i < dsNames.length; i++) {
                // Example: with names a, b, c and connectionSelected "b", row 1 is selected.
                if (connectionSelected != null && connectionSelected.equals(dsNames[i])) {
                    selectedIndex = i;
                }

                // Each row wraps the manager's own table data object under its name.
                listModel.addElement(
                        new NameObject(dsNames[i], dm.getTableData(dsNames[i]))
                );
            }

            // Setting the selection fires the selection listener, which loads the chosen entry
            // into the editor.
            if (listModel.size() > 0) {
                hibernateNamedDatasourceList.setSelectedIndex(selectedIndex);
            }


            checkButtonEnabled();
        }
    }

    /**
     * Writes the list back to the manager; the list order becomes the insertion order.
     */
    public void update(DatasourceManager dm) {
        // Saves any HQL still being edited into the selected entry before the entries are copied
        // out.
        hibernateDefPane.update();

        // Removes every existing Hibernate entry first, so entries deleted or renamed in the list
        // do not remain under their old names.
        dm.clearAllTableData(com.fr.data.impl.HibernateTableData.class);

        DefaultListModel listModel = (DefaultListModel) hibernateNamedDatasourceList.getModel();
        for (int i = 0, size = listModel.size(); i < size; i++) {
            NameObject nameObject = (NameObject) listModel.get(i);

            dm.putTableData(
                    nameObject.getName(),
                    (HibernateTableData) nameObject.getObject()
            );
        }
    }

    /**
     * Editor for one NameObject: an HQL text area, a classpath section, and a preview area whose
     * row limit is a designer-wide setting.
     */
    static class HibernateDefPane extends BasePane {
        /**
         * The entry being edited; it stays null until populate() is first called, and until then
         * update() does nothing.
         */
        private NameObject nameObject;

        private JTextArea hqlTextArea;
        private JNumberField maxPreviewNumberField;

        private PreviewTablePane previewTablePane;

        private final HibernateTableDataPane parentPane;

        public HibernateDefPane(HibernateTableDataPane hibernateTableDataPane) {
            this.parentPane = hibernateTableDataPane;

            initComponents();
        }

        /**
         * Lays out the classpath section and the HQL box on top, and the preview area in the
         * centre pane.
         */
        protected void initComponents() {
            this.setLayout(LayoutFactory.createBorderLayout());
            this.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
            //------------------------------------------------------------------------------------------------------------------------------------
            JPanel northPane = new JPanel();
            northPane.setLayout(new BorderLayout(0, 0));
            this.add(northPane, BorderLayout.NORTH);

            //------------------------------------------------------------------------------------------------------------------------------------
            // classpath                 // for jars and hibernate.cfg.xml
            JPanel classpathPane = new JPanel();
            classpathPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Classpath")));   // classpath
            classpathPane.setLayout(new FlowLayout(FlowLayout.LEFT));
            northPane.add(classpathPane, BorderLayout.NORTH);
            // setClasspath
            JButton addUrlButton = new JButton(Inter.getLocText("Datasource-Set_Classpath")); // set classpath
            addUrlButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                }
            });
            classpathPane.add(addUrlButton);
            classpathPane.add(new JLabel(Inter.getLocText("Datasource-Add_Directory_of_hibernate.cfg.xml_to_Classpath")));

            //------------------------------------------------------------------------------------------------------------------------------------
            // hqlPane
            JPanel hqlPane = new JPanel();
            hqlPane.setBorder(BorderFactory.createTitledBorder("Hql"));  // hql
            northPane.add(hqlPane, BorderLayout.CENTER);
            hqlPane.setLayout(new BorderLayout(0, 1));
            // hqlPane west
            JPanel pNorth = new JPanel(new BorderLayout(0, 1));
            hqlPane.add(pNorth, BorderLayout.WEST);
            pNorth.add(new JLabel(Inter.getLocText("Datasource-Input_HQL") + ":"), BorderLayout.NORTH);

            // Six rows by 36 columns for the HQL text.
            hqlTextArea = new JTextArea(6, 36);
            hqlPane.add(new JScrollPane(hqlTextArea), BorderLayout.CENTER);

            // hqlPane east
            hqlPane.add(new JPanel(), BorderLayout.EAST);

            //------------------------------------------------------------------------------------------------------------------------------------
            // preview border
            JPanel previewPane = this.createCenterPane();
            previewPane.setLayout(new BorderLayout(0, 2));
            previewPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Preview")));  // preview

            previewTablePane = new PreviewTablePane();
            previewPane.add(previewTablePane, BorderLayout.CENTER);

            JPanel pn = new JPanel();
            previewPane.add(pn, BorderLayout.NORTH);
            pn.setLayout(LayoutFactory.createBorderLayout());
            pn.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 1));
            // setMaxPreviewRows
            JPanel lpn = new JPanel();
            pn.add(lpn, BorderLayout.CENTER);
            lpn.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
            lpn.add(new JLabel(Inter.getLocText("Datasource-Maximum_Number_of_Preview_Rows") + ":")); // *Maximum Number of Preview Rows :
            // Accepts integers only; its value is the maximum number of rows the preview loads.
            this.maxPreviewNumberField = new JNumberField();
            this.maxPreviewNumberField.setColumns(4);
            this.maxPreviewNumberField.setInteger(true);
            DesignerEnvManager aem = DesignerEnvManager.getEnvManager();
            // Starts from the designer's stored preview row limit.
            this.maxPreviewNumberField.setValue(aem.getMaxNumberOrPreviewRow());
            this.maxPreviewNumberField.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    DesignerEnvManager aem = DesignerEnvManager.getEnvManager();
                    // Writes to the designer settings only when the value differs from the stored
                    // one.
                    if (aem.getMaxNumberOrPreviewRow() != (int) maxPreviewNumberField.getValue()) {
                        aem.setMaxNumberOrPreviewRow((int) maxPreviewNumberField.getValue());
                    }
                }
            });
            lpn.add(this.maxPreviewNumberField);
            // preview
            JButton previewButton = new JButton(Inter.getLocText("Preview"));
            previewButton.setMnemonic('P');
            previewButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    previewHQL();
                }
            });

            pn.add(previewButton, BorderLayout.EAST);
        }

        /**
         * Previews the entry's HQL with the current row limit and shows the result in the preview
         * table.
         */
        final void previewHQL() {
            // Saves the text area into the entry first, so the preview runs the HQL as typed and
            // not the last saved version.
            update();

            try {
                TableData td = (TableData) nameObject.getObject();
                // The row limit is narrowed to an int before it is passed to the preview model.
                PreviewTableModel model = new PreviewTableModel(td, (int) maxPreviewNumberField.getValue());
                previewTablePane.setModel(model);
            } catch (Exception e) {
                FRCoreContext.log(e);
            }
        }

        /**
         * Makes nameObject the current entry and shows its HQL.
         */
        public void populate(NameObject nameObject) {
            this.nameObject = nameObject;

            TableData td = (TableData) nameObject.getObject();
            // An entry with no table data, or with a different kind, is given a new empty
            // HibernateTableData, which is stored back into the NameObject.
            if (td == null || !(td instanceof HibernateTableData)) {
                td = new HibernateTableData();
                this.nameObject.setObject(td);
            }

            HibernateTableData cd = (HibernateTableData) td;

            hqlTextArea.setText(cd.getHql());
        }

        /**
         * Copies the text area into the current entry.
         */
        public void update() {
            if (nameObject == null) {
                return;
            }

            // Builds a new HibernateTableData that carries only the HQL and replaces the entry's
            // object with it, so anyone holding the old object no longer sees the edits.
            HibernateTableData cd = new HibernateTableData();
            nameObject.setObject(cd);

            cd.setHql(hqlTextArea.getText());
        }
    }
}

/*
 * Edits the ordered list of write-back submitters kept in a report's write attributes. A list
 * shows built-in SQL, free SQL and class submitters, and a card panel edits whichever one is
 * selected. populate copies the submitters from ReportWriteAttr into the list model. update first
 * writes the visible editor back into its submitter, then copies the list back. The list elements
 * are the same objects the editor cards hold, so the current card is always written back
 * (doSelection calls update before populate) before another submitter is loaded.
 */
package com.fr.design.dialog;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.GUICoreUtils;
import com.fr.base.core.NameDisplayName;
import com.fr.cell.core.LayoutFactory;
import com.fr.data.DatasourceManager;
import com.fr.data.TableData;
import com.fr.data.UpdateInsertRow;
import com.fr.data.core.DataUtils;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.Database;
import com.fr.data.impl.NameDatabase;
import com.fr.data.source.sql.SQLTable;
import com.fr.design.core.ConditionValuePane;
import com.fr.design.core.DesignerContext;
import com.fr.design.data.source.HighlightTextPane;
import com.fr.design.gui.JControlPane;
import com.fr.design.gui.border.ModLineBorder;
import com.fr.design.gui.filtercombo.FilterComboBox;
import com.fr.design.gui2.core.DesignUtils;
import com.fr.dialog.BaseDialog;
import com.fr.dialog.core.FlowTableLayoutHelper;
import com.fr.report.ReportWriteAttr;
import com.fr.report.write.AbstractSubmiter;
import com.fr.report.write.BuiltInSQLSubmiter;
import com.fr.report.write.ClassSubmiter;
import com.fr.report.write.FreeSQLSubmiter;
import com.fr.report.write.Submiter;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class SubmiterListPane extends JPanel {
    /**
     * Holds the list, the add action and the editor panel; it is asked to recheck its buttons
     * after every list change or selection.
     */
    private JControlPane controlPane;
    /**
     * Holds Submiter instances in the DefaultListModel set in the constructor; the casts to
     * DefaultListModel elsewhere rely on that model.
     */
    private JList submiterList;

    /**
     * Card panel that edits the selected submitter; each card keeps the object it last populated
     * so update can write into it.
     */
    private SubmiterPane submiterPane;

    /**
     * Shows a type chooser, appends a new empty submitter of the chosen type to the end of the
     * list, then selects it so it opens in the editor.
     */
    ActionListener addActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            Window window = SwingUtilities.getWindowAncestor(submiterList);
            Object[] message = new Object[1];

            JPanel jp = new JPanel();
            jp.setLayout(new FlowLayout(FlowLayout.CENTER, 4, 1));
            jp.add(new JLabel(Inter.getLocText("Type") + ":" + "  "));

            JRadioButton jrbBuildInSQL = new JRadioButton(Inter.getLocText("RWA-BuildIn_SQL"), true);
            JRadioButton jrbFreeSQL = new JRadioButton(Inter.getLocText("RWA-Free_SQL"));
            JRadioButton jrbClass = new JRadioButton(Inter.getLocText("RWA-Class"));

            jp.add(jrbBuildInSQL);
            jp.add(jrbFreeSQL);
            jp.add(jrbClass);

            ButtonGroup buttonGroup = new ButtonGroup();
            buttonGroup.add(jrbBuildInSQL);
            buttonGroup.add(jrbClass);
            buttonGroup.add(jrbFreeSQL);

            message[0] = jp;

            Object[] buttonTitles = new Object[]{Inter.getLocText("OK"), Inter.getLocText("Cancel")};
            // With custom buttons, showOptionDialog returns the index of the button pressed, so 0
            // (equal to YES_OPTION) means the first, OK button; closing the dialog gives -1 and
            // adds nothing.
            int returnValue = JOptionPane.showOptionDialog(window, message, Inter.getLocText("Utils-Please_Input_a_New_Name") + ":", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, buttonTitles, buttonTitles[0]);

            if (returnValue == JOptionPane.YES_OPTION) {
                // The button group starts with the built-in SQL choice selected, so exactly one
                // branch below runs and submiter is set.
                AbstractSubmiter submiter = null;
                if (jrbBuildInSQL.isSelected()) {
                    submiter = new BuiltInSQLSubmiter();
                } else if (jrbFreeSQL.isSelected()) {
                    submiter = new FreeSQLSubmiter();
                } else if (jrbClass.isSelected()) {
                    submiter = new ClassSubmiter();
                }
                DefaultListModel defaultListModel = (DefaultListModel) submiterList.getModel();
                defaultListModel.addElement(submiter);
                // Selecting the new last index fires the selection listener, which already calls
                // doSelection for this object; the direct call below runs it again for the same
                // submitter.
                submiterList.setSelectedIndex(submiterList.getModel().getSize() - 1);
                doSelection(submiter);
            }
            // Runs whether or not the dialog was confirmed, so button states also refresh after a
            // cancel.
            controlPane.checkButtonEnabled();
        }
    };

    /**
     * Labels each entry with its 1-based position plus the localized type name; for example, a
     * free SQL submitter at index 2 shows "3. " followed by the free SQL text. Other Submiter
     * types keep the text set by the super call.
     */
    ListCellRenderer submiterCellRenderer = new DefaultListCellRenderer() {
        public Component getListCellRendererComponent(JList jList, Object object, int index, boolean iss, boolean chf) {
            super.getListCellRendererComponent(jList, object, index, iss, chf);
            if (object instanceof BuiltInSQLSubmiter) {
                setText("" + (index + 1) + ". " + Inter.getLocText("RWA-BuildIn_SQL"));
            } else if (object instanceof FreeSQLSubmiter) {
                setText("" + (index + 1) + ". " + Inter.getLocText("RWA-Free_SQL"));
            } else if (object instanceof ClassSubmiter) {
                setText("" + (index + 1) + ". " + Inter.getLocText("RWA-Class"));
            }
            return this;
        }
    };

    /**
     * Every selection change routes the newly selected submitter into the editor, including the
     * selections made by populate and by the add action.
     */
    ListSelectionListener tableDataListListener = new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
            // getSelectedValue returns null when the selection is cleared, and doSelection ignores
            // null.
            Submiter submiter = (Submiter) submiterList.getSelectedValue();
            doSelection(submiter);
        }
    };

    /**
     * Caches the Class object for String; the built-in SQL pane fills it through loadClass the
     * first time it sets its cell renderer.
     */
    static Class stringClass;

    /**
     * Builds the list and the editor and wires them into the control pane; the list stays empty
     * until populate is called.
     */
    public SubmiterListPane() {
        this.setLayout(new BorderLayout());
        submiterList = new JList(new DefaultListModel());
        submiterList.setCellRenderer(submiterCellRenderer);
        submiterList.addListSelectionListener(tableDataListListener);

        submiterPane = new SubmiterPane(this);
        controlPane = new JControlPane(submiterList, addActionListener, submiterPane);

        this.add(controlPane, BorderLayout.CENTER);
        controlPane.checkButtonEnabled();
    }

    /**
     * Replaces the list contents with the submitters of reportWriteAttr in their stored order; a
     * null argument leaves the pane unchanged. Selecting index 0 loads the first submitter through
     * the selection listener. An attribute with no submitters leaves the editor on whatever card
     * it already showed.
     */
    public void populate(ReportWriteAttr reportWriteAttr) {
        if (reportWriteAttr == null) {
            return;
        }
        DefaultListModel defaultListModel = (DefaultListModel) submiterList.getModel();
        defaultListModel.removeAllElements();
        int submiterCount = reportWriteAttr.getSubmiterCount();
        for (int submiterIndex = 0; submiterIndex < submiterCount; submiterIndex++) {
            Submiter submiter = reportWriteAttr.getSubmiter(submiterIndex);
            defaultListModel.addElement(submiter);
        }
        if (defaultListModel.size() > 0) {
            submiterList.setSelectedIndex(0);
        }
    }

    /**
     * Order matters here. The attribute is cleared, then the visible card is written into the
     * submitter it edits (that submitter is also in the list), and only then are the list elements
     * added back, so the latest edits are included. reportWriteAttr must not be null.
     */
    public void update(ReportWriteAttr reportWriteAttr) {
        reportWriteAttr.clearSubmiters();

        submiterPane.update();

        DefaultListModel defaultListModel = (DefaultListModel) submiterList.getModel();
        int defaultListSize = defaultListModel.getSize();
        for (int submiterIndex = 0; submiterIndex < defaultListSize; submiterIndex++) {
            Submiter submiter = (Submiter) defaultListModel.get(submiterIndex);
            reportWriteAttr.addSubmiter(submiter);
        }
    }

    /**
     * Writing the current card back before populating keeps the edits made to the previously
     * selected submitter; with the two calls reversed, populate would overwrite the controls first
     * and those edits would be lost. A null submitter, from a cleared selection, changes nothing.
     */
    private void doSelection(Submiter submiter) {
        if (submiter == null) {
            return;
        }
        submiterPane.update();
        submiterPane.populate(submiter);
        controlPane.checkButtonEnabled();
    }

    /**
     * Resolves a class by name and turns a missing class into NoClassDefFoundError, so callers
     * need no checked-exception handling.
     */
    static Class loadClass(String string) {
        try {
            return Class.forName(string);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    /**
     * 内部写库类
     */
    static class BuildInSQLPane extends JPanel {
        /**
         * The submitter currently shown. update writes the controls into it; it stays null until
         * the first populate, and until then update does nothing.
         */
        private BuiltInSQLSubmiter buildInSQLSubmiter;

        /**
         * The first entry is an empty string meaning no database is chosen; the rest are the
         * configured database names in manager order.
         */
        private JComboBox dsNameComboBox;
        /**
         * Holds NameDisplayName entries for the tables of the chosen database, rebuilt by
         * calculateColumnNameList.
         */
        private FilterComboBox tableNameComboBox;

        /**
         * Shows the rows of a KeyColumnNameValueTableModel; whether a row is selected decides if
         * the remove and edit buttons are enabled.
         */
        JTable keyColumnValuesTable;

        private JButton addColumnButton;
        private JButton removeColumnButton;
        private JButton editColumnButton;

        /**
         * Read-only text showing the toString of a submitter built from the current controls,
         * refreshed by checkButtonEnabled.
         */
        private JTextArea previewTextArea;

        /**
         * The enclosing pane, needed to create KeyColumnNameValue rows and as the parent window
         * for dialogs.
         */
        final SubmiterListPane submiterListPane;

        /**
         * Lays out the database and table choosers and the key/value table at the top, with the
         * preview below. The item listeners are attached last, so filling the database combo
         * during construction loads no tables.
         */
        public BuildInSQLPane(SubmiterListPane submiterListPane) {
            this.submiterListPane = submiterListPane;
            this.setLayout(LayoutFactory.createBorderLayout());
            JPanel headerPane = new JPanel();
            this.add(headerPane, BorderLayout.NORTH);
            headerPane.setBorder(BorderFactory.createTitledBorder(new ModLineBorder(1), Inter.getLocText("Edit")));
            headerPane.setLayout(new BorderLayout(0, 4));

            JPanel dsNamePane = new JPanel();
            headerPane.add(dsNamePane, BorderLayout.NORTH);
            dsNamePane.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

            DefaultComboBoxModel defaultComboBoxModel = new DefaultComboBoxModel();
            dsNameComboBox = new JComboBox(defaultComboBoxModel);
            dsNamePane.add(GUICoreUtils.createFlowPane(new JComponent[]{
                    new JLabel(Inter.getLocText("Database") + ":"), dsNameComboBox
            }, FlowLayout.LEFT));

            dsNamePane.add(Box.createHorizontalStrut(17));

            tableNameComboBox = new FilterComboBox();
            dsNamePane.add(GUICoreUtils.createFlowPane(new JComponent[]{
                    new JLabel(Inter.getLocText("Table") + ":"), tableNameComboBox
            }, FlowLayout.LEFT));

            // Fixes the table chooser width at 250 pixels and keeps its natural height.
            tableNameComboBox.setPreferredSize(new Dimension(250, tableNameComboBox.getPreferredSize().height));

            // The leading empty entry lets index 0 stand for no database; populate selects it when
            // the submitter has no data source name.
            defaultComboBoxModel.addElement("");
            DatasourceManager dsm = FRContext.getFRContext().getDatasourceManager();
            final int databaseSize = dsm.getDatabaseCount();
            for (int dsNameIndex = 0; dsNameIndex < databaseSize; dsNameIndex++) {
                Database database = dsm.getDatabase(dsNameIndex);
                defaultComboBoxModel.addElement(database.getName());
            }

            JPanel keyColumnValuesPane = new JPanel();
            headerPane.add(keyColumnValuesPane, BorderLayout.CENTER);
            keyColumnValuesPane.setLayout(new BorderLayout(2, 0));

            JLabel valueLabel = new JLabel(Inter.getLocText("Values") + ":");
            valueLabel.setVerticalAlignment(SwingConstants.TOP);
            keyColumnValuesPane.add(valueLabel, BorderLayout.WEST);

            // Rows are changed only through the add and edit dialogs, because the model reports
            // every cell as non-editable.
            keyColumnValuesTable = new JTable(new KeyColumnNameValueTableModel(submiterListPane));
            keyColumnValuesPane.add(new JScrollPane(keyColumnValuesTable), BorderLayout.CENTER);
            keyColumnValuesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            keyColumnValuesTable.setPreferredScrollableViewportSize(new Dimension(280, 180));
            keyColumnValuesTable.setShowHorizontalLines(true);
            // Uses the cached String class and loads it only on first use; the renderer centers a
            // "*" cell and draws it in a 20-point bold font to set the key marker apart.
            keyColumnValuesTable.setDefaultRenderer(stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, new DefaultTableCellRenderer() {
                public Component getTableCellRendererComponent(JTable table, Object obj, boolean iss, boolean chf, int row, int col) {
                    super.getTableCellRendererComponent(table, obj, iss, chf, row, col);
                    if ("*".equals(obj)) {
                        setHorizontalAlignment(SwingConstants.CENTER);
                        setFont(new Font("Dialog", Font.BOLD, 20));
                    }
                    return this;
                }

            });//*那列标题居中,字体变大
            // Column 0 holds only the key marker, so it gets a narrow preferred width.
            keyColumnValuesTable.getColumnModel().getColumn(0).setPreferredWidth(24);
            JPanel keyColumnValuesButtonPane = new JPanel();
            keyColumnValuesPane.add(GUICoreUtils.createBorderPane(keyColumnValuesButtonPane, BorderLayout.NORTH), BorderLayout.EAST);
            // Three equal rows, one for each button: add, remove, edit.
            keyColumnValuesButtonPane.setLayout(new GridLayout(3, 1, 2, 2));
            addColumnButton = new JButton(Inter.getLocText("Add"));
            keyColumnValuesButtonPane.add(addColumnButton);
            addColumnButton.setIcon(BaseUtils.readIcon("com/fr/cell/images/control/add.png"));
            addColumnButton.addActionListener(addColumnActionListener);

            removeColumnButton = new JButton(Inter.getLocText("Remove"));
            keyColumnValuesButtonPane.add(removeColumnButton);
            removeColumnButton.setIcon(BaseUtils.readIcon("com/fr/cell/images/control/remove.png"));
            removeColumnButton.addActionListener(removeColumnActionListener);

            editColumnButton = new JButton(Inter.getLocText("Edit"));
            keyColumnValuesButtonPane.add(editColumnButton);
            editColumnButton.setIcon(BaseUtils.readIcon("com/fr/design/images/control/edit.png"));
            editColumnButton.addActionListener(editColumnActionListener);

            JPanel previewPane = new JPanel();
            this.add(previewPane, BorderLayout.CENTER);
            previewPane.setLayout(new BorderLayout(4, 0));
            previewPane.setBorder(BorderFactory.createTitledBorder(new ModLineBorder(1), Inter.getLocText("Preview")));
            JLabel previewLabel = new JLabel(Inter.getLocText("Preview") + ":");
            previewLabel.setVerticalAlignment(SwingConstants.TOP);
            previewPane.add(previewLabel, BorderLayout.WEST);
            previewTextArea = new JTextArea();
            previewTextArea.setLineWrap(true);
            previewTextArea.setEditable(false);
            previewPane.add(new JScrollPane(previewTextArea), BorderLayout.CENTER);

            // Changing the database reloads the table list, which in turn refreshes the buttons
            // and the preview. An ItemListener fires for both the deselection and the selection,
            // so the reload can run twice per change.
            dsNameComboBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    calculateColumnNameList();
                }
            });
            // A new table choice only needs the buttons and the SQL preview refreshed.
            tableNameComboBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    checkButtonEnabled();
                }

            });
        }

        /**
         * Opens the column dialog for the chosen table and, when it returns 0, appends the
         * resulting row and selects it. Nothing happens when no database or table is chosen,
         * because the dialog factory then returns null.
         */
        ActionListener addColumnActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ColumnNameValueDialog columnNameValueDialog = createColumnNameValueDialog();

                if (columnNameValueDialog == null) {
                    return;
                }

                columnNameValueDialog.setVisible(true);
                // The dialog is modal, so setVisible blocks until it closes and the return value
                // is ready here.
                if (columnNameValueDialog.getReturnValue() == 0) {
                    KeyColumnNameValueTableModel keyColumnValuesTableModel = (KeyColumnNameValueTableModel) keyColumnValuesTable.getModel();
                    keyColumnValuesTableModel.addKeyColumnNameValue(columnNameValueDialog.update());
                    // The model's add method fires no event, so the table is told explicitly
                    // before the new last row is selected.
                    keyColumnValuesTableModel.fireTableDataChanged();
                    keyColumnValuesTable.getSelectionModel().setSelectionInterval(keyColumnValuesTableModel.getRowCount() - 1, keyColumnValuesTableModel.getRowCount() - 1);
                }
                checkButtonEnabled();
            }
        };

        /**
         * Removes the selected row after an OK/Cancel confirmation; with no row selected it
         * returns at once.
         */
        ActionListener removeColumnActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                final int selectedRow = keyColumnValuesTable.getSelectedRow();
                if (selectedRow < 0) {
                    return;
                }

                int option = JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(submiterListPane), Inter.getLocText("Utils-Are_you_sure_to_remove_the_selected_item") + "?",
                        Inter.getLocText("Remove"),
                        JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.QUESTION_MESSAGE);

                // In an OK_CANCEL dialog, OK returns OK_OPTION, which has the same value as
                // YES_OPTION, so this test means OK was pressed.
                if (option == JOptionPane.YES_OPTION) {
                    KeyColumnNameValueTableModel keyColumnValuesTableModel = (KeyColumnNameValueTableModel) keyColumnValuesTable.getModel();
                    keyColumnValuesTableModel.removeKeyColumnNameValue(selectedRow);
                    keyColumnValuesTableModel.fireTableDataChanged();

                    // Keeps a row selected at the same position if one is still there, else
                    // selects the row above. For example, with rows 0 to 2 and row 2 removed, two
                    // rows remain; 2 is not less than 2, so row 1 is selected. Removing row 0 of
                    // three leaves row 0 selected.
                    if (keyColumnValuesTable.getRowCount() > 0 && selectedRow >= 0) {
                        if (keyColumnValuesTable.getRowCount() > selectedRow) {
                            keyColumnValuesTable.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
                        } else if (selectedRow > 0) {
                            keyColumnValuesTable.getSelectionModel().setSelectionInterval(selectedRow - 1, selectedRow - 1);
                        }
                    }
                    checkButtonEnabled();
                }

            }
        };

        /**
         * Replaces the selected row with the dialog's result. The dialog is built, which reads the
         * table's columns, before the selection is checked.
         */
        ActionListener editColumnActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ColumnNameValueDialog columnNameValueDialog = createColumnNameValueDialog();
                if (columnNameValueDialog == null) {
                    return;
                }

                final int selectedRow = keyColumnValuesTable.getSelectedRow();
                if (selectedRow < 0) {
                    return;
                }

                KeyColumnNameValueTableModel keyColumnValuesTableModel = (KeyColumnNameValueTableModel) keyColumnValuesTable.getModel();
                // Preloads the dialog with the row's column, value and key flag, so the user
                // changes them instead of entering them again.
                columnNameValueDialog.populate(keyColumnValuesTableModel.getKeyColumnNameValue(selectedRow));
                columnNameValueDialog.setVisible(true);
                if (columnNameValueDialog.getReturnValue() == 0) {
                    // A fresh KeyColumnNameValue from the dialog replaces the old row object at
                    // the same index.
                    keyColumnValuesTableModel.setKeyColumnNameValue(selectedRow, columnNameValueDialog.update());
                    keyColumnValuesTableModel.fireTableDataChanged();
                    keyColumnValuesTable.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
                }
                checkButtonEnabled();
            }
        };

        /**
         * Recomputes the button states from scratch: add needs at least one table in the chooser,
         * and remove and edit need a selected row. The preview is rebuilt from a throwaway
         * submitter, so refreshing it leaves the submitter under edit untouched.
         */
        public void checkButtonEnabled() {
            addColumnButton.setEnabled(false);
            removeColumnButton.setEnabled(false);
            editColumnButton.setEnabled(false);

            if (tableNameComboBox.getItemCount() > 0) {
                addColumnButton.setEnabled(true);
            }
            if (keyColumnValuesTable.getSelectedRowCount() > 0) {
                removeColumnButton.setEnabled(true);
                editColumnButton.setEnabled(true);
            }

            BuiltInSQLSubmiter submiter = new BuiltInSQLSubmiter();
            applySubmiter(submiter);
            String sql = submiter.toString();
            previewTextArea.setText(sql);
        }

        /**
         * Loads a submitter into the controls, replacing null with a fresh, empty one. Choosing
         * the database fires the item listener, which reloads the tables and selects the first.
         * The stored table name is then matched by name, and the key/value rows are rebuilt from
         * the submitter's UpdateInsertRow.
         */
        public void populate(BuiltInSQLSubmiter submiter) {
            if (submiter == null) {
                submiter = new BuiltInSQLSubmiter();
            }

            this.buildInSQLSubmiter = submiter;

            // With no stored data source the empty entry is selected, which clears the table
            // chooser through the item listener.
            if (submiter.getDSName() == null) {
                FRContext.getFRContext().getDatasourceManager();

                dsNameComboBox.setSelectedIndex(0);
            } else {
                // setSelectedItem on this non-editable combo ignores a name missing from the
                // model, so an unknown data source leaves the previous selection.
                dsNameComboBox.setSelectedItem(submiter.getDSName());
            }
            // Table matching is skipped when the chooser is empty, as it is after choosing the
            // empty database entry.
            if (tableNameComboBox.getModel().getSize() > 0) {
                if (submiter.getTableName() == null) {
                    tableNameComboBox.setSelectedIndex(0);
                } else {
                    try {
                        // Reloads the table list explicitly before matching. The loop does not
                        // stop at the first hit, so with duplicate names the last match stays
                        // selected.
                        this.calculateColumnNameList();
                        int columnListSize = tableNameComboBox.getItemCount();
                        for (int i = 0; i < columnListSize; i++) {
                            NameDisplayName tableNameDisplayName = (NameDisplayName) tableNameComboBox.getItemAt(i);
                            if (ComparatorUtils.equals(submiter.getTableName(), tableNameDisplayName.getName())) {
                                tableNameComboBox.setSelectedIndex(i);
                            }
                        }

                    } catch (Exception e) {
                        FRContext.getFRContext().getLogger().log(Level.WARNING, e.getMessage(), e);
                        return;
                    }
                }
            }

            KeyColumnNameValueTableModel keyColumnValuesTableModel = (KeyColumnNameValueTableModel) keyColumnValuesTable.getModel();
            // Old rows are dropped first so that rows of the previously shown submitter do not mix
            // in.
            keyColumnValuesTableModel.removeAllKeyColumnNameValue();

            UpdateInsertRow updateInsertRow = submiter.getUpdateInsertRow();
            for (int i = 0; i < updateInsertRow.getColumnNameValueCount(); i++) {
                String columnName = updateInsertRow.getColumnName(i);
                // Each stored column becomes one row, marked as a key when its name is in the
                // row's key set; the inner-class instance is created through the enclosing pane.
                keyColumnValuesTableModel.addKeyColumnNameValue(submiterListPane.new KeyColumnNameValue(updateInsertRow.containsKeyColumnName(columnName), columnName, updateInsertRow.getColumnValue(i)));
            }
            keyColumnValuesTableModel.fireTableDataChanged();
            // Selects the first row when there is one, so remove and edit start enabled.
            if (keyColumnValuesTableModel.getRowCount() > 0) {
                keyColumnValuesTable.getSelectionModel().setSelectionInterval(0, 0);
            }
            checkButtonEnabled();
        }

        /**
         * Writes the controls into the submitter from the last populate; before any populate there
         * is nothing to write to.
         */
        public void update() {
            if (buildInSQLSubmiter == null) {
                return;
            }
            applySubmiter(buildInSQLSubmiter);
        }

        /**
         * Copies the controls into submiter. The table name is set only when a table is selected
         * and cleared only when the chooser is empty; with tables listed but none selected, the
         * previous name stays. Key names and column values are cleared and rebuilt from the table
         * rows in display order.
         */
        private void applySubmiter(BuiltInSQLSubmiter submiter) {
            // The empty first entry is stored as an empty string, not as null.
            submiter.setDSName((String) dsNameComboBox.getSelectedItem());
            if (tableNameComboBox.getModel().getSize() > 0) {
                if (tableNameComboBox.getSelectedIndex() != -1) {
                    NameDisplayName tableNameDisplayName = (NameDisplayName) tableNameComboBox.getSelectedItem();
                    submiter.setTableName(tableNameDisplayName.getName());
                }
            } else {
                submiter.setTableName(null);
            }

            UpdateInsertRow updateInsertRow = submiter.getUpdateInsertRow();
            updateInsertRow.removeKeyColumnNames();
            updateInsertRow.removeColumnNameValues();
            KeyColumnNameValueTableModel keyColumnValuesTableModel = (KeyColumnNameValueTableModel) keyColumnValuesTable.getModel();
            int columnCount = keyColumnValuesTableModel.getRowCount();
            for (int i = 0; i < columnCount; i++) {
                KeyColumnNameValue keyColumnNameValue = keyColumnValuesTableModel.getKeyColumnNameValue(i);
                // A key column goes into both the key-name set and the column/value list; a
                // non-key column goes only into the column/value list.
                if (keyColumnNameValue.isKey()) {
                    updateInsertRow.addKeyColumnName(keyColumnNameValue.getName());
                }
                updateInsertRow.putColumnNameValue(keyColumnNameValue.getName(), keyColumnNameValue.getObject());
            }
        }

        /**
         * Rebuilds the table chooser for the selected database. A null or empty name clears the
         * chooser and refreshes the buttons. A name matching no configured database leaves the
         * chooser empty and returns without refreshing. Table display names come from the
         * database's table-name map when it has one; otherwise they stay null.
         */
        final void calculateColumnNameList() {
            tableNameComboBox.removeAllItems();
            Database database = null;
            String database_name = (String) dsNameComboBox.getSelectedItem();
            if (database_name != null
                    && database_name.length() > 0) {
                DatasourceManager dsm = FRContext.getFRContext().getDatasourceManager();

                final int databaseSize = dsm.getDatabaseCount();
                for (int dsNameIndex = 0; dsNameIndex < databaseSize; dsNameIndex++) {
                    Database db = dsm.getDatabase(dsNameIndex);
                    if (db != null && ComparatorUtils.equals(database_name, db.getName())) {
                        database = db;
                        break;
                    }
                }
            } else {
                checkButtonEnabled();
                return;
            }

            try {
                Map tableNameMap = null;
                if (database != null && database.getTableNameMap() != null) {
                    tableNameMap = database.getTableNameMap();
                }

                if (database == null) {
                    return;
                }

                // The table list is fetched through the designer context for this database; a null
                // result empties the chooser instead.
                SQLTable[] table_array
                        = DesignerContext.getDesignerContext().getSQLTableArray(database);

                List<NameDisplayName> nameDisplayNameList = new ArrayList<NameDisplayName>();
                if (table_array != null) {
                    for (int i = 0; i < table_array.length; i++) {
                        String table_name = table_array[i].getName();
                        String displayName = null;
                        if (tableNameMap != null) {
                            displayName = (String) tableNameMap.get(table_name);
                        }
                        nameDisplayNameList.add(new NameDisplayName(table_name, displayName));
                    }
                    tableNameComboBox.setItemList(nameDisplayNameList);
                    // The first table is selected, so applySubmiter and the dialog factory see a
                    // table right after a database change.
                    tableNameComboBox.setSelectedIndex(0);
                } else {
                    tableNameComboBox.setItemArray(null);
                }
            } catch (Exception e) {
                // A failure while reading tables is printed, and the buttons are still refreshed
                // below.
                e.printStackTrace();
            }
            checkButtonEnabled();
        }

        /**
         * Returns null when no database name is chosen or no table is selected; callers then do
         * nothing. Column names are read by querying the table. If that fails, the error is
         * logged and null is returned.
         */
        final ColumnNameValueDialog createColumnNameValueDialog() {
            Database database = null;
            String database_name = (String) dsNameComboBox.getSelectedItem();
            // Finds the Database whose name equals the chosen entry; the first match in manager
            // order wins.
            if (database_name != null
                    && database_name.length() > 0) {
                DatasourceManager dsm = FRContext.getFRContext().getDatasourceManager();

                final int databaseSize = dsm.getDatabaseCount();
                for (int dsNameIndex = 0; dsNameIndex < databaseSize; dsNameIndex++) {
                    Database db = dsm.getDatabase(dsNameIndex);
                    if (db != null && ComparatorUtils.equals(database_name, db.getName())) {
                        database = db;
                        break;
                    }
                }
            } else {
                checkButtonEnabled();
                return null;
            }

            Object obj = tableNameComboBox.getSelectedItem();
            // Only a NameDisplayName selection leads to a dialog; anything else falls through to
            // return null.
            if (obj != null && obj instanceof NameDisplayName) {
                // Builds table data from a select statement generated from the table name; reading
                // its column count and names queries that table.
                TableData data = new DBTableData(database, 0, DataUtils
                        .createSelectSQLFromTableName(((NameDisplayName) obj).getName()));
                Map columnNameMap = null;
                Database db = ((DBTableData) data).getDatabase();
                // Column display names come from the database's column-name map when it has one.
                if (db.getColumnNameMap() != null) {
                    columnNameMap = db.getColumnNameMap();
                }
                List<NameDisplayName> nameDisplayNameList = new ArrayList<NameDisplayName>();
                try {
                    final int column_count = data.getColumnCount();
                    for (int i = 0; i < column_count; i++) {
                        String column_name = data.getColumnName(i);
                        NameDisplayName nameDiplayName = new NameDisplayName(column_name);
                        if (columnNameMap != null) {
                            nameDiplayName.setDisplayName((String) columnNameMap.get(column_name));
                        }
                        nameDisplayNameList.add(nameDiplayName);
                    }
                } catch (Exception e) {
                    FRCoreContext.log(e);
                    return null;
                }
                NameDisplayName[] nameDisplayNames = new NameDisplayName[nameDisplayNameList.size()];
                nameDisplayNameList.toArray(nameDisplayNames);
                // The window holding this pane is cast to Dialog, so the editor has to be shown
                // inside a dialog for this call to succeed.
                return new ColumnNameValueDialog(submiterListPane, (Dialog)
                        SwingUtilities.getWindowAncestor(submiterListPane), nameDisplayNames);
            }
            return null;
        }
    }

    /**
     * Edits the class name of a ClassSubmiter through a text field with a chooser button, plus
     * fixed hints about the required interface and the server location.
     */
    static class ClassPane extends JPanel {
        /**
         * The submitter from the last populate; update writes the text field into it.
         */
        private ClassSubmiter classSubmiter;

        JTextField classNameTextField;

        private final SubmiterListPane submiterListPane;

        public ClassPane(SubmiterListPane submiterListPane) {
            this.submiterListPane = submiterListPane;
            this.setLayout(LayoutFactory.createBorderLayout());
            this.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

            JPanel labelPane = new JPanel();
            this.add(labelPane, BorderLayout.NORTH);
            labelPane.setLayout(new BoxLayout(labelPane, BoxLayout.Y_AXIS));

            FlowTableLayoutHelper propertyEditingPaneHelper = new FlowTableLayoutHelper();

            JPanel classNameFlow = new JPanel();
            classNameFlow.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
            classNameTextField = new JTextField(28);
            classNameFlow.add(classNameTextField);
            JButton button = new JButton(Inter.getLocText("Select"));
            // Matches the button height to the text field so that both line up in the flow row.
            button.setPreferredSize(new Dimension(button.getPreferredSize().width, classNameTextField.getPreferredSize().height));
            classNameFlow.add(button);

            button.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // The chooser is preloaded with the current text; when it closes with return
                    // value 0, its selected path replaces the field text. The owner cast requires
                    // this pane to sit inside a Dialog.
                    ClassNameSelectDialog classNameSelectDialog = new ClassNameSelectDialog(
                            (Dialog) SwingUtilities.getWindowAncestor(ClassPane.this)
                    );
                    classNameSelectDialog.populate(classNameTextField.getText());
                    classNameSelectDialog.setVisible(true);
                    if (classNameSelectDialog.getReturnValue() == 0) {
                        classNameTextField.setText(classNameSelectDialog.getReportletPath());
                    }
                }

            });

            labelPane.add(propertyEditingPaneHelper.createLabelFlowPane(
                    Inter.getLocText("DS-Class_Name") + ":", classNameFlow));

            // The hint rows get a blank label so they line up under the class name field;
            // adjustLabelWidth is called only after every row has been added.
            labelPane.add(propertyEditingPaneHelper.createLabelFlowPane("  ", new JLabel(Inter.getLocText("Function-The_class_must_implement_the_interface") + "\"com.fr.report.write.Submiter\"")));
            labelPane.add(propertyEditingPaneHelper.createLabelFlowPane("  ", new JLabel(Inter.getLocText("Example") + ":" + "\"com.fr.report.write.ClassSubmiter\"")));
            labelPane.add(propertyEditingPaneHelper.createLabelFlowPane("  ", new JLabel(Inter.getLocText("Function-The_class_must_be_located_in") + " " + Inter.getLocText("Function-J2EE_server") + "\"" + File.separator + "WEB-INF" + File.separator + "classes" + "\"")));
            // The example path is the real path from the core context followed by "classes".
            labelPane.add(propertyEditingPaneHelper.createLabelFlowPane("  ", new JLabel(Inter.getLocText("Example") + ":" + FRCoreContext.getFRCoreContext().getRealPath() + "classes")));

            propertyEditingPaneHelper.adjustLabelWidth();
        }

        /**
         * A null submitter is replaced by a fresh one, so the field then shows that object's class
         * name.
         */
        public void populate(ClassSubmiter submiter) {
            if (submiter == null) {
                submiter = new ClassSubmiter();
            }

            this.classSubmiter = submiter;
            classNameTextField.setText(submiter.getClassName());
        }

        /**
         * Writes the field text back as the class name, unchanged; before the first populate
         * nothing is written.
         */
        public void update() {
            if (classSubmiter == null) {
                return;
            }

            classSubmiter.setClassName(classNameTextField.getText());
        }

    }

    /**
     * Edits a FreeSQLSubmiter: a database chosen by name and a free-form SQL text.
     */
    static class FreeSQLPane extends JPanel {
        private FreeSQLSubmiter freeSQLSubmiter;

        /**
         * Lists the configured database names with no empty entry, so the first name is selected
         * by default whenever any database exists.
         */
        private JComboBox nameComboBox;
        private HighlightTextPane sqlTextPane;

        private final SubmiterListPane submiterListPane;

        public FreeSQLPane(SubmiterListPane submiterListPane) {
            this.submiterListPane = submiterListPane;
            this.setLayout(new BorderLayout());
            this.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

            JPanel panel = new JPanel();
            this.add(panel, BorderLayout.NORTH);
            panel.setLayout(new SpringLayout());

            panel.add(new JLabel(Inter.getLocText("Database") + ":"));
            DatasourceManager dsm = FRContext.getFRContext().getDatasourceManager();
            nameComboBox = new JComboBox();
            final int databaseSize = dsm.getDatabaseCount();
            for (int i = 0; i < databaseSize; i++) {
                Database database = dsm.getDatabase(i);
                nameComboBox.addItem(database.getName());
            }
            JPanel dbCmbPane = new JPanel();
            dbCmbPane.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
            dbCmbPane.add(nameComboBox);
            panel.add(dbCmbPane);

            sqlTextPane = new HighlightTextPane();
            JScrollPane scrollPane = new JScrollPane(sqlTextPane);
            scrollPane.setPreferredSize(new Dimension(200, 200));

            panel.add(new JLabel(Inter.getLocText("SQL") + ":"));
            panel.add(scrollPane);
            panel.add(new JLabel(Inter.getLocText("Description") + ":"));
            panel.add(new JLabel("Insert or Update SQL."));

            // Six children were added as label/field pairs, so the grid is 3 rows by 2 columns.
            DesignUtils.makeCompactGrid(panel, 3, 2, // rows, cols
                    6, 6, // initX, initY
                    2, 2); // xPad, yPad
        }

        /**
         * A submitter without a database keeps the combo's current selection; the SQL text is
         * always replaced by the submitter's.
         */
        public void populate(FreeSQLSubmiter submiter) {
            if (submiter == null) {
                submiter = new FreeSQLSubmiter();
            }

            this.freeSQLSubmiter = submiter;

            if (nameComboBox.getItemCount() > 0) {
                Database database = submiter.getDatabase();
                if (database != null) {
                    nameComboBox.setSelectedItem(database.getName());
                }
            }

            sqlTextPane.setText(submiter.getSQL());
        }

        public void update() {
            if (freeSQLSubmiter == null) {
                return;
            }

            Object selectedObject = nameComboBox.getSelectedItem();
            if (selectedObject != null) {
                // Stores a NameDatabase built from the selected name rather than the configured
                // Database object; with no database listed, the old database is kept.
                Database database = new NameDatabase("" + selectedObject);
                freeSQLSubmiter.setDatabase(database);
            }

            freeSQLSubmiter.setSQL(sqlTextPane.getText());
        }

    }

    /**
     * Card panel with one editor for each submitter type, keyed by "BuildIn", "Free" and "Class".
     */
    static class SubmiterPane extends JPanel {
        private Submiter currentSubmiter;

        private CardLayout cardLayout;

        private BuildInSQLPane buildInSQLPane;
        private FreeSQLPane freeSQLPane;
        private ClassPane classPane;

        private final SubmiterListPane submiterListPane;

        /**
         * CardLayout shows the first card added, the built-in SQL editor, until populate switches
         * cards.
         */
        public SubmiterPane(SubmiterListPane submiterListPane) {
            this.submiterListPane = submiterListPane;
            this.cardLayout = new CardLayout();
            this.setLayout(cardLayout);
            buildInSQLPane = new BuildInSQLPane(submiterListPane);
            this.add("BuildIn", buildInSQLPane);

            freeSQLPane = new FreeSQLPane(submiterListPane);
            this.add("Free", freeSQLPane);

            classPane = new ClassPane(submiterListPane);
            this.add("Class", classPane);
        }

        /**
         * Dispatches by runtime type: free SQL and class submitters get their own cards, and
         * anything else has to be a BuiltInSQLSubmiter, as it is cast to one.
         */
        public void populate(Submiter submiter) {
            if (submiter instanceof FreeSQLSubmiter) {
                freeSQLPane.populate((FreeSQLSubmiter) submiter);
                cardLayout.show(this, "Free");
            } else if (submiter instanceof ClassSubmiter) {
                classPane.populate((ClassSubmiter) submiter);
                cardLayout.show(this, "Class");
            } else {
                buildInSQLPane.populate((BuiltInSQLSubmiter) submiter);
                cardLayout.show(this, "BuildIn");
            }
        }

        /**
         * CardLayout keeps only the shown card visible, so this writes back exactly the editor the
         * user sees, whichever order the checks are in.
         */
        public void update() {
            if (freeSQLPane.isVisible()) {
                freeSQLPane.update();
            } else if (classPane.isVisible()) {
                classPane.update();
            } else if (buildInSQLPane.isVisible()) {
                buildInSQLPane.update();
            }
        }

    }

    /**
     * One row of the key/value table: a key flag, a column name and its value object. It is an
     * inner class, so instances are created through an enclosing SubmiterListPane.
     */
    class KeyColumnNameValue {
        private boolean key = false;

        private String name;
        private Object object;

        public KeyColumnNameValue(boolean key, String name, Object object) {
            this.setKey(key);
            this.setName(name);
            this.setObject(object);
        }

        public boolean isKey() {
            return key;
        }

        public void setKey(boolean key) {
            this.key = key;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Object getObject() {
            return object;
        }

        public void setObject(Object object) {
            this.object = object;
        }

    }

    /**
     * Table model over KeyColumnNameValue rows with three read-only columns: key marker, column
     * name, value. Its mutators fire no events, so each caller calls fireTableDataChanged
     * afterwards.
     */
    static class KeyColumnNameValueTableModel extends
            AbstractTableModel {
        /**
         * Localized headers for the key, column and value columns; the column count is the length
         * of this array.
         */
        String[] columnNames;

        private List keyColumnNameValueList;

        private final SubmiterListPane submiterListPane;

        public KeyColumnNameValueTableModel(SubmiterListPane submiterListPane) {
            this.submiterListPane = submiterListPane;
            columnNames = new String[]{Inter.getLocText("RWA-Key"), Inter.getLocText("Column"), Inter.getLocText("Value")};
            keyColumnNameValueList = new ArrayList();
        }

        public String getColumnName(int column) {
            return columnNames[column];
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            return keyColumnNameValueList.size();
        }

        /**
         * Column 0 shows "*" for a key column and an empty string otherwise; columns 1 and 2 give
         * the name and the raw value.
         */
        public Object getValueAt(int row, int col) {
            Object obj = keyColumnNameValueList.get(row);
            if (obj instanceof KeyColumnNameValue) {
                KeyColumnNameValue keyColumnNameValue = (KeyColumnNameValue) obj;
                if (col == 0) {
                    return keyColumnNameValue.isKey() ? "*" : "";
                } else if (col == 1) {
                    return keyColumnNameValue.getName();
                } else if (col == 2) {
                    return keyColumnNameValue.getObject();
                }
            }
            return null;
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        public void addKeyColumnNameValue(KeyColumnNameValue keyColumnNameValue) {
            keyColumnNameValueList.add(keyColumnNameValue);
        }

        /**
         * The index has to be valid; List.remove throws IndexOutOfBoundsException otherwise.
         */
        public void removeKeyColumnNameValue(int index) {
            keyColumnNameValueList.remove(index);
        }

        public KeyColumnNameValue getKeyColumnNameValue(int index) {
            return (KeyColumnNameValue) keyColumnNameValueList.get(index);
        }

        public void removeAllKeyColumnNameValue() {
            keyColumnNameValueList.clear();
        }

        public void setKeyColumnNameValue(int index, KeyColumnNameValue keyColumnNameValue) {
            keyColumnNameValueList.set(index, keyColumnNameValue);
        }

    }

    /**
     * Modal dialog for picking one column of the table, its value and its key flag. populate
     * preloads an existing row, and update builds a new one from the controls.
     */
    static class ColumnNameValueDialog extends BaseDialog {
        /**
         * Columns of the selected table as read by the factory in BuildInSQLPane; they fill the
         * column chooser in order.
         */
        private NameDisplayName[] allNameDisplayNames;

        private JComboBox columnNameComboBox;
        private JCheckBox keyCheckBox;
        private ConditionValuePane conditionValuePane;

        private final SubmiterListPane submiterListPane;

        public ColumnNameValueDialog(SubmiterListPane submiterListPane, Dialog owner, NameDisplayName[] allNameDisplayNames) {
            super(owner);

            // The column list is stored before initComponents runs, because initComponents fills
            // the combo from it.
            this.submiterListPane = submiterListPane;
            this.allNameDisplayNames = allNameDisplayNames;
            initComponents();
        }

        public void initComponents() {
            super.initComponents();
            JPanel centralPanel = (JPanel) getContentPane();

            JPanel northPane = new JPanel();
            centralPanel.add(northPane, BorderLayout.NORTH);
            northPane.setLayout(LayoutFactory.createBorderLayout());

            JPanel columnNameComboXPane = new JPanel();
            northPane.add(columnNameComboXPane, BorderLayout.WEST);
            columnNameComboXPane.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 2));

            JPanel columnNameComboPane = new JPanel();
            columnNameComboXPane.add(columnNameComboPane);
            columnNameComboXPane.add(Box.createHorizontalStrut(4));
            columnNameComboPane.setLayout(new GridLayout(2, 1));
            columnNameComboPane.add(new JLabel(Inter.getLocText("Utils-Available_Columns") + ":"));
            DefaultComboBoxModel defaultComoBoxModel = new DefaultComboBoxModel();
            for (int i = 0; i < allNameDisplayNames.length; i++) {
                defaultComoBoxModel.addElement(allNameDisplayNames[i]);
            }
            columnNameComboBox = new JComboBox(defaultComoBoxModel);
            columnNameComboPane.add(columnNameComboBox);
            columnNameComboBox.setPreferredSize(new Dimension(200, columnNameComboBox.getPreferredSize().height));
            conditionValuePane = new ConditionValuePane();
            conditionValuePane.selectColumnRow();
            northPane.add(conditionValuePane, BorderLayout.CENTER);
            keyCheckBox = new JCheckBox(Inter.getLocText("RWA-Key"));
            northPane.add(keyCheckBox, BorderLayout.SOUTH);

            centralPanel.add(createControlButtonPane(), BorderLayout.SOUTH);

            this.setTitle(Inter.getLocText("RWA-Column_Name_Value"));
            // Being modal makes setVisible block the callers until the dialog closes.
            this.setModal(true);

            this.setSize(480, 240);
            // Centering comes after setSize, so it uses the final 480 by 240 size.
            GUIUtils.centerWindow(this);
        }

        /**
         * A null row leaves the controls as built. Only the first combo entry with a matching name
         * is selected; a name not in the current table leaves the combo at its default.
         */
        public void populate(KeyColumnNameValue keyColumnNameValue) {
            if (keyColumnNameValue == null) {
                return;
            }

            String name = keyColumnNameValue.getName();
            ComboBoxModel comboBoxModel = columnNameComboBox.getModel();
            int columnListSize = comboBoxModel.getSize();
            for (int i = 0; i < columnListSize; i++) {
                NameDisplayName nameDisplayName = (NameDisplayName) comboBoxModel.getElementAt(i);
                if (ComparatorUtils.equals(nameDisplayName.getName(), name)) {
                    columnNameComboBox.setSelectedIndex(i);
                    break;
                }
            }
            conditionValuePane.populate(keyColumnNameValue.getObject());
            keyCheckBox.setSelected(keyColumnNameValue.isKey());
        }

        /**
         * Builds a new row instead of changing the one passed to populate; the column name comes
         * from the selected NameDisplayName and the value from the value editor.
         */
        public KeyColumnNameValue update() {
            NameDisplayName selectedColumnNameDisplayName = (NameDisplayName) columnNameComboBox.getSelectedItem();
            return submiterListPane.new KeyColumnNameValue(
                    keyCheckBox.isSelected(),
                    selectedColumnNameDisplayName.getName(),
                    conditionValuePane.update());
        }

    }
}

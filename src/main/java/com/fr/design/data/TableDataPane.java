/*
 * Edits a single TableData of one of three kinds, database, class or embedded, chosen by radio
 * buttons that switch a CardLayout between three sub-panes keyed by the buttons' labels. A combo
 * box lists the configured databases and is enabled only while the database kind is chosen.
 * populate picks the radio button and card from the runtime type and loads that sub-pane. update
 * reads from the sub-pane of the currently selected radio button, so the returned kind follows the
 * user's choice and not the kind that was populated.
 */
package com.fr.design.data;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.ComparatorUtils;
import com.fr.data.DatasourceManager;
import com.fr.data.TableData;
import com.fr.data.impl.ClassTableData;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.Database;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.design.data.source.DBTableDataPane;
import com.fr.design.dialog.EmbededDataTablePane;
import com.fr.design.gui.border.ModLineBorder;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/*
 * 包含数据库、类、嵌入表等面板
 * Pane for Dabase Class dataSource
 */
public class TableDataPane extends JPanel {
    /**
     * Card names are the radio buttons' localized texts, so every show call must pass the same
     * text that was used when the card was added.
     */
    private JPanel cards;
    private DBTableDataPane dbTableDataPane = new DBTableDataPane();
    private ClassTableDataPane classTableDataPane = new ClassTableDataPane();
    private EmbededDataTablePane embededDataTablePane = new EmbededDataTablePane();

    private JRadioButton dbRadioButton;
    private JComboBox databaseComboBox;
    private JRadioButton classRadioButton;
    private JRadioButton embeddedRadioButton;

    public TableDataPane() {
        this.setLayout(new BorderLayout(0, 4));
        JPanel panel = new JPanel();
        this.add(panel, BorderLayout.NORTH);
        panel.setLayout(new BorderLayout(32, 0));
        panel.setPreferredSize(new Dimension(panel.getPreferredSize().width,
                35));
        panel.setBorder(new ModLineBorder(4));
        panel.add(
                new JLabel(" " + Inter.getLocText("Type") + ":"),
                BorderLayout.WEST);
        JPanel radioContainer = new JPanel();
        panel.add(radioContainer, BorderLayout.CENTER);
        radioContainer.setLayout(new GridLayout(1, 3));

        JPanel radioPanel = new JPanel();
        radioContainer.add(radioPanel);
        radioPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        dbRadioButton = new JRadioButton(Inter.getLocText("Database"));
        radioPanel.add(dbRadioButton);
        // Shows the database card and pushes the combo's current database into the database pane,
        // so switching back re-applies the chosen database.
        dbRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ((CardLayout) cards.getLayout()).show(cards,
                        dbRadioButton.getText());
                Object o = databaseComboBox.getSelectedItem();
                if (o instanceof Database) {
                    dbTableDataPane.setDatabase((Database) o);
                }
                if (dbRadioButton.isSelected()) {
                    databaseComboBox.setEnabled(true);
                } else {
                    databaseComboBox.setEnabled(false);
                }
            }
        });

        databaseComboBox = new JComboBox(new DefaultComboBoxModel());
        radioPanel.add(databaseComboBox);
        // Each combo change, including a programmatic setSelectedIndex, sets the database pane's
        // database.
        databaseComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object o = databaseComboBox.getSelectedItem();
                if (o instanceof Database) {
                    dbTableDataPane.setDatabase((Database) o);
                }
                checkButtonEnable();
            }
        });
        // Shows the database name instead of the object's default text.
        databaseComboBox.setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list,
                                                          Object value, int index, boolean isSelected,
                                                          boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index,
                        isSelected, cellHasFocus);
                if (value instanceof Database) {
                    setText(((Database) value).getName());
                }
                return this;
            }
        });
        // Filled once at construction in manager order, so combo index i holds getDatabase(i);
        // databases added later do not appear in this pane.
        DefaultComboBoxModel model = (DefaultComboBoxModel) databaseComboBox
                .getModel();
        model.removeAllElements();
        DatasourceManager mgr = FRContext.getFRContext().getDatasourceManager();
        int cnt = mgr.getDatabaseCount();
        for (int i = 0; i < cnt; i++) {
            model.addElement(mgr.getDatabase(i));
        }


        //Class
        classRadioButton = new JRadioButton(Inter.getLocText("DS-Class"));
        classRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ((CardLayout) cards.getLayout()).show(cards,
                        classRadioButton.getText());
                checkButtonEnable();
            }
        });
        radioContainer.add(classRadioButton);

        //Embedded
        embeddedRadioButton = new JRadioButton(Inter.getLocText("DS-Data_Table"));
        embeddedRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ((CardLayout) cards.getLayout()).show(cards,
                        embeddedRadioButton.getText());
                checkButtonEnable();
            }
        });
        radioContainer.add(embeddedRadioButton);

        ButtonGroup bg = new ButtonGroup();
        bg.add(dbRadioButton);
        bg.add(classRadioButton);
        bg.add(embeddedRadioButton);
        // setSelected fires no ActionEvent, so the database card is shown only because it was
        // added first to the CardLayout.
        dbRadioButton.setSelected(true);

        cards = new JPanel(new CardLayout());
        add(cards, BorderLayout.CENTER);
        cards.add(dbTableDataPane, dbRadioButton.getText());
        cards.add(classTableDataPane, classRadioButton.getText());
        cards.add(embededDataTablePane, embeddedRadioButton.getText());
        // Enables the combo, because the database button is selected by default.
        checkButtonEnable();
    }

    /**
     * Disables the combo, then re-enables it only while the database button is selected.
     */
    private void checkButtonEnable(){
        databaseComboBox.setEnabled(false);
        if (dbRadioButton.isSelected()) {
            databaseComboBox.setEnabled(true);
        }
    }

    public void populate(TableData table) {
        // Null is ignored; a type matching none of the three branches leaves the current card and
        // contents unchanged.
        if (table == null) {
            return;
        }
        CardLayout cardLayout = (CardLayout) cards.getLayout();
        if (table instanceof DBTableData) {
            // setSelected fires no action listener, so the card must be shown explicitly here.
            dbRadioButton.setSelected(true);
            cardLayout.show(cards, dbRadioButton.getText());
            DBTableData dtd = (DBTableData) table;
            Database db = dtd.getDatabase();
            ComboBoxModel boxModel = databaseComboBox.getModel();
            int cnt = boxModel.getSize();
            for (int i = 0; i < cnt; i++) {
                // Matches by database name. For a combo of [A, B] and a table data using B, index
                // 1 is selected, and the combo listener sets B on the database pane before it is
                // populated. Without a match the combo keeps its previous selection.
                if (ComparatorUtils.equals(((Database) boxModel.getElementAt(i)).getName(), db.getName())) {
                    databaseComboBox.setSelectedIndex(i);
                    break;
                }
            }
            dbTableDataPane.populate(dtd);
        } else if(table instanceof ClassTableData){
            classRadioButton.setSelected(true);
            cardLayout.show(cards, classRadioButton.getText());
            classTableDataPane.populate((ClassTableData) table);
        } else if (table instanceof EmbeddedTableData){
            embeddedRadioButton.setSelected(true);
            cardLayout.show(cards, embeddedRadioButton.getText());
            embededDataTablePane.populate((EmbeddedTableData) table);
        }
        checkButtonEnable();
    }

    /**
     * Chooses embedded, then class, and otherwise falls back to the database pane, so the default
     * database selection always yields a result from the database pane.
     */
    public TableData update() {
        TableData tableData = null;
        if(embeddedRadioButton.isSelected()){
            tableData = embededDataTablePane.update();
        } else if(classRadioButton.isSelected()){
            tableData = classTableDataPane.update();
        } else {
            tableData = (TableData)dbTableDataPane.update();
        }
        return tableData;
    }
}

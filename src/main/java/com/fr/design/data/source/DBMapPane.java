/*
 * Lets the user pick a database, a table in it, and column indexes from 1 to 64 for keys and
 * values, and converts those choices to and from a DBMap. Changing the database selection reloads
 * the table list through calculateTableNameList. populate pushes a DBMap into the controls and
 * update builds a new DBMap from them. The database field is set by populate and update and read
 * by previewSQL, which calls update first so the preview uses the current selection.
 */
package com.fr.design.data.source;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.JNumberField;
import com.fr.cell.core.LayoutFactory;
import com.fr.data.DatasourceManager;
import com.fr.data.TableData;
import com.fr.data.core.DataUtils;
import com.fr.data.impl.DBMap;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.Database;
import com.fr.data.source.sql.SQLTable;
import com.fr.design.core.DesignerContext;
import com.fr.design.data.source.sql.PreviewTablePane;
import com.fr.design.env.DesignerEnvManager;
import com.fr.design.gui.filtercombo.FilterComboBox;
import com.fr.design.gui2.chart.IntComboBox;
import com.fr.design.gui2.core.DesignUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class DBMapPane extends JPanel {

    /**
     * Last database resolved by populate or update; previewSQL tests and queries through it.
     */
    private Database database;
    private JComboBox dsNameComboBox;
    private FilterComboBox tableNameComboBox;
    private IntComboBox keyColumnIndexComboBox;
    private IntComboBox valueColumnIndexComboBox;
    private JNumberField maxPreviewNumberField;

    private PreviewTablePane previewTablePane;

    /**
     * Builds the database and table selectors from the configured data sources, the two
     * column-index combos and the preview area. The item listener is attached before database
     * names are added, so selection changes on the database combo refresh the table list.
     */
    public DBMapPane() {
        this.setLayout(LayoutFactory.createBorderLayout());

        JPanel northPane = new JPanel();
        northPane.setLayout(LayoutFactory.createBorderLayout());
        this.add(northPane, BorderLayout.NORTH);

        JPanel databaseTablePane = new JPanel();
        northPane.add(databaseTablePane, BorderLayout.NORTH);
        databaseTablePane.setLayout(new GridLayout(1, 2));
        databaseTablePane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Dic-Choose_Database_And_Table") + ":"));
        DefaultComboBoxModel dsNameComboBoxModel = new DefaultComboBoxModel();
        dsNameComboBox = new JComboBox(dsNameComboBoxModel);
        dsNameComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                calculateTableNameList();
            }
        });

        databaseTablePane.add(GUICoreUtils.createFlowPane(new JComponent[] { new JLabel(Inter.getLocText("Database") + ":"), dsNameComboBox },
                FlowLayout.LEFT));

        tableNameComboBox = new FilterComboBox();
        databaseTablePane.add(GUICoreUtils.createFlowPane(new JComponent[] { new JLabel(Inter.getLocText("Table") + ":"), tableNameComboBox },
                FlowLayout.LEFT));
        tableNameComboBox.setPreferredSize(new Dimension(200, tableNameComboBox.getPreferredSize().height));

        // Names are listed in the data source manager's order, and lookups elsewhere match these
        // names back to Database objects.
        DatasourceManager DSMG = FRContext.getFRContext().getDatasourceManager();
        int ii = DSMG.getDatabaseCount();
        for (int i = 0; i < ii; i++) {
            dsNameComboBoxModel.addElement(DSMG.getDatabase(i).getName());
        }

        JPanel keyAndValuePane = new JPanel(new GridLayout(1, 2));
        keyAndValuePane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Dic-Set_Key_And_Value") + ":"));
        northPane.add(keyAndValuePane, BorderLayout.CENTER);

        this.keyColumnIndexComboBox = new IntComboBox();
        // Offers the indexes 1 through 64; the bound i < 65 stops after 64.
        for (int i = 1; i < 65; i++) {
            keyColumnIndexComboBox.addItem(new Integer(i));
        }
        keyAndValuePane.add(
                DesignUtils.createFlowLayoutPane(
                        new JLabel(Inter.getLocText("Datasource-Column_Index") + "(" + Inter.getLocText("Datasource-Key") + ")" + ":"),
                        keyColumnIndexComboBox, FlowLayout.LEFT));

        this.valueColumnIndexComboBox = new IntComboBox();
        for (int i = 1; i < 65; i++) {
            valueColumnIndexComboBox.addItem(new Integer(i));
        }
        // Index 1 holds the Integer 2, so a new pane proposes column 2 for values.
        valueColumnIndexComboBox.setSelectedIndex(1);
        keyAndValuePane.add(
                DesignUtils.createFlowLayoutPane(new JLabel(Inter.getLocText("Datasource-Column_Index") + "(" + Inter.getLocText("Value") + ")" + ":"),
                        valueColumnIndexComboBox, FlowLayout.LEFT));

        JPanel previewPane = new JPanel();

        this.add(previewPane, BorderLayout.CENTER);
        previewPane.setLayout(new BorderLayout(0, 2));
        previewPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Preview")));
        previewTablePane = new PreviewTablePane();
        previewPane.add(previewTablePane, BorderLayout.CENTER);

        JPanel testAndHelpPane = new JPanel();
        previewPane.add(testAndHelpPane, BorderLayout.NORTH);
        testAndHelpPane.setLayout(LayoutFactory.createBorderLayout());
        testAndHelpPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 1));

        JPanel jPanelMaxCol = new JPanel();
        testAndHelpPane.add(jPanelMaxCol, BorderLayout.CENTER);

        FlowLayout jPanelLayout = new FlowLayout(FlowLayout.LEFT, 2, 0);
        jPanelMaxCol.setLayout(jPanelLayout);

        JLabel jlabel = new JLabel(Inter.getLocText("Datasource-Maximum_Number_of_Preview_Rows") + ":");
        jPanelMaxCol.add(jlabel);

        DesignerEnvManager advancedSet = DesignerEnvManager.getEnvManager();

        this.maxPreviewNumberField = new JNumberField();
        maxPreviewNumberField.setColumns(4);
        maxPreviewNumberField.setInteger(true);
        // The preview row limit starts from the designer-wide setting and is written back there,
        // cast to int, whenever the field fires an action.
        maxPreviewNumberField.setValue(advancedSet.getMaxNumberOrPreviewRow());
        maxPreviewNumberField.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                DesignerEnvManager advancedSet = DesignerEnvManager.getEnvManager();
                advancedSet.setMaxNumberOrPreviewRow((int) ((JNumberField) e.getSource()).getValue());
            }

        });
        jPanelMaxCol.add(maxPreviewNumberField);

        JButton testButton = new JButton(Inter.getLocText("Preview"));
        testButton.setMnemonic('P');
        testButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                previewSQL();
            }
        });
        testAndHelpPane.add(testButton, BorderLayout.EAST);

        // Selects the first database when any is configured, so a fresh pane starts on a concrete
        // database.
        if (dsNameComboBox.getModel().getSize() > 0) {
            dsNameComboBox.setSelectedIndex(0);
        }
    }

    /**
     * With no database in the map the first configured one is chosen; otherwise the combo is set
     * by name. The table list is then rebuilt and the entry whose name equals the map's table name
     * is selected, and the last match wins if names repeat. If loading fails, the method logs and
     * returns before setting column indexes or clearing the preview.
     */
    public void populate(DBMap dbMap) {
        this.database = dbMap.getDatabase();
        if (database == null) {
            if (dsNameComboBox.getModel().getSize() > 0) {
                dsNameComboBox.setSelectedIndex(0);
            }
        } else {
            dsNameComboBox.setSelectedItem(database.getName());
        }

        try {
            calculateTableNameList();
            int ii = tableNameComboBox.getItemCount();
            for (int i = 0; i < ii; i++) {
                if (ComparatorUtils.equals(dbMap.getTableName(), ((SQLTable) tableNameComboBox.getItemAt(i)).getName())) {
                    tableNameComboBox.setSelectedIndex(i);
                }
            }

        } catch (Exception e) {
            FRContext.getFRContext().getLogger().log(Level.WARNING, e.getMessage(), e);
            return;
        }

        this.keyColumnIndexComboBox.setSelectedInt(dbMap.getKeyColumnIndex());
        this.valueColumnIndexComboBox.setSelectedInt(dbMap.getValueColumnIndex());

        // Drops any rows previewed for an earlier selection.
        previewTablePane.clearTable();
    }

    /**
     * Resolves the selected name to a Database by scanning the manager and also stores it in the
     * database field for previewSQL. If no name matches, the map gets no database and the field
     * keeps its earlier value. Both column indexes are copied as ints.
     */
    public Map update() {
        DBMap map = new DBMap();
        DatasourceManager DSM = FRContext.getFRContext().getDatasourceManager();
        int ii = DSM.getDatabaseCount();
        for (int i = 0; i < ii; i++) {
            Database db = DSM.getDatabase(i);
            if (db != null && ComparatorUtils.equals(dsNameComboBox.getSelectedItem(), db.getName())) {
                map.setDatabase(db);
                this.database = db;
                break;
            }
        }
        Object o = tableNameComboBox.getSelectedItem();
        // instanceof is also false for null, so any selected object that is not an SQLTable leaves
        // the table name unset.
        if (o != null && o instanceof SQLTable) {
            map.setTableName(((SQLTable) o).getName());
        }

        map.setKeyColumnIndex(this.keyColumnIndexComboBox.getSelectedInt());
        map.setValueColumnIndex(this.valueColumnIndexComboBox.getSelectedInt());

        return map;
    }

    /**
     * Reruns update to refresh the database field, tests the connection and previews a select over
     * the chosen table, limited to the preview row count. The table data is released in finally
     * even when building the model throws. Any exception, such as a failed connection test, leaves
     * an empty preview model, is logged and is shown in an error dialog.
     */
    private void previewSQL() {
        try {
            DBMap dbMap = (DBMap) this.update();
            this.database.testConnection();

            TableData tableData = new DBTableData(database, 0, DataUtils.createSelectSQLFromTableName(dbMap.getTableName()));
            try {
                previewTablePane.setModel(new PreviewTableModel(tableData, (int) maxPreviewNumberField.getValue()));
            } finally {
                tableData.release();
            }

        } catch (Exception ee) {
            previewTablePane.setModel(new PreviewTableModel((int) maxPreviewNumberField.getValue()));
            FRContext.getFRContext().getLogger().log(Level.SEVERE, ee.getMessage(), ee);
            JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(DBMapPane.this), ee.getMessage(), Inter.getLocText("Error"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Wraps one component in a panel that centers it horizontally with a 2-pixel vertical gap.
     */
    private JPanel createCenterPane(JComponent c) {
        JPanel centerPane = new JPanel();
        centerPane.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 2));
        centerPane.add(c);
        return centerPane;
    }

    /**
     * Finds the Database for the selected name and loads its tables into the table combo. It
     * returns without touching the list when nothing is selected or no configured database has
     * that name.
     */
    private void calculateTableNameList() {
        Database db = null;
        String name = (String) dsNameComboBox.getSelectedItem();
        if (name == null || name.length() <= 0) {
            return;
        }
        DatasourceManager DSM = FRContext.getFRContext().getDatasourceManager();
        int ii = DSM.getDatabaseCount();
        for (int i = 0; i < ii; i++) {
            Database myDb = DSM.getDatabase(i);
            if (myDb != null && ComparatorUtils.equals(name, myDb.getName())) {
                db = myDb;
                break;
            }
        }

        if (db == null) {
            return;
        }
        // If fetching the tables throws, the exception is logged and setItemArray is not called,
        // so the combo keeps its earlier items.
        try {
            SQLTable[] tables = DesignerContext.getDesignerContext().getSQLTableArray(db);
            if (tables != null) {
                tableNameComboBox.setItemArray(tables);
            } else {
                tableNameComboBox.setItemArray(null);
            }
        } catch (Exception e) {
            FRCoreContext.log(e);
        }
        // Also runs after a failure, so the first remaining item is selected whenever the list is
        // not empty.
        if (tableNameComboBox.getItemCount() > 0) {
            tableNameComboBox.setSelectedIndex(0);
        }
    }
}

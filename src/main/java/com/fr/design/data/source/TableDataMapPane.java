/*
 * Lets the user pick a server data set and the 1-based key and value column indexes of a
 * TableDataMap, and preview that data set's rows. The constructor fills the name list once from
 * the datasource manager and offers indexes 1 to 64. populate copies an existing map into the
 * controls, update builds a new map from them, and the Preview button loads the chosen data set
 * into PreviewTablePane. The controls are the only state kept: update reads whatever populate or
 * the user left in them.
 */
package com.fr.design.data.source;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.LayoutFactory;
import com.fr.data.TableData;
import com.fr.data.core.DataUtils;
import com.fr.data.impl.TableDataMap;
import com.fr.design.data.source.sql.PreviewTablePane;
import com.fr.design.gui2.chart.IntComboBox;
import com.fr.design.gui2.core.DesignUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Defines a TableDataMap: a data set of the server and the indexes (from 1) of its key and value
 * columns, with a preview of the data set's rows.
 */
public class TableDataMapPane extends JPanel {

    /**
     * Passed to each PreviewTableModel that preview builds, both with data and after a failure.
     */
    private static final int MAX_PREVIEW_ROWS = 200;

    private JComboBox tableDataNameComboBox;
    private IntComboBox keyColumnIndexComboBox;
    private IntComboBox valueColumnIndexComboBox;
    private PreviewTablePane previewTablePane;

    public TableDataMapPane() {
        this.setLayout(LayoutFactory.createBorderLayout());

        JPanel northPane = new JPanel(new BorderLayout());
        this.add(northPane, BorderLayout.NORTH);

        tableDataNameComboBox = new JComboBox();
        JPanel tableDataPane = GUICoreUtils.createFlowPane(new JComponent[]{
                new JLabel(Inter.getLocText("Datasource") + ":"), tableDataNameComboBox}, FlowLayout.LEFT);
        tableDataPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Dic-Data_Query") + ":"));
        northPane.add(tableDataPane, BorderLayout.NORTH);
        // the data sets of the server, read once
        Iterator it = FRContext.getFRContext().getDatasourceManager().getTableDataNameIterator();
        // The null check lets a manager that gives no iterator leave the list empty instead of
        // failing.
        while (it != null && it.hasNext()) {
            tableDataNameComboBox.addItem(it.next());
        }

        JPanel keyAndValuePane = new JPanel(new GridLayout(1, 2));
        keyAndValuePane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Dic-Set_Key_And_Value") + ":"));
        northPane.add(keyAndValuePane, BorderLayout.CENTER);

        keyColumnIndexComboBox = new IntComboBox();
        valueColumnIndexComboBox = new IntComboBox();
        // i runs from 1 to 64, so item index k holds column k + 1.
        for (int i = 1; i < 65; i++) {
            keyColumnIndexComboBox.addItem(new Integer(i));
            valueColumnIndexComboBox.addItem(new Integer(i));
        }
        // Index 1 holds column 2, so by default the key is column 1 and the value is column 2.
        valueColumnIndexComboBox.setSelectedIndex(1);
        keyAndValuePane.add(DesignUtils.createFlowLayoutPane(
                new JLabel(Inter.getLocText("Datasource-Column_Index") + "(" + Inter.getLocText("Datasource-Key") + ")" + ":"),
                keyColumnIndexComboBox, FlowLayout.LEFT));
        keyAndValuePane.add(DesignUtils.createFlowLayoutPane(
                new JLabel(Inter.getLocText("Datasource-Column_Index") + "(" + Inter.getLocText("Value") + ")" + ":"),
                valueColumnIndexComboBox, FlowLayout.LEFT));

        JPanel previewPane = new JPanel(new BorderLayout(0, 2));
        previewPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Preview")));
        this.add(previewPane, BorderLayout.CENTER);
        previewTablePane = new PreviewTablePane();
        previewPane.add(previewTablePane, BorderLayout.CENTER);
        JButton previewButton = new JButton(Inter.getLocText("Preview"));
        previewButton.setMnemonic('P');
        previewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                preview();
            }
        });
        previewPane.add(GUICoreUtils.createFlowPane(previewButton, FlowLayout.RIGHT), BorderLayout.NORTH);
    }

    public void populate(TableDataMap tableDataMap) {
        // A null map leaves every control as it was.
        if (tableDataMap == null) {
            return;
        }
        String name = tableDataMap.getTableDataName();
        boolean found = false;
        for (int i = 0; i < tableDataNameComboBox.getItemCount(); i++) {
            // There is no break, so the loop checks every item; a null name never matches.
            if (tableDataNameComboBox.getItemAt(i).equals(name)) {
                found = true;
            }
        }
        // a name the server no longer has is still shown
        if (!found && name != null && name.length() > 0) {
            tableDataNameComboBox.addItem(name);
        }
        // This runs after the missing name is added, because a non-editable JComboBox ignores an
        // item it doesn't hold.
        tableDataNameComboBox.setSelectedItem(name);
        keyColumnIndexComboBox.setSelectedInt(tableDataMap.getKeyColumnIndex());
        valueColumnIndexComboBox.setSelectedInt(tableDataMap.getValueColumnIndex());
        // Clears the preview so that rows of the previous data set aren't shown beside the new
        // settings.
        previewTablePane.clearTable();
    }

    /**
     * A new TableDataMap of the values shown.
     */
    public Map update() {
        // A fresh map is built on each call; the map given to populate is not changed here.
        TableDataMap map = new TableDataMap();
        Object name = tableDataNameComboBox.getSelectedItem();
        // No selection gives an empty name rather than null.
        map.setTableDataName(name == null ? "" : name.toString());
        map.setKeyColumnIndex(keyColumnIndexComboBox.getSelectedInt());
        map.setValueColumnIndex(valueColumnIndexComboBox.getSelectedInt());
        return map;
    }

    private void preview() {
        Object name = tableDataNameComboBox.getSelectedItem();
        // Nothing is selected when the server list is empty and populate added no name.
        if (name == null) {
            return;
        }
        try {
            // The data set is looked up by the string form of the selected item.
            TableData tableData = DataUtils.getClonedTableData(FRContext.getFRContext().getDatasourceManager(), name.toString());
            try {
                previewTablePane.setModel(new PreviewTableModel(tableData, MAX_PREVIEW_ROWS));
            } finally {
                tableData.release();
            }
        } catch (Exception e) {
            // On any failure the preview gets a model without data, and the error is logged with
            // its stack trace and shown in a dialog over this pane's window.
            previewTablePane.setModel(new PreviewTableModel(MAX_PREVIEW_ROWS));
            FRContext.getFRContext().getLogger().log(Level.SEVERE, e.getMessage(), e);
            JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(this), e.getMessage(),
                    Inter.getLocText("Error"), JOptionPane.ERROR_MESSAGE);
        }
    }
}

/*
 * Edits a SimpleDBMap, which holds a table name plus a key column index and a value column index,
 * against one Database, and previews that table's rows. populate stores the database, fills the
 * table list from the designer context and selects the map's table and indexes. update reads the
 * current controls back into a new SimpleDBMap. The preview button runs previewSQL, which turns
 * the table name into a select statement and shows rows up to the configured limit, so populate
 * must have supplied a database first. The row limit is read from and written back to the designer
 * environment settings.
 */
package com.fr.design.data.source;

import com.fr.base.Inter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.cell.core.JNumberField;
import com.fr.cell.core.LayoutFactory;
import com.fr.data.TableData;
import com.fr.data.core.DataUtils;
import com.fr.data.core.SimpleDBMap;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.Database;
import com.fr.data.source.sql.SQLTable;
import com.fr.design.core.DesignerContext;
import com.fr.design.data.source.sql.PreviewTablePane;
import com.fr.design.env.DesignerEnvManager;
import com.fr.design.gui2.chart.IntComboBox;
import com.fr.design.gui2.core.DesignUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SimpleDBMapPane extends UpdatePane {

	//数据库
	private Database database;

	//表名的下拉框
	private JComboBox tableNameComboBox;
	/**
	 * Both index boxes offer the values 1 to 35, filled in the constructor.
	 */
	private IntComboBox keyColumnIndexComboBox;
	private IntComboBox valueColumnIndexComboBox;
	private JNumberField maxPreviewNumberField;
	private PreviewTablePane previewTablePane;
	
	public SimpleDBMapPane() {
		this.setLayout(LayoutFactory.createBorderLayout());
		
		JPanel definitionPane = new JPanel();
		this.add(definitionPane, BorderLayout.NORTH);
		definitionPane.setLayout(new BoxLayout(definitionPane, BoxLayout.Y_AXIS));
		definitionPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Definition") + ":"));

		//就一个表名
		tableNameComboBox = new JComboBox();
		definitionPane.add(DesignUtils.createFlowLayoutPane(new JLabel(Inter.getLocText("Datasource-Table_Name") + ":"), tableNameComboBox, 1));
		
		JPanel columnPane = new JPanel(new GridLayout(1, 2));
		definitionPane.add(columnPane);
		
		//key字段index的下拉框
		keyColumnIndexComboBox = new IntComboBox();
		// i runs from 1 up to 35, so there are 35 items and the largest selectable index is 35.
		for(int i = 1 ; i < 36 ; i++) {
			keyColumnIndexComboBox.addItem(new Integer(i));
		}
		columnPane.add(DesignUtils.createFlowLayoutPane(new JLabel(Inter.getLocText("Datasource-Column_Index") + "(" + Inter.getLocText("Datasource-Key") + ")" + ":"), keyColumnIndexComboBox , 1));
		
		//value字段index的下拉框
		valueColumnIndexComboBox = new IntComboBox();
		for(int i = 1 ; i < 36 ; i++) {
			valueColumnIndexComboBox.addItem(new Integer(i));
		}
		columnPane.add(DesignUtils.createFlowLayoutPane(new JLabel(Inter.getLocText("Datasource-Column_Index") + "(" + Inter.getLocText("Value") + ")" + ":"), valueColumnIndexComboBox, 1));
		
		//预览
		JPanel previewPane = new JPanel();
		this.add(previewPane, BorderLayout.CENTER);
		previewPane.setLayout(new BorderLayout(0, 2));
		previewPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Preview")));
		
		previewTablePane = new PreviewTablePane();
		previewPane.add(previewTablePane, BorderLayout.CENTER);
		
		JPanel northPane = new JPanel();
		previewPane.add(northPane, BorderLayout.NORTH);
		northPane.setLayout(LayoutFactory.createBorderLayout());
		northPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 1));
		
		JPanel maxPreviewPane = new JPanel();
		northPane.add(maxPreviewPane, BorderLayout.CENTER);
		maxPreviewPane.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
		
		maxPreviewPane.add(new JLabel(Inter.getLocText("Datasource-Maximum_Number_of_Preview_Rows") + ":"));
		
		maxPreviewNumberField = new JNumberField();
		maxPreviewNumberField.setColumns(4);
		maxPreviewNumberField.setInteger(true);
		DesignerEnvManager envManager = DesignerEnvManager.getEnvManager();
		// The row limit starts from the designer's saved setting. The listener below writes the
		// typed value back to that setting on the field's action event.
		maxPreviewNumberField.setValue(envManager.getMaxNumberOrPreviewRow());
		maxPreviewNumberField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DesignerEnvManager envManager = DesignerEnvManager.getEnvManager();
				envManager.setMaxNumberOrPreviewRow((int)((JNumberField)e.getSource()).getValue());
			}
		});
		maxPreviewPane.add(maxPreviewNumberField);
		
		JButton previewButton = new JButton(Inter.getLocText("Preview"));
		previewButton.setMnemonic('P');
		previewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				previewSQL();
			}
		});
		northPane.add(previewButton, BorderLayout.EAST);
	}
	
    /**
     * 根据传入的数据库和SimpleDBMap，更新界面上的数据结构
     * 
     * @param database Database
     * @param simpleDBMap SimpleDBMap
     */
    public void populate(Database database, SimpleDBMap simpleDBMap) {
    	// Kept for previewSQL, which connects through it.
    	this.database = database;
    	
    	try {
			//表名
    		SQLTable[] tables = DesignerContext.getDesignerContext().getSQLTableArray(database);
    		DefaultComboBoxModel defaultComboBoxModel = (DefaultComboBoxModel) tableNameComboBox.getModel();			
			defaultComboBoxModel.removeAllElements();
			// Adding to the emptied DefaultComboBoxModel selects the first table automatically. A
			// later name match moves the selection, so with duplicate names the last match wins,
			// and with no match the first table stays selected.
			for(int i = 0 ; i < tables.length; i++) {
				defaultComboBoxModel.addElement(tables[i]);
				if(ComparatorUtils.equals(simpleDBMap.getTableName(), tables[i].getName())) {
					tableNameComboBox.setSelectedIndex(i);
				}
		   	}
		   
        } catch (Exception e) {
            FRCoreContext.log(e);
            // The old list may belong to another map, so only this map's own table is kept.
            ((DefaultComboBoxModel) tableNameComboBox.getModel()).removeAllElements();
            ((DefaultComboBoxModel) tableNameComboBox.getModel()).addElement(new SQLTable(simpleDBMap.getTableName()));
        }
        
        //key字段的index
		keyColumnIndexComboBox.setSelectedInt(simpleDBMap.getKeyColumnIndex());
		
		//value字段的index
		valueColumnIndexComboBox.setSelectedInt(simpleDBMap.getValueColumnIndex());

		// Drops rows previewed for an earlier definition so they are not shown with the new one.
		previewTablePane.clearTable();
    }

    /**
     * 根据界面内容生成SimpleDBMap，并返回
     * 
     * @return 新的SimpleDBMap
     */
    public Object update() {
    	// Builds a fresh map on each call; the map given to populate is not modified.
    	SimpleDBMap simpleDBMap = new SimpleDBMap();
    	//表名
    	Object obj = tableNameComboBox.getSelectedItem();
    	// A null or non-SQLTable selection leaves the table name unset on the new map. The
    	// fallback entry that populate adds is an SQLTable, so its name still round-trips.
    	if(obj == null || !(obj instanceof SQLTable)) {
    		;
    	} else {
    		simpleDBMap.setTableName(((SQLTable)obj).getName());
    	}
    	//key字段的index
    	simpleDBMap.setKeyColumnIndex(keyColumnIndexComboBox.getSelectedInt());
    	//value字段的index
    	simpleDBMap.setValueColumnIndex(valueColumnIndexComboBox.getSelectedInt());
    	return simpleDBMap;
    }
    
    /**
     * 预览
     */
    private void previewSQL() {
    	// Any failure, from the connection test to building the preview model, is logged, and the
    	// preview keeps its old contents.
    	try {
			//这要将SimpleDBMap转成DBTableData，从而将转字段的名字转成SQL语句
			SimpleDBMap simpleDBMap = (SimpleDBMap)update();
			// The connection is tested first, so a failed connection stops before any table data
			// is built.
			database.testConnection();
	        // The select statement comes from the table name alone; the key and value indexes do
	        // not affect the preview.
	        TableData tableData = new DBTableData(database, 0, DataUtils.createSelectSQLFromTableName(simpleDBMap.getTableName()));
			try {
				// The row limit is the field's current value cast to int.
				previewTablePane.setModel(new PreviewTableModel(tableData, (int)maxPreviewNumberField.getValue()));
			} finally {
				// Released once the model is built or has failed, so the model is created from the
				// table data before its release.
				tableData.release();
			}
		} catch (Exception e) {
			FRCoreContext.log(e);
		}
    }
}

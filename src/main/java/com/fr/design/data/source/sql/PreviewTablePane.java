/*
 * Shows a preview result set in a scrollable table whose rows can't be selected. Callers hand it a
 * TableModel through setModel, which re-lays out and repaints the table, and clearTable puts back
 * an empty six-column model.
 */
package com.fr.design.data.source.sql;

import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * 显示预览结果集的表格
 */
public class PreviewTablePane extends JPanel {

	private JTable preveiwTable;

	/**
	 * 构造函数
	 * 
	 */
	public PreviewTablePane() {
		initComponents();
	}

	/**
	 * 生成界面
	 * 
	 */
	protected void initComponents() {
		this.setLayout(LayoutFactory.createBorderLayout());
		// for preview table
		JPanel panelTopRight = new JPanel();
		this.add(panelTopRight, BorderLayout.CENTER);

		panelTopRight.setLayout(LayoutFactory.createBorderLayout());

		preveiwTable = new JTable();
		preveiwTable.setRowSelectionAllowed(false);
		// 0 is JTable.AUTO_RESIZE_OFF, so columns keep their own widths and a wide result scrolls
		// sideways inside the scroll pane instead of being squeezed.
		preveiwTable.setAutoResizeMode(0);
		panelTopRight.add(new JScrollPane(preveiwTable), BorderLayout.CENTER);
	}

	/**
	 * 设置Table的模型
	 * @param model 模型
	 * 
	 */
	public void setModel(TableModel model) {
		preveiwTable.setModel(model);
		// The table's parent is the scroll pane's viewport, so validating it re-lays out the view
		// after the new model changes the column count or widths.
		preveiwTable.getParent().validate();
		preveiwTable.repaint();
	}

	/**
	 * 清除Table
	 * 
	 */
	public void clearTable() {
		// The placeholder model has zero rows, so getValueAt is never asked for data. It shows six
		// headers made of the localized "Column" text plus the index, e.g. column 0 gets the
		// prefix followed by "0".
		setModel(new AbstractTableModel() {
			public String getColumnName(int column) {
				return new StringBuffer().append(Inter.getLocText("Column")).append(column).toString();
			}

			public int getRowCount() {
				return 0;
			}

			public int getColumnCount() {
				return 6;
			}

			public Object getValueAt(int aRow, int aColumn) {
				return null;
			}
		});
	}

}

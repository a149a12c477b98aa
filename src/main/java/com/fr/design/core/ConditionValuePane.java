/*
 * Edits one condition operand, which may be a plain value, a parameter, a cell reference or a data
 * set column. A type combo box picks the kind and a card layout shows the matching editor.
 * populate chooses the index from the runtime class of the object it is given, and update builds a
 * new object from the card the index selects. The data column kind is offered only when the pane
 * is built for the report environment. A nested pane lists data set names from the current report
 * sheet and fills its column list from the chosen data set.
 */
package com.fr.design.core;

import com.fr.base.ColumnRow;
import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;
import com.fr.data.TableData;
import com.fr.design.gui.filtercombo.FilterComboBox;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.core.AnDSColumn;
import com.fr.report.painter.core.Column;
import com.fr.report.painter.core.DSColumn;
import com.fr.report.parameter.DefaultParameter;
import com.fr.report.parameter.Parameter;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 根据选择的类型(值，参数，单元格，数据列)，给出相应的编辑器.
 */
public class ConditionValuePane extends JPanel {	
	/**
	 * The selected index decides both the visible card and the kind of object update returns: 0
	 * for a value, 1 for a parameter, 2 for a cell, 3 for a data column.
	 */
	private JComboBox typeComboBox;
	private JPanel editPlacePane;
	private CardLayout editCardLayout;	
	// 类型为值的控件
	private EditorPane editorPane = new EditorPane();
	// 类型为参数的控件
	private JTextField paramerTextField = new JTextField();
	// 类型为单元格的控件
	private ColumnRowPane columnRowPane = new ColumnRowPane();
	//类型为关联数据集列
	private AnDSColumnPane anDSColumnPane = new AnDSColumnPane();
	//使用范围
	private EnviromentOfPane environment = EnviromentOfPane.USEINREPORTLET;
	
	public ConditionValuePane() {
		this(EnviromentOfPane.USEINREPORTLET);
	}
	
	public ConditionValuePane(EnviromentOfPane enviroment) {
		this.environment = enviroment;
		this.initComponents();
	}
	
    /**
	 * 用于初始化组件布局, 由构造函数调用.
	 */
	protected void initComponents(){
		this.setLayout(new BorderLayout(0, 0));
		
		JPanel mainPane = new JPanel();
		this.add(mainPane, BorderLayout.CENTER);
		mainPane.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
		mainPane.setLayout(new GridLayout(2, 1));
		// 类型选择部分.		
		JPanel typePane = new JPanel();
		mainPane.add(typePane);
		typePane.setLayout(LayoutFactory.createBorderLayout());				
		typePane.add(new JLabel(Inter.getLocText("Value") + ":"), BorderLayout.WEST);
		
		JPanel typeSelectPane = new JPanel();
		typePane.add(typeSelectPane, BorderLayout.EAST);
		typeSelectPane.setLayout(new FlowLayout(FlowLayout.RIGHT, 2, 0));
		typeSelectPane.add(new JLabel(Inter.getLocText("Type") + ":"));
		typeComboBox = new JComboBox();
		typeComboBox.addItem(Inter.getLocText("Value"));
		typeComboBox.addItem(Inter.getLocText("Parameter"));
		typeComboBox.addItem(Inter.getLocText("Cell"));
		// Only the report environment appends the fourth entry, so index 3 and its card exist only
		// there; in other environments the combo has three items.
		if(environment.equals(EnviromentOfPane.USEINREPORTLET))
			typeComboBox.addItem(Inter.getLocText("ExpandD-Data_Column"));
		// Any selection change, whether by the user or by populate, shows the matching card.
		typeComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				applyEditorCardLayout();				
			}
		});
		typeSelectPane.add(typeComboBox);
		
		// 对输出的相应编辑面板用卡片布局.
		this.editPlacePane = new JPanel();
		mainPane.add(editPlacePane);
		this.editCardLayout = new CardLayout();
		editPlacePane.setLayout(this.editCardLayout);
		// 数据编辑.		
		this.editPlacePane.add(this.editorPane, BorderLayout.CENTER);
		// The value editor is registered under "EDITOR", the name applyEditorCardLayout shows for
		// index 0; every card name added here must match a case there.
		this.editPlacePane.add(this.editorPane, "EDITOR");
		// 参数显示控件
		JPanel parameterPane = new JPanel();
		this.editPlacePane.add(parameterPane, "PARAMETER");
		parameterPane.setLayout(LayoutFactory.createBorderLayout());		
			// A bold "$" label, one point larger than the default font, sits before the field. The
			// field holds the parameter name without the "$", since populate strips it and update
			// leaves it out.
			JLabel label = new JLabel("$");
			Font font = label.getFont();
			label.setFont(new Font(font.getName(), Font.BOLD, font.getSize() + 1));
		parameterPane.add(label, BorderLayout.WEST);
		parameterPane.add(this.paramerTextField, BorderLayout.CENTER);
		// 定位显示控件
		this.editPlacePane.add(this.columnRowPane, "COLUMN_ROW");		
		this.columnRowPane.setBorder(BorderFactory.createLineBorder(Color.gray));
		// Keeps the reported preferred width and takes 2 pixels off the preferred height after the
		// gray line border is set.
		this.columnRowPane.setPreferredSize(new Dimension(this.columnRowPane.getPreferredSize().width, this.columnRowPane.getPreferredSize().height - 2));
		//关联数据集和列
		if(environment.equals(EnviromentOfPane.USEINREPORTLET)){
			this.editPlacePane.add(this.anDSColumnPane, "ANDSCOLUMN");
			this.anDSColumnPane.setBorder(BorderFactory.createLineBorder(Color.gray));
			this.anDSColumnPane.setPreferredSize(new Dimension(this.anDSColumnPane.getPreferredSize().width, this.anDSColumnPane.getPreferredSize().height - 2));
		}	
	}
	
    /**
     * 选中单元格类型.
     */
    public void selectColumnRow() {
    	// Index 2 is the cell entry; the explicit card switch keeps the shown editor in step even
    	// if the combo fires no event.
    	this.typeComboBox.setSelectedIndex(2);
    	this.applyEditorCardLayout();    	
    }
    
	
	/**
	 * 根据类型显示相应编辑面板.
	 */
	private void applyEditorCardLayout() {
		// 根据不同类别，显示卡片布局相应编辑面板.
		switch (this.typeComboBox.getSelectedIndex()) {
			// An index with no case, such as -1 when nothing is selected, leaves the current card
			// showing.
			case 0://值.
				this.editCardLayout.show(this.editPlacePane, "EDITOR");
				break;
			case 1://参数.
				this.editCardLayout.show(this.editPlacePane, "PARAMETER");
				break;
			case 2://单元格.
				this.editCardLayout.show(this.editPlacePane, "COLUMN_ROW");
				break;
			case 3: //数据列.
				this.editCardLayout.show(this.editPlacePane, "ANDSCOLUMN");
				break;
		}			
	}
	
	/**
	 * 需要编辑的数据.
	 * @param obj 数据对象 包括Object | String | Parameter | ColumnRow | AnDSColumn.
	 */
	public void populate(Object obj) {	
		// Checks run in the order ColumnRow, Parameter, String, AnDSColumn; anything else, null
		// included, is passed to the value editor as is.
		if (obj instanceof ColumnRow) { // 定位.
			this.typeComboBox.setSelectedIndex(2);
			ColumnRow columnRow = (ColumnRow) obj;			
			this.columnRowPane.populate(columnRow);
		} else if (obj instanceof Parameter) { // 参数.
			this.typeComboBox.setSelectedIndex(1);
			Parameter param = (Parameter)obj;
			this.paramerTextField.setText(param.getName());
		} else if (obj instanceof String) { // 字符串, 开头带"$"为参数.			
			String value = (String)obj;
			// For example, "$year" selects the parameter entry with the text "year", while "year"
			// selects the value entry with the string unchanged.
			if (value.startsWith("$")) { // 参数.
				this.typeComboBox.setSelectedIndex(1);
				this.paramerTextField.setText(value.substring(1));
			} else {                        // 值.
				this.typeComboBox.setSelectedIndex(0);
				this.editorPane.setValue(value);
			}
		} else if (obj instanceof AnDSColumn) { // 关联数据列
			// Index 3 exists in the combo only in the report environment.
			this.typeComboBox.setSelectedIndex(3);
			AnDSColumn column = (AnDSColumn)obj;
			this.anDSColumnPane.populate(column);
		} else {                            // 值.
			this.typeComboBox.setSelectedIndex(0);
			this.editorPane.setValue(obj);
		}
		// Called explicitly after the index is set, so the card matches even when the selection
		// did not change.
		this.applyEditorCardLayout();
	}
	
	/**
	 * 返回编辑的数据.
	 * @return 返回编辑得到的条件数据. 包括Object | DefaultParameter | ColumnRow | AnDSColumn.
	 */
	public Object update() {
		// Only the card chosen by the index is read, and input left in the other cards is ignored.
		// A parameter comes back as a new DefaultParameter named by the field text, without the
		// "$".
		Object obj = null;
		switch (this.typeComboBox.getSelectedIndex()) {
			case 0://值.
				obj = this.editorPane.getValue();
				break;
			case 1://参数.
				obj = new DefaultParameter(this.paramerTextField.getText());
				break;
			case 2://单元格.
				obj = this.columnRowPane.update();
				break;
			case 3://数据列.
				obj = this.anDSColumnPane.update();
				break;
			// With no selection (-1), the value editor's content is returned.
			default:
				obj = this.editorPane.getValue();
				break;
		}
		return obj;
	}

	/**
	 * 设置编辑值的类型.
	 * @param clazz 类型.
	 */
	public void setClassType(Class clazz) {
        // Affects only the value editor; the parameter, cell and data column cards are not
        // changed.
        this.editorPane.setClassType(clazz);		
	}
	
	/**
	 * 关联数据列外观，分别是数据集和列
	 */
	private static class AnDSColumnPane extends JPanel{
		private FilterComboBox dsComboBox;
		private FilterComboBox columnComboBox;
		
		/**
		 * The sheet being edited, fixed when the pane is built; both the data set list and the
		 * column lookup read it.
		 */
		private Report report;
		
		private AnDSColumnPane(){
			initComponents();
		}
		
		private void initComponents(){
			//获取当前编辑模版
			this.report = DesignerHelper.getReportFrame(DesignerContext.getDesignerFrame()).getReportPane().getReport();
			if(report instanceof WorkBook)
			this.report = ((WorkBook)report).getSelectedReport();
			this.setLayout(new GridLayout(1, 2, 4, 4));
			JPanel dsPanel = new JPanel();
			this.add(dsPanel);
			dsPanel.setLayout(new BorderLayout());
			dsPanel.add(new JLabel(Inter.getLocText("Datasource") + ":"), BorderLayout.WEST);
			dsComboBox = new FilterComboBox();
			// Choosing a data set refills the column list through calculateColumns.
			this.dsComboBox.addActionListener(new ActionListener() {
	        	public void actionPerformed(ActionEvent evt) {
	        		calculateColumns();
	        	}});
			this.initialDSCombobox();
			dsPanel.add(dsComboBox, BorderLayout.CENTER);
			
			JPanel columnPanel = new JPanel();
			this.add(columnPanel);
			columnPanel.setLayout(new BorderLayout());
			columnPanel.add(new JLabel(Inter.getLocText("Column") + ":"), BorderLayout.WEST);
			columnComboBox = new FilterComboBox();
			columnPanel.add(columnComboBox, BorderLayout.CENTER);
		}
		
		public void populate(AnDSColumn column){
			this.dsComboBox.setSelectedItem(column.getDsName());
			// The column is shown by its toString text, or as no selection when the AnDSColumn has
			// no column.
			this.columnComboBox.setSelectedItem(column.getColumn() == null ? null : column.getColumn().toString());
		}
		
		public AnDSColumn update(){
			AnDSColumn column = new AnDSColumn();
			column.setDsName((String)this.dsComboBox.getSelectedItem());
			String columnName = (String)this.columnComboBox.getSelectedItem();
			// With no column selected, only the data set name is set and the column stays unset.
			if(columnName == null){
				return column;
			}
			// "#n" 形式表示按序号(从1开始)取列
			if(columnName.matches("#\\d+")){
				column.setColumn(Column.createColumn(Integer.parseInt(columnName.substring(1))-1));
				return column;
			}
			column.setColumn(Column.createColumn(columnName));
			return column;
		}
		
		 private void initialDSCombobox(){
			 // Collects the report's table data names first, then adds each data set name used by
			 // a DSColumn cell that is not yet listed, keeping first-seen order.
			 java.util.List dsNames = new ArrayList();
			 Iterator dsIt = report.getTableDataNameIterator();
			    while(dsIt.hasNext()) {
			    	dsNames.add(dsIt.next());	    		
			    }
			    Iterator it = report.cellIterator();
			    while(it.hasNext()){
			    	CellElement ce = (CellElement)it.next();
			    	Object value = ce.getValue();
			    	if(value instanceof DSColumn){
			    		DSColumn dsColumn = (DSColumn)value;
			    		if(!dsNames.contains(dsColumn.getDSName())){
			    			dsNames.add(dsColumn.getDSName());	
			    		}
			    	}
			    }
			dsComboBox.setItemList(dsNames);

		}
		    
	    private void calculateColumns(){
	    	
	    	// Looks the name up in the report's own table data first, then in the designer's
	    	// global table data map. If neither has it, the column list keeps its previous items.
	    	Object selected = dsComboBox.getSelectedItem();
	    	if(selected == null) return;
	    	String dsname = (String)selected;
	    	 TableData tb = report.getTableData(dsname);   	
	    	 if(tb != null){
	    		 java.util.List columnNames = new ArrayList();
	    		 // Names are read by position from 0 to getColumnCount() - 1, so the list follows
	    		 // the data set's column order.
	    		 for(int i = 0; i < tb.getColumnCount(); i++){
	    			 columnNames.add(tb.getColumnName(i));
	    		 }
	    		 this.columnComboBox.setItemList(columnNames); 
	    		 return;
	    	 }
	    	    Object o = DesignerContext.getTableDataNameMap().get(dsname);	    	   
	    	    if(o !=null && o instanceof TableData){
	    	    		TableData tableData = (TableData)o;
	    	    		java.util.List columnNames = new ArrayList();
	    	    		 for(int i = 0; i < tableData.getColumnCount(); i++){
	    	    			 columnNames.add(tableData.getColumnName(i));
	    	    		 }
	    	    		 this.columnComboBox.setItemList(columnNames);  
	    		 }
	    }

	}
	

}

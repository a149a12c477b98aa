package com.fr.data.impl.alter;

import com.fr.data.AbstractTableData;
import com.fr.data.TableData;
import com.fr.report.parameter.Parameter;

/**
 * 装饰器类的父类
 */
public abstract class AbstractAlter extends AbstractTableData implements Alter{

	private TableData originalTableData;

	/**
	 * The value goes through setBaseTableData, so a subclass that overrides that setter also sees
	 * the one given here.
	 */
	public AbstractAlter(TableData originalTableData){
		this.setBaseTableData(originalTableData);		
	}

	/**
	 * 得到原TableData
	 * @return TableData 原TableData
	 */
	public TableData getOriginalTableData() {
		return this.originalTableData;
	}

	/**
	 * 设置原TableData
	 * @param originalTableData 原TableData
	 */
	public void setBaseTableData(TableData originalTableData) {
		this.originalTableData = originalTableData;
	}

	/**
	 * 返回列数
	 * @return 列数
	 */
	public int getColumnCount() {
		// Columns, rows and values all pass straight to the wrapped data. Subclasses override only
		// the parts whose row order or row set they change.
		return getOriginalTableData().getColumnCount();
	}

	/**
	 * 取得指定列的列名
	 * @param columnIndex int 指定的列
	 * @return 指定列的列名
	 */
	public String getColumnName(int columnIndex) {
		return getOriginalTableData().getColumnName(columnIndex);
	}

	/**
	 * 判断行索引在该表格数据中*存在*
	 * @param rowIndex int 指定的行索引
	 * @return 是否存在的判断值
	 */
	public boolean hasRow(int rowIndex) {
		return getOriginalTableData().hasRow(rowIndex);
	}

	/**
	 * 返回表格数据的总行数
	 * @return 表格数据的总行数
	 */
	public int getRowCount() {
		return getOriginalTableData().getRowCount();
	}

	/**
	 * 得到表格的（行，列）指定位置的数据，行和列的索引从0开始
	 * @param rowIndex int 指定的行索引
	 * @param columnIndex int 列索引值
	 * @return 指定位置的数据
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		return getOriginalTableData().getValueAt(rowIndex, columnIndex);
	}
	
	@Override
	public Parameter[] getParameters(){
		return originalTableData.getParameters();
	}
    
    /**
     * Releasing this also releases the wrapped data. A null wrapped table is skipped.
     */
    public void release() throws Exception{
        if(originalTableData != null){
            originalTableData.release();
        }
    }
}

/*
 * Holds a snapshot of a JWorkBook's edit state: its cell selection, its selected float element and
 * both scroll bar positions. backupJWorkBook takes the snapshot and popupJWorkBook writes it back.
 */
package com.fr.cell.core;

import com.fr.cell.CellSelection;
import com.fr.cell.JWorkBook;
import com.fr.report.FloatElement;

import java.io.Serializable;

/*
 * 保存和恢复JWorkBook的编辑状态: 选择区域, 选中的悬浮元素和滚动条位置.
 */
public class ReportPaneEditState implements Serializable{
	
	/**
	 * Starts as an empty CellSelection, so it is not null before the first backup unless null is
	 * set explicitly.
	 */
	private  CellSelection cellSelection    = new CellSelection();
		
	private  FloatElement selectedFloatElement;

    private  int verticalValue = 0;

    private  int horizontalValue = 0;
    
    public CellSelection getCellSelection() {
		return cellSelection;
	}
    



	public void setCellSelection(CellSelection cellSelection) {
		this.cellSelection = cellSelection;
	}




	public FloatElement getSelectedFloatElement() {
		return selectedFloatElement;
	}




	public void setSelectedFloatElement(FloatElement selectedFloatElement) {
		this.selectedFloatElement = selectedFloatElement;
	}




	public int getVerticalValue() {
		return verticalValue;
	}




	public void setVerticalValue(int verticalValue) {
		this.verticalValue = verticalValue;
	}




	public int getHorizontalValue() {
		return horizontalValue;
	}




	public void setHorizontalValue(int horizontalValue) {
		this.horizontalValue = horizontalValue;
	}




	/**
	 * Stores whatever the workbook's getters return; this method makes no copies.
	 */
	public  void  backupJWorkBook(JWorkBook jwb){
		this.setCellSelection(jwb.getCellSelection());
		this.setSelectedFloatElement(jwb.getSelectedFloatElement());
		this.setVerticalValue(jwb.getVerticalScrollBar().getValue());
		this.setHorizontalValue(jwb.getHorizontalScrollBar().getValue());
	}
	
	
	/**
	 * Restores the selection and float element first, then the vertical and horizontal scroll
	 * positions.
	 */
	public  void  popupJWorkBook(JWorkBook jwb){
		jwb.setCellSelection(this.getCellSelection());
		jwb.setSelectedFloatElement(this.getSelectedFloatElement());
		jwb.getVerticalScrollBar().setValue(this.getVerticalValue());
		jwb.getHorizontalScrollBar().setValue(this.getHorizontalValue());
	}
	
}

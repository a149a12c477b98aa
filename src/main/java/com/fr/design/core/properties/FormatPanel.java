/*
 * Holds a java.text.Format for one property row and shows it as pattern text in the row's label.
 * Clicking opens a FormatDialog seeded with the current format. When the dialog returns 0, the
 * panel keeps the edited format, refreshes the label and fires a property change. setFormat
 * refreshes the label but fires no property change.
 */
package com.fr.design.core.properties;

import com.fr.base.core.StyleUtils;
import com.fr.design.gui2.core.FormatDialog;

import java.awt.event.ActionEvent;
import java.text.Format;

import javax.swing.SwingUtilities;

/**
 * 格式面板。
 */
public class FormatPanel extends AbstractPropSelectPane
{
	//格式。
	private Format format;
	
	/**
	 * 构造函数。
	 */
	public FormatPanel()
	{
		
	}
	
	
	///begin getter and setter.
	/**
	 * 获取Format。
	 */
	public Format getFormat(){
		return format;
	}
	
	/**
	 * 设置Format,显示在名称部分。
	 */
	public void setFormat(Format format){
		this.format = format;
		updateView();
	}
	///end
	
	/**
	 * 点击高亮更改属性界面。
	 */
	public void actionPerformed(ActionEvent evt)
	{
		//begin获取Format属性对话框。
		FormatDialog formatDialog = FormatDialog.showWindow(SwingUtilities.getWindowAncestor(this));
		formatDialog.populate(format);
		
		//显示Format属性设置对话框。
		formatDialog.setVisible(true);
		
		//根据点击对话框的返回值是否为OK，设置Format并更新显示内容。
		if(formatDialog.getReturnValue() == 0){
			// update is read only on return value 0, so a cancelled dialog leaves the format
			// unchanged.
			format = formatDialog.update();
			updateView();
			firePropertyChange(format);
		}
	}	

	/**
	 * 添加面板上显示的Format信息。
	 */
	public void updateView()
	{
		if(getViewLabel() != null){
		    // The label is skipped until it exists; the text comes from
		    // StyleUtils.formatToPattern.
		    getViewLabel().setText(StyleUtils.formatToPattern(format));
		}
	}   
}

/*
 * A modal dialog that wraps a ParentColumnRowAttrPane above the standard control buttons.
 * showWindow picks the Frame or Dialog constructor to match the owner window. populate and update
 * simply hand the value to the inner pane and back.
 */
package com.fr.design.core.properties;

import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.dialog.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JPanel;

public class ParentColumnRowPropDialog extends BaseDialog {
	private ParentColumnRowAttrPane parentColumnRowAttrPane = null;
		
	/**
	 * 显示属性面板
	 */
	public static ParentColumnRowPropDialog showWindow(Window owner) {
		// 父窗体为Frame，则以Frame为父窗体实例化一个ParentColumnRowPropDialog出来
		if (owner instanceof Frame) {
			return new ParentColumnRowPropDialog((Frame) owner);
		}
		// 否则 父窗体为dialog
		else {
			// Any owner that is not a Frame is cast to Dialog.
			return new ParentColumnRowPropDialog((Dialog) owner);
		}
	}

	/**
	 * 构造函数。
	 */
	private ParentColumnRowPropDialog(Frame owner) {
		super(owner);
		
		//初始化组件。
		initComponents();
	}

	/**
	 * 构造函数。
	 */
	private ParentColumnRowPropDialog(Dialog owner) {
		super(owner);
		
		//初始化组件。
		initComponents();
	}
	
	/**
	 * 初始化部件。
	 */
	protected void initComponents() {
		// The base setup runs first; the content pane is then cast to JPanel and filled.
		super.initComponents();
				
		JPanel jPanel = (JPanel)this.getContentPane();
		
		parentColumnRowAttrPane = new ParentColumnRowAttrPane();
		jPanel.add(parentColumnRowAttrPane);
		jPanel.add(createControlButtonPane(), BorderLayout.SOUTH);

		setTitle(Inter.getLocText("ExpandD-Father_Cell"));
		// The size is fixed before centering, so the window is centered at 480 by 160.
		setSize(480, 160);
		
		// Modality makes the caller's setVisible(true) wait until the dialog is closed.
		setModal(true);
        GUIUtils.centerWindow(this);
	}
	
	public void populate(ParentColumnRowAttr parentColumnRowAttr){
		parentColumnRowAttrPane.populate(parentColumnRowAttr);
	}
	
	public ParentColumnRowAttr update(){
		return parentColumnRowAttrPane.update();
	}
}

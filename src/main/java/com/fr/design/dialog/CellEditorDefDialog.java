/*
 * Builds a modal dialog that lets the user choose a cell's editor type through an embedded
 * CellEditorDefPane, shown under an "Editor" titled border above the control buttons. showWindow
 * picks a constructor by the owner's type. populate and update simply forward to the pane, so all
 * loading and building of the CellEditorDef happens there.
 */
package com.fr.design.dialog;

import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.design.core.CellEditorDefPane;
import com.fr.dialog.BaseDialog;
import com.fr.report.cellElement.CellEditorDef;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * 编辑器，主要选择编辑类型时使用
 * 
 */
public class CellEditorDefDialog extends BaseDialog {

	private CellEditorDefPane cellEditorDefPane;

	/**
	 * 创建一个单元格编辑器对话框
	 * 
	 * @return 对话框
	 */
	public static CellEditorDefDialog showWindow(Window window) {
		// The owner must be a Frame or a Dialog. Any other Window is cast to Dialog in the else
		// branch and fails.
		if (window instanceof Frame) {
			return new CellEditorDefDialog((Frame) window);
		} else {
			return new CellEditorDefDialog((Dialog) window);
		}
	}
	
	
	/**
	 * 构造函数
	 * @param parent 弹出的父面板
	 * 
	 */
	protected CellEditorDefDialog(Frame parent) {
		super(parent);
		initComponents();
	}


	/**
	 * 构造函数
	 * @param parent 弹出的父面板
	 * 
	 */
	protected CellEditorDefDialog(Dialog parent) {
		super(parent);
		initComponents();
	}

	/**
	 * 初始化成员变量
	 */
	protected void initComponents() {
		super.initComponents();
		JPanel contentPane = (JPanel) getContentPane();

		JPanel panelNorth = new JPanel();
		contentPane.add(panelNorth, BorderLayout.NORTH);
		// BorderLayout lets the editor pane, added at the default center, stretch to the full
		// width of the north region.
		panelNorth.setLayout(new BorderLayout());

		cellEditorDefPane = new CellEditorDefPane();

		panelNorth.add(cellEditorDefPane);
		cellEditorDefPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Editor")));

		contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);
        
        this.setTitle(Inter.getLocText("Editor"));
		this.setSize(450, 330);
		this.setModal(true);
		GUIUtils.centerWindow(this);
	}


	/**
	 * 显示
	 * @param cellEditorDef 编辑器
	 * 
	 */
	public void populate(CellEditorDef cellEditorDef) {
		// Loading is left entirely to the pane, so the dialog keeps no copy of the definition.
		cellEditorDefPane.populate(cellEditorDef);
	}

	/**
	 * 返回编辑器定义
	 * @return 返回编辑器
	 * 
	 */
	public CellEditorDef update() {
		// The pane builds the returned definition from its current state, so this should be called
		// after the user has closed the dialog.
		return cellEditorDefPane.update();
	}


	
}

/*
 * Modal dialog that wraps an EmbededDataTablePane for editing embedded table data. populate and
 * update forward straight to the pane, so the dialog itself only adds owner handling, the title,
 * size, centering and control buttons. main opens one on a new JFrame.
 */
package com.fr.design.dialog;

import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.dialog.BaseDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class DataTableDialog extends BaseDialog {
	private EmbededDataTablePane embededDataTablePane = null;
	
	/**
	 * Standalone launch that shows the dialog on a throwaway frame.
	 */
	public static void main(String[] args) {
		showWindow(new JFrame()).setVisible(true);
	}
	
	/**
	 * 根据父窗口类型创建对话框
	 */
	public static DataTableDialog showWindow(Window window) {
		if (window instanceof Frame) {
			return new DataTableDialog((Frame)window);
		}
		
		return new DataTableDialog((Dialog)window);
	}
	
	/**
	 * DataTableDialog
	 */
	protected DataTableDialog(Frame owner) {
		super(owner);
		initComponents();
	}
	
	/**
	 * DataTableDialog
	 */
	protected DataTableDialog(Dialog owner) {
		super(owner);
		initComponents();
	}
	
	/**
	 * 面板
	 */
	protected void initComponents() {
		super.initComponents();
		JPanel contentPane = (JPanel)this.getContentPane();
		// Both constructors call initComponents, so the pane exists before populate or update can
		// run.
		embededDataTablePane = new EmbededDataTablePane();
		contentPane.add(embededDataTablePane, "Center");
		contentPane.add(createControlButtonPane(), "South");
		
		this.setTitle(Inter.getLocText("DS-Data_Table"));
		this.setSize(500, 450);
		this.setModal(true);
		GUIUtils.centerWindow(this);
	}
	
	public void populate(EmbeddedTableData embeddedTableData) {
		embededDataTablePane.populate(embeddedTableData);
	}
	
	public EmbeddedTableData update() {
		return embededDataTablePane.update();
	}
	
}

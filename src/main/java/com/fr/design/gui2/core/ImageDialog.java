/*
 * A modal dialog that wraps an ImagePane for editing a single image. The static factory picks a
 * constructor by owner type, and initComponents lays out the pane above the control buttons, sizes
 * the dialog and centres it. Callers pass the image in with populate and read the result back with
 * update.
 */
package com.fr.design.gui2.core;

import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.LayoutFactory;
import com.fr.dialog.BaseDialog;
import com.fr.dialog.core.headerfooter.ImagePane;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;

import javax.swing.JPanel;

/**
 * 图片编辑界面
 */
public class ImageDialog extends BaseDialog {

	/**
	 * 显示
	 *
	 * @param parent 父窗容器
	 *
	 * @return 图片编辑对话框
	 */
	public static ImageDialog showImagePainterDialog(Window parent) {
		// Any non-Frame Window is cast to Dialog. A null parent also takes this branch, because
		// instanceof is false for null.
		if (parent instanceof Frame) {
			return new ImageDialog((Frame) parent);
		} else {
			return new ImageDialog((Dialog) parent);
		}
	}

	/**
	 * 构造函数
	 */
	protected ImageDialog(Frame parent) {
		super(parent);
		initComponents();
	}

	/**
	 * 构造函数
	 */
	protected ImageDialog(Dialog parent) {
		super(parent);
		initComponents();
	}


	protected void initComponents() {
		super.initComponents();
		
		// This cast relies on the base dialog's content pane being a JPanel.
		JPanel jPanel = (JPanel)getContentPane();				

		JPanel centerPane = new JPanel();
		jPanel.add(centerPane, BorderLayout.CENTER);
		centerPane.setLayout(LayoutFactory.createBorderLayout());
		
		imagePane = new ImagePane();
		centerPane.add(imagePane,BorderLayout.CENTER);
		
		jPanel.add(createControlButtonPane(), BorderLayout.SOUTH);
		
		this.setModal(true);
        this.setSize(420, 360);
        this.setTitle(Inter.getLocText("Image"));
		// Centring runs after setSize so that the final dimensions are used.
		GUICoreUtils.setWindowCenter(getOwner(), this);
	}
	
	/**
	 * 更新填充
     * @param image 图片
	 */
	public void populate(Image image) {
		imagePane.populate(image);
	}
	
	/**
	 * 更新图片
	 * @return  图片
	 */
	public Image update() {
		return imagePane.update();
	}

	private ImagePane imagePane;
}

/*
 * Wraps a RadarAxisPane in a modal dialog, with the base dialog's control buttons below it, so a
 * caller can edit a single Axis. showWindow builds, sizes and centres the dialog. populate copies
 * the axis into the pane, and update writes the edited values back. Callers call populate before
 * showing the dialog and update only after it closes, because the pane keeps no Axis of its own
 * between the two calls.
 */
package com.fr.design.gui2.chart;

import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.chart.axis.Axis;
import com.fr.dialog.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JPanel;

/**
 * 非XY轴
 *
 */
public class RadarAxisDialog extends BaseDialog {
	/**
	 * Holds all the editing controls; the dialog only forwards populate and update to it.
	 */
	private RadarAxisPane axisPane;
	
	/**
	 * 创建Dialog窗口.
	 */	
	public static RadarAxisDialog showWindow(Window parent) {
		RadarAxisDialog axisDialog;
		// The constructor is chosen by the parent's runtime type, and every non-Frame parent is
		// cast to Dialog, so the parent is expected to be a Frame or a Dialog.
		if (parent instanceof Frame) {
			axisDialog = new RadarAxisDialog((Frame) parent);
		} else {
			axisDialog = new RadarAxisDialog((Dialog) parent);
		}
		
		return axisDialog;
	}

	/**
	 * 构造函数
	 *
	 * @param parent 父框架
	 */
	private RadarAxisDialog(Frame parent) {
		super(parent);

		initComponents();
	}

	/**
	 * 构造函数
	 *
	 * @param parent 父框架
	 */
	private RadarAxisDialog(Dialog parent) {
		super(parent);

		initComponents();
	}

	/**
	 * 初始化组件
	 */
	protected void initComponents() {
		super.initComponents();

		// The cast holds for the default content pane that a Swing dialog creates.
		JPanel contentPane = (JPanel) getContentPane();
		contentPane.setLayout(new BorderLayout(0,4));

		axisPane = new RadarAxisPane();
		contentPane.add(axisPane, BorderLayout.CENTER);
		contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);

		setTitle(Inter.getLocText("ChartF-Axis"));
		// Modal, so setVisible(true) blocks until the dialog closes; RadarAxisSelectPane relies on
		// this to read the return value right after showing it.
		setModal(true);
		setSize(480, 450);

		// Centring comes after setSize so that the final 480x450 size is used for placement.
		GUICoreUtils.setWindowCenter(getOwner(), this);
	}

	
	/**
	 * 填充坐标轴
	 * @param axis 坐标轴
	 */
	public void populate(Axis axis) {		
		this.axisPane.populate(axis);
	}
	
	
	/**
	 * 更新坐标轴
	 * @param axis 坐标轴
	 */
	public void update(Axis axis) {
		this.axisPane.update(axis);
	}
}

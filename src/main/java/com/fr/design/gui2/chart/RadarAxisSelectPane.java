/*
 * Offers one button that opens the radar axis dialog for an Axis handed in earlier. populate only
 * stores the axis reference in the listener. A click builds the dialog, fills it from that axis
 * and shows it modally. If the dialog returns 0, its values are written back into the same Axis
 * object, so the edit reaches the chart style that owns the axis without any further update call.
 */
package com.fr.design.gui2.chart;

import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;
import com.fr.chart.axis.Axis;
import com.fr.dialog.core.BasePane;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * 非XY轴选择面板
 *
 */

public class RadarAxisSelectPane extends BasePane {
	/**
	 * Shared between populate and the button, which carries the axis reference from one to the
	 * other.
	 */
	private AxisDialogActionListener xAxisDialogActionListener;

	/**
	 * 构造函数
	 */
	public RadarAxisSelectPane() {
		this.initComponents();
	}

	/**
	 * 初始化组件
	 */
	protected void initComponents() {
		this.setLayout(LayoutFactory.createBorderLayout());
		this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
				Inter.getLocText("ChartF-RadarAxis")));
		
		JPanel northPane = this.createNorthPane();
		northPane.setLayout(new GridLayout(1, 2));
		JPanel axisButtonPane = new JPanel();
		northPane.add(axisButtonPane);
		axisButtonPane.setLayout(new FlowLayout(FlowLayout.CENTER, 4, 4));
		
		JButton xAxisBtn = new JButton(Inter.getLocText("ChartF-RadarAxis") + ".");
	
		axisButtonPane.add(xAxisBtn);
		
		this.xAxisDialogActionListener = new AxisDialogActionListener();
		xAxisBtn.addActionListener(this.xAxisDialogActionListener);
	}
   
	/**
	 * 用坐标轴填充Pane
	 * @param axis 坐标轴
	 */
	public void populate(Axis axis) {		
		// Stores only the reference; nothing is copied until the button is clicked.
		this.xAxisDialogActionListener.setAxis(axis);
	}

	/**
	 * 坐标轴响应事件监听器
	 *	 
	 */
	class AxisDialogActionListener implements ActionListener {
		/**
		 * May be null if populate was never called or was given null; the dialog's populate and
		 * update then return without changes.
		 */
		private Axis axis;

		/**
		 * 构造函数
		 */
		public AxisDialogActionListener() {
		}

		/**
		 * 返回坐标轴
		 *
		 * @return 返回坐标轴.
		 */
		public Axis getAxis() {
			return axis;
		}

		/**
		 * 坐标轴
		 *
		 * @param axis 坐标轴.
		 */
		public void setAxis(Axis axis) {
			this.axis = axis;
		}

		/**
		 * 事件响应
		 *
		 * @param e 事件
		 */
		public void actionPerformed(ActionEvent e) {
			// The window that contains the clicked button becomes the dialog's parent, so the
			// dialog is centred over it.
			RadarAxisDialog axisDialog = RadarAxisDialog.showWindow(SwingUtilities.getWindowAncestor(
					(Component) e.getSource()));
			axisDialog.populate(this.axis);
			axisDialog.setVisible(true);
			// 0 表示点击了确定
			if (axisDialog.getReturnValue() == 0) {
				// Writes the edits into the stored Axis itself; on any other return value the axis
				// keeps its earlier state.
				axisDialog.update(this.axis);
				axisDialog.setVisible(false);
			}
		}
	}
}

/*
 * Shows two buttons in a titled axis box, one for the X axis and one for the Y axis. Each button
 * has its own AxisDialogActionListener. populate does not keep the axes in this pane; it hands
 * each axis to the matching listener.
 */
package com.fr.design.gui2.chart;

import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;
import com.fr.chart.axis.Axis;
import com.fr.dialog.core.BasePane;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * 条形图坐标轴选择面板
 */
public class AxisSelectPane extends BasePane {
	// frmod X 轴动作设置
	private AxisDialogActionListener xAxisDialogActionListener;
	// frmod Y 轴动作设置
	private AxisDialogActionListener yAxisDialogActionListener;
	
	public AxisSelectPane() {
		initComponents();
	}

	protected void initComponents() {
		this.setLayout(LayoutFactory.createBorderLayout());
		this.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), Inter.getLocText("ChartF-Axis")));

		JPanel northPane = createNorthPane();
		// frmod 网格布局
		northPane.setLayout(new GridLayout(1, 2));
		
		// frmod X 坐标轴设置
		JPanel xpane = new JPanel();
		northPane.add(xpane);
		// 中间布局
		xpane.setLayout(new FlowLayout(FlowLayout.CENTER, 4, 4));
		JButton xAxisButton = new JButton(Inter.getLocText("ChartF-X_Axis") + ".");
		xpane.add(xAxisButton);
		// Each button gets its own listener instance so that each one carries a separate axis.
		this.xAxisDialogActionListener = new AxisDialogActionListener();
		xAxisButton.addActionListener(this.xAxisDialogActionListener);

		// frmod Y 坐标轴设置
		JPanel ypane = new JPanel();
		northPane.add(ypane);
		ypane.setLayout(new FlowLayout(FlowLayout.CENTER, 4, 4));
		JButton yAxisButton = new JButton(Inter.getLocText("ChartF-Y_Axis") + ".");
		ypane.add(yAxisButton);
		this.yAxisDialogActionListener = new AxisDialogActionListener();
		yAxisButton.addActionListener(this.yAxisDialogActionListener);
	}

	/**
	 * 载入数据
	 * @param xAxis 横轴
	 * @param yAxis 纵轴
	 */
	public void populate(Axis xAxis, Axis yAxis) {
		// Replaces the axes held by both listeners on every call and passes the values on
		// unchecked.
		xAxisDialogActionListener.setAxis(xAxis);
		yAxisDialogActionListener.setAxis(yAxis);
	}
}

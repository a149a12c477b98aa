/*
 * Stock-chart version of the axis chooser, with three buttons in a titled axis box for the X, Y
 * and Y2 axes. Each button has its own AxisDialogActionListener. populate does not store the axes
 * in this pane; it reads them from a StockChartStyle and hands each one to the listener of the
 * matching button. Adding another axis button means adding a listener field, widening the grid and
 * adding a matching setAxis call in populate.
 */
package com.fr.design.gui2.chart;

import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;
import com.fr.chart.style.StockChartStyle;
import com.fr.dialog.core.BasePane;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * 股票图坐标轴选择面板
 */
public class AxisStockSelectPane extends BasePane {
	// frmod x 轴动作监听
	private AxisDialogActionListener xAxisDialogActionListener;
	// frmod y 轴动作监听
	private AxisDialogActionListener yAxisDialogActionListener;
	// frmod y2 轴动作监听
	private AxisDialogActionListener y2AxisDialogActionListener;

	public AxisStockSelectPane() {
		initComponents();
	}

	// frmod 初始化组件
	@Override
	protected void initComponents() {
		this.setLayout(LayoutFactory.createBorderLayout());
		this.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), Inter.getLocText("ChartF-Axis")));

		JPanel northPane = createNorthPane();
		// frmod 网格布局
		northPane.setLayout(new GridLayout(1, 3));
		
		// frmod X 坐标轴设置
		JPanel xpane = new JPanel();
		northPane.add(xpane);
		// 中间布局
		xpane.setLayout(new FlowLayout(FlowLayout.CENTER, 4, 4));
		JButton xAxisButton = new JButton(Inter.getLocText("ChartF-X_Axis") + ".");
		xpane.add(xAxisButton);
		this.xAxisDialogActionListener = new AxisDialogActionListener();
		xAxisButton.addActionListener(this.xAxisDialogActionListener);

		// Y 坐标轴设置
		JPanel ypane = new JPanel();
		northPane.add(ypane);
		ypane.setLayout(new FlowLayout(FlowLayout.CENTER, 4, 4));
		JButton yAxisButton = new JButton(Inter.getLocText("ChartF-Y_Axis") + ".");
		ypane.add(yAxisButton);
		this.yAxisDialogActionListener = new AxisDialogActionListener();
		yAxisButton.addActionListener(this.yAxisDialogActionListener);

		// Y2 坐标轴设置
		JPanel y2pane = new JPanel();
		northPane.add(y2pane);
		y2pane.setLayout(new FlowLayout(FlowLayout.CENTER, 4, 4));
		JButton y2AxisButton = new JButton(Inter.getLocText("ChartF-Y2_Axis") + ".");
		y2pane.add(y2AxisButton);
		this.y2AxisDialogActionListener = new AxisDialogActionListener();
		// The Y2 listener is separate so that the secondary value axis can be handled apart from
		// Y.
		y2AxisButton.addActionListener(this.y2AxisDialogActionListener);
	}

	// frmod 载入数据
	public void populate(StockChartStyle stockChartStyle) {
		// stockChartStyle is dereferenced directly, so it must not be null; the getters' results
		// are passed on unchecked.
		xAxisDialogActionListener.setAxis(stockChartStyle.getXAxis());
		yAxisDialogActionListener.setAxis(stockChartStyle.getYAxis());
		y2AxisDialogActionListener.setAxis(stockChartStyle.getY2Axis());
	}
}

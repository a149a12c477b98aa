/*
 * Assembles the axis editor as four tabs: attributes (line color and tick mark type), labels,
 * number format and title. populate first installs a label pane that matches the axis class, then
 * fills every tab. update reads every tab back into the given Axis. The label tab is an empty
 * panel until populate runs, so populate must come before update. The nested AttributesPane
 * converts between the four tick radio buttons and the integer tick mark codes 0 to 3.
 */
package com.fr.design.gui2.chart;

import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;
import com.fr.chart.axis.Axis;
import com.fr.chart.axis.ValueAxis;
import com.fr.dialog.core.BasePane;
import com.fr.dialog.core.ColorSelectionPane;
import com.fr.dialog.core.FormatPane;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

/**
 * 图表坐标轴面板
 */
public class AxisPane extends BasePane {
	// frmod 属性面板
	private AttributesPane attributesPane;
	// frmod 坐标轴附属部分面板
	private JPanel axisPanel;
	// frmod 坐标轴标签
	private AxisLabelPane axisLabelPane;
	// frmod 数字格式面板
	private FormatPane formatPane;
	// frmod 坐标轴标题面板
	private TitlePane titlePane;

	public AxisPane() {
		initComponents();
	}

	protected void initComponents() {
		this.setLayout(LayoutFactory.createBorderLayout());

		JPanel centerPane = createCenterPane();
		centerPane.setLayout(LayoutFactory.createBorderLayout());

		JTabbedPane centerTabbedpPane = new JTabbedPane();
		centerPane.add(centerTabbedpPane);
		centerTabbedpPane.setTabPlacement(JTabbedPane.TOP);

		attributesPane = new AttributesPane(this);
		centerTabbedpPane.addTab(Inter.getLocText("Attribute"), attributesPane);

		// Placeholder container; its content is replaced on each populate by applyAxisLabelPane.
		axisPanel = new JPanel();
		centerTabbedpPane.addTab(Inter.getLocText("Label"), axisPanel);
		
		formatPane = new FormatPane();
		centerTabbedpPane.addTab(Inter.getLocText("Format"), formatPane);
		
		titlePane = new TitlePane();
		centerTabbedpPane.addTab(Inter.getLocText("ChartF-Title"), titlePane);
	}

	// 初始化属性面板
	public void populate(Axis axis) {
		if (axis == null) {
			return;
		}
		//frmod 应用坐标轴标签面板
		applyAxisLabelPane(axis);
		attributesPane.populate(axis);
		axisLabelPane.populate(axis);
		formatPane.populate(axis.getLabelFormat());
		titlePane.populate(axis.getTitle());
	}
	
	/**
	 * 判断坐标轴标签属性面板为数值坐标轴面板ValueAxisLabelPane,还是普通坐标轴面板AxisLabelPane
	 * @param axis 坐标轴
	 */
	private void applyAxisLabelPane(Axis axis) {
		// A ValueAxis gets the ValueAxisLabelPane subclass; any other axis gets the plain label
		// pane. A new pane is created on every call, so earlier edits on the old pane are dropped.
		if(axis instanceof ValueAxis) {
			axisLabelPane = new ValueAxisLabelPane();
		} else {
			axisLabelPane = new AxisLabelPane();
		}
		axisPanel.removeAll();
		axisPanel.add(axisLabelPane);
		// validate and repaint are needed after removeAll and add so the visible tab lays out and
		// shows the new pane.
		axisPanel.validate();
		axisPanel.repaint();
	}

	// 从JPanel 中更新数据
	public void update(Axis axis) {
		if (axis == null) {
			return;
		}

		attributesPane.update(axis);
		// Writes through the label pane chosen by the last populate, so the axis should be the
		// same kind as the one populated.
		axisLabelPane.update(axis);
		axis.setLabelFormat(formatPane.update());
		axis.setTitle(titlePane.update());
	}

	// 属性面板
	static class AttributesPane extends BasePane {
		// frmod 坐标轴颜色组件
		private ColorSelectionPane axisLineColorColorSelectionPane;
		// frmod 无刻度类型
		private JRadioButton noneRadioButton;
		// frmod 外部刻度类型 outside
		private JRadioButton outsideRadioButton;
		// frmod 内部刻度类型 inside
		private JRadioButton insideRadioButton;
		// frmod 交叉刻度类型 cross
		private JRadioButton crossRadioButton;
		private final AxisPane axisPane;

		public AttributesPane(AxisPane axisPane) {
			this.axisPane = axisPane;
			initComponents();
		}

		// frmod 初始化组件
		@Override
		protected void initComponents() {
			this.setLayout(LayoutFactory.createBorderLayout());

			JPanel mainJPanel = createNorthPane();
			mainJPanel.setLayout(new BoxLayout(mainJPanel, BoxLayout.Y_AXIS));

			JPanel lineStylePane = new JPanel();
			mainJPanel.add(lineStylePane);
			// 标题
			lineStylePane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Inter.getLocText("Border")));
			lineStylePane.setLayout(new GridLayout(1, 2));

			axisLineColorColorSelectionPane = new ColorSelectionPane(120);
			lineStylePane.add(createCenterFlowPane(Inter.getLocText("Color") + ":", axisLineColorColorSelectionPane));

			
			// frmod 刻度线类型
			JPanel scaleTypePane = new JPanel();
			mainJPanel.add(scaleTypePane);
			scaleTypePane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Inter.getLocText("ChartF-Tick_Marker_Type")));
			// 1 行 4 列
			scaleTypePane.setLayout(new GridLayout(1, 4));
			// 4个刻度类型
			noneRadioButton = new JRadioButton(Inter.getLocText("None"));
			outsideRadioButton = new JRadioButton(Inter.getLocText("ChartF-Outside"));
			insideRadioButton = new JRadioButton(Inter.getLocText("Inside"));
			crossRadioButton = new JRadioButton(Inter.getLocText("ChartF-Cross"));
			ButtonGroup group = new ButtonGroup();
			group.add(noneRadioButton);
			group.add(outsideRadioButton);
			group.add(insideRadioButton);
			group.add(crossRadioButton);

			// 选中内部刻度类型
			insideRadioButton.setSelected(true);
			scaleTypePane.add(createCenterFlowPane(noneRadioButton));
			scaleTypePane.add(createCenterFlowPane(outsideRadioButton));
			scaleTypePane.add(createCenterFlowPane(insideRadioButton));
			scaleTypePane.add(createCenterFlowPane(crossRadioButton));
		}
		// frmod 将组件放入居中的流式布局面板
		private JPanel createCenterFlowPane(JComponent component) {
			// A null label makes the two-argument overload skip the JLabel.
			return createCenterFlowPane(null, component);
		}
		// frmod 加上说明文本
		private JPanel createCenterFlowPane(String label, JComponent component) {
			JPanel panel = new JPanel();
			panel.setLayout(new FlowLayout(FlowLayout.CENTER));
			// A label is added only when it is non-null and non-empty.
			if (label != null && label.length() > 0) {
				panel.add(new JLabel(label));
			}
			panel.add(component);
			return panel;
		}

		// frmod 载入
		public void populate(Axis axis) {
			if (axis == null) {
				return;
			}

			axisLineColorColorSelectionPane.setColor(axis.getAxisLineColor());
			int type = axis.getTickMarkType();
			// The codes do not follow the button order: 0 is none, 1 is inside, 2 is outside and 3
			// is cross.
			if (type == 0) {
				// 不显示刻度
				noneRadioButton.setSelected(true);
			} else if (type == 2) {
				// 外部刻度
				outsideRadioButton.setSelected(true);
			} else if (type == 1) {
				// 内部刻度
				insideRadioButton.setSelected(true);
			} else if (type == 3) {
				// 交叉刻度
				crossRadioButton.setSelected(true);
			}
		}

		// frmod 更新
		public void update(Axis axis) {
			if (axis == null) {
				return;
			}
			axis.setAxisLineColor(axisLineColorColorSelectionPane.getColor());
			// Reverses the populate mapping; the button group always has exactly one button
			// selected, so one tick code is always written.
			if (this.noneRadioButton.isSelected()) {
				axis.setTickMarkType(0);
			} else if (this.outsideRadioButton.isSelected()) {
				axis.setTickMarkType(2);
			} else if (this.insideRadioButton.isSelected()) {
				axis.setTickMarkType(1);
			} else if (this.crossRadioButton.isSelected()) {
				axis.setTickMarkType(3);
			}
		}
	}
}

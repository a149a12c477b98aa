/*
 * Edits a single Axis through three tabs: line colour and tick-mark type, labels, and label
 * format. populate copies the axis into each tab, and update copies the tab values back into the
 * same Axis object, in the same order. Neither method keeps the axis. Both return at once on null,
 * so a missing axis leaves the controls and the axis untouched.
 */
package com.fr.design.gui2.chart;

import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;
import com.fr.chart.axis.Axis;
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

public class RadarAxisPane extends BasePane {
	private AttributesPane attributesPane;
	private AxisLabelPane axisLabelPane;
	private FormatPane formatPane;

	/**
	 * 构造函数 
	 */
	public RadarAxisPane() {
		initComponents();
	}

	/**
	 * 初始化组件 
	 */
	protected void initComponents() {
		this.setLayout(LayoutFactory.createBorderLayout());

		JPanel centerPane = this.createCenterPane();
		centerPane.setLayout(LayoutFactory.createBorderLayout());
		JTabbedPane tabbedPane = new JTabbedPane();
		centerPane.add(tabbedPane);

		// Puts the tabs along the left edge, so the three tab titles stack vertically beside the
		// content.
		tabbedPane.setTabPlacement(JTabbedPane.LEFT);

		// The attributes tab receives this outer pane as a constructor argument and stores it in a
		// final field.
		this.attributesPane = new AttributesPane(this);		
		tabbedPane.addTab(Inter.getLocText("Attribute"), this.attributesPane);
		axisLabelPane = new AxisLabelPane();
		tabbedPane.addTab(Inter.getLocText("Label"), this.axisLabelPane);
		formatPane = new FormatPane();
		tabbedPane.addTab(Inter.getLocText("Format"), this.formatPane);
	}
	
	/**
	 *	用坐标轴填充面板
	 * @param axis 坐标轴
	 */
	public void populate(Axis axis) {
		// A null axis returns before any tab is touched, so the controls keep whatever they showed
		// before.
		if (axis == null) {
			return;
		}		

		this.attributesPane.populate(axis);
		this.axisLabelPane.populate(axis);   	
		// The format tab works on the axis's label format rather than on the Axis itself.
		this.formatPane.populate(axis.getLabelFormat());
	}
	
	
	/**
	 * 更新坐标轴
	 *  @param axis 坐标轴
	 */
	public void update(Axis axis) {
		if (axis == null) {
			return;
		}
		
		attributesPane.update(axis);
		axisLabelPane.update(axis);
		// The format tab builds the format from its own controls and hands it back; it is then set
		// on the axis as the new label format.
		axis.setLabelFormat(formatPane.update());
	}

	/**
	 * 属性面板
	 *
	 *
	 */
	static class AttributesPane extends BasePane {
		/**
		 * Border colour of the axis line, copied directly to and from
		 * Axis.getAxisLineColor/setAxisLineColor.
		 */
		private ColorSelectionPane axisLineColorColorSelectionPane;
		private JRadioButton noneRadioButton;
		private JRadioButton outsideRadioButton;
		private JRadioButton insideRadioButton;
		private JRadioButton crossRadioButton;
		private final RadarAxisPane radarAxisPane;
		/**
		 * 构造函数 
		 */
		public AttributesPane(RadarAxisPane radarAxisPane) {
			this.radarAxisPane = radarAxisPane;
			initComponents();
		}

		/**
		 * 初始化组件 
		 */
		protected void initComponents() {
			this.setLayout(LayoutFactory.createBorderLayout());
			JPanel northPane = this.createNorthPane();			
			northPane.setLayout(new BoxLayout(northPane, BoxLayout.Y_AXIS));		

			JPanel borderPane = new JPanel();
			northPane.add(borderPane);
			borderPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
					Inter.getLocText("Border")));
			borderPane.setLayout(new GridLayout(1, 2));
			
			// 120 is passed straight to ColorSelectionPane.
			this.axisLineColorColorSelectionPane = new ColorSelectionPane(120);
			borderPane.add(this.createCenterFlowPane(Inter.getLocText("Color") + ":",
					this.axisLineColorColorSelectionPane));
			
			JPanel tickPane = new JPanel();
			northPane.add(tickPane);
			tickPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
					Inter.getLocText("ChartF-Tick_Marker_Type")));
			tickPane.setLayout(new GridLayout(1, 4));
			
			this.noneRadioButton = new JRadioButton(Inter.getLocText("None"));
			this.outsideRadioButton = new JRadioButton(Inter.getLocText("ChartF-Outside"));
			this.insideRadioButton = new JRadioButton(Inter.getLocText("Inside"));
			this.crossRadioButton = new JRadioButton(Inter.getLocText("ChartF-Cross"));
			ButtonGroup group = new ButtonGroup();
			group.add(this.noneRadioButton);
			group.add(this.outsideRadioButton);
			group.add(this.insideRadioButton);
			group.add(this.crossRadioButton);
			// Inside is preselected and the four buttons share a ButtonGroup, so exactly one tick
			// type is always selected and update always writes a value.
			this.insideRadioButton.setSelected(true);			
			tickPane.add(this.noneRadioButton);
			tickPane.add(this.outsideRadioButton);
			tickPane.add(this.insideRadioButton);
			tickPane.add(this.crossRadioButton);
		}
		
		/**
		 * 创建带名字的居中的FlowLayout面板
		 * @param labelName 名字
		 * @param component 组件，默认是居中，向右流式排列。
		 * @return 返回面板。
		 */
		private JPanel createCenterFlowPane(String labelName, JComponent component) {
			JPanel centerStlyePane = new JPanel();		
			centerStlyePane.setLayout(new FlowLayout(FlowLayout.CENTER));
			// A null or empty label adds no JLabel, so the component is centred alone.
			if (labelName != null && labelName.length() > 0) {
				centerStlyePane.add(new JLabel(labelName));
			}
			centerStlyePane.add(component);
			return centerStlyePane;
		}
		
		/**
		 * 用坐标轴填充面板
		 *  @param axis 坐标轴
		 */
		public void populate(Axis axis) {
			if (axis == null) {
				return;
			}
			
			this.axisLineColorColorSelectionPane.setColor(axis.getAxisLineColor());
			// 刻度线类型: 0 无, 1 内部, 2 外部, 3 交叉
			int tickMarkType = axis.getTickMarkType();
			// Any value other than 0 to 3 changes no button, so the previous selection stays:
			// Inside on a fresh pane, otherwise the last populated type.
			if (tickMarkType == 0) {
				this.noneRadioButton.setSelected(true);
			} else if (tickMarkType == 2) {
				this.outsideRadioButton.setSelected(true);
			} else if (tickMarkType == 1) {
				this.insideRadioButton.setSelected(true);
			} else if (tickMarkType == 3) {
				this.crossRadioButton.setSelected(true);
			}			
		}
		
		/**
		 * 更新坐标轴
		 * @param axis 坐标轴
		 */
		public void update(Axis axis) {
			if (axis == null) {
				return;
			}
			
			axis.setAxisLineColor(this.axisLineColorColorSelectionPane.getColor());
			// Writes back the same numbering that populate reads; for example, Outside selected
			// stores 2.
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

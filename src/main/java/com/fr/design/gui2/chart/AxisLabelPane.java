/*
 * Builds the editor for an axis's label settings: a visibility check box above a tabbed pane with
 * an attributes tab (stagger, vertical text, rotation, label count) and a font tab. populate
 * copies an Axis into the controls and update writes them back to an Axis. Vertical text and
 * rotation exclude each other: while vertical text is on, the rotation spinner is disabled and 0
 * is stored. Subclasses can override initComponents and add tabs through centerTabbedPane.
 */
package com.fr.design.gui2.chart;

import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;
import com.fr.chart.axis.Axis;
import com.fr.dialog.core.BasePane;
import com.fr.dialog.core.FRFontPane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;

/**
 * 坐标轴标签面板
 */
public class AxisLabelPane extends BasePane {
	/**
	 * Mirrors the axis's label visibility in populate and update.
	 */
	private JCheckBox isVisibleCheckBox;
	// frmod 选项卡
	protected JTabbedPane centerTabbedPane;
	// frmod 交错标签复选框
	private JCheckBox isStaggerCheckBox;
	// frmod 垂直文字复选框
	private JCheckBox isVerticalTextCheckBox;
	// frmod 标签旋转数字框
	private JSpinner rotationSpinner;
	// frmod 标签个数数字框
	private JSpinner labelNumSpinner;
	// frmod 标签字体面板
	private FRFontPane frFontPane;

	public AxisLabelPane() {
		// initComponents is overridable, so a subclass override runs here, before that subclass's
		// own field initializers.
		initComponents();
	}

	protected void initComponents() {
		this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this.setLayout(LayoutFactory.createBorderLayout());
		
		JPanel centerPane = createCenterPane();
		centerPane.setLayout(LayoutFactory.createBorderLayout());
		JPanel visiblePanel = new JPanel();
		centerPane.add(visiblePanel, BorderLayout.NORTH);
		visiblePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 5));
		// Sits above the tabs so visibility can be toggled whichever tab is showing.
		isVisibleCheckBox = new JCheckBox(Inter.getLocText("Visibility") + ".");
		visiblePanel.add(isVisibleCheckBox);

		// frmod 构造选项卡
		centerTabbedPane = new JTabbedPane();
		centerPane.add(centerTabbedPane, BorderLayout.CENTER);

		// frmod 字体面板
		this.frFontPane = new FRFontPane();

		// frmod 属性面板
		JPanel drawPanel = new JPanel();
		drawPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 5));

		// frmod 交错复选框
		this.isStaggerCheckBox = new JCheckBox(Inter.getLocText("ChartF-Stagger"));
		drawPanel.add(this.isStaggerCheckBox);
		// frmod 垂直文字复选框
		this.isVerticalTextCheckBox = new JCheckBox(Inter.getLocText("StyleAlignment-Vertical_Text"), false);
		drawPanel.add(this.isVerticalTextCheckBox);
		// Keeps the rotation spinner disabled exactly while vertical text is selected; populate
		// repeats this by hand because setSelected does not fire action events.
		this.isVerticalTextCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (AxisLabelPane.this.isVerticalTextCheckBox.isSelected()) {
					rotationSpinner.setEnabled(false);
				} else {
					rotationSpinner.setEnabled(true);
				}
			}
		});
		// frmod 标签旋转
		JPanel rotationPane = new JPanel();
		drawPanel.add(rotationPane);
		rotationPane.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 5));
		rotationPane.add(new JLabel(Inter.getLocText("Rotation") + ":"));
		// The default number model starts at 0 with no bounds and step 1, so any integer rotation
		// can be entered.
		this.rotationSpinner = new JSpinner(new SpinnerNumberModel());
		((JSpinner.DefaultEditor) this.rotationSpinner.getEditor()).getTextField()
				.setColumns(2);
		rotationPane.add(rotationSpinner);
		// frmod 标签个数
		JPanel labelNumPane = new JPanel();
		drawPanel.add(labelNumPane);
		labelNumPane.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 5));
		labelNumPane.add(new JLabel(Inter.getLocText("ChartF-Label_Count") + ":"));
		// 标签个数数字框的4个属性
		int defaultValue = 2;
		// The lower bound is -1 rather than 0 because -1 stands for "all" labels, as the hint
		// label below says; the range is -1 to 999, starting at 2.
		int min = -1;
		int max = 999;
		int step = 1;
		this.labelNumSpinner = new JSpinner(new SpinnerNumberModel(defaultValue, min, max, step));
		((JSpinner.DefaultEditor) this.labelNumSpinner.getEditor()).getTextField().setColumns(3);
		labelNumPane.add(labelNumSpinner);
		// Builds the hint text from localized words around a literal "-1".
		labelNumPane.add(new JLabel("(\"-1\"" + Inter.getLocText("Means")+" "+ Inter.getLocText("All") +")"));

		// 添加选项卡
		centerTabbedPane.addTab(Inter.getLocText("Attributes"), drawPanel);
		centerTabbedPane.addTab(Inter.getLocText("FRFont"), this.frFontPane);
	}
	
	public void populate(Axis axis) {
		if (axis == null) {
			return;
		}

		isVisibleCheckBox.setSelected(axis.isLabelVisible());
		isStaggerCheckBox.setSelected(axis.isStagger());
		// Only the value 1 counts as vertical text; any other value is shown as horizontal with
		// its stored rotation.
		if (axis.getIsVerticalText() == 1) {
			// 垂直文本
			isVerticalTextCheckBox.setSelected(true);
			rotationSpinner.setEnabled(false);
			// The stored rotation is not shown in vertical mode, and update then writes 0, so a
			// saved rotation is lost after a round trip.
			rotationSpinner.setValue(new Integer(0));
			labelNumSpinner.setValue(new Integer(axis.getLabelNumber()));
		} else {
			// 单个文本
			isVerticalTextCheckBox.setSelected(false);
			rotationSpinner.setEnabled(true);
			rotationSpinner.setValue(new Integer(axis.getLabelRotation()));
			labelNumSpinner.setValue(new Integer(axis.getLabelNumber()));
		}

		frFontPane.populate(axis.getLabelFont());
	}

	public void update(Axis axis) {
		if (axis == null) {
			return;
		}

		axis.setLabelVisible(isVisibleCheckBox.isSelected());
		axis.setIsStagger(isStaggerCheckBox.isSelected());
		if (this.isVerticalTextCheckBox.isSelected()) {
			// 垂直文本
			axis.setIsVerticalText(1);
			axis.setLabelRotation(0);
			// The cast holds because the model was built from int arguments, so it yields Integer
			// values.
			axis.setLabelNumber(((Integer) this.labelNumSpinner.getValue()).intValue());
		} else {
			// 单个文本
			axis.setIsVerticalText(0);
			axis.setLabelRotation(((Integer) this.rotationSpinner.getValue()).intValue());
			axis.setLabelNumber(((Integer) this.labelNumSpinner.getValue()).intValue());
		}

		axis.setLabelFont(this.frFontPane.update());
	}
}

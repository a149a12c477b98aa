/*
 * Edits the left-parent and up-parent settings of a cell's expansion attributes with two identical
 * groups of controls. In each group a checkbox switches a card pane between a note that the child
 * follows its parent and a pair of radio buttons choosing either the default parent cell or a
 * custom one typed into a column-row editor. populate copies a CellExpandAttr into the controls
 * and update writes them back. checkEnabled runs after every checkbox, radio or populate change
 * and enables each custom editor only while its checkbox and its custom radio are both selected.
 * Between populate and update, all state lives in the widgets themselves.
 */
package com.fr.design.core;

import com.fr.base.BaseUtils;
import com.fr.base.ColumnRow;
import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.report.cellElement.CellExpandAttr;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * 扩展属性编辑面板, 设置单元格的左父格和上父格.
 */
public class ConditionParentPane extends JPanel {
	/**
	 * Left-parent controls: the checkbox says whether a left parent exists, and the two grouped
	 * radio buttons choose between the default cell, shown as text in the label, and a cell
	 * entered in the column-row pane.
	 */
	private JRadioButton defaultLeftParentRadioButton;
	private JLabel defaultLeftParentLabel;
	private JCheckBox hasLeftParentCheckBox;
	private JRadioButton customLeftParentRadioButton;
	private ColumnRowPane customLeftParentColumnRowPane;
	
	/**
	 * Up-parent controls, built and used the same way as the left-parent set.
	 */
	private JRadioButton defaultUpParentRadioButton;
	private JLabel defaultUpParentLabel;
	private JCheckBox hasUpParentCheckBox;
	private JRadioButton customUpParentRadioButton;
	private ColumnRowPane customUpParentColumnRowPane;
	
	/**
	 * Four spaces used as label text to indent the checkbox and card panes from the titled border.
	 */
	private String inset = "    ";
	
	public ConditionParentPane() {
		// 创建界面并初始化状态.
		this.initComponents();
	}

	/*
	 * 初始化组件布局.
	 */
	public void initComponents() {
		this.setLayout(new BorderLayout(4, 4));
		
		JPanel parentsPane = new JPanel();
		this.add(parentsPane, BorderLayout.CENTER);
		parentsPane.setLayout(new BoxLayout(parentsPane, BoxLayout.Y_AXIS));
		
		// 左父格
		JPanel leftParentPane = new JPanel();
		parentsPane.add(leftParentPane);
		leftParentPane.setLayout(new BorderLayout(0, 0));
		leftParentPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("ExpandD-Left_Father_Cell")));
		// 选项内容面板
		JPanel leftContentPane = new JPanel();
		leftParentPane.add(leftContentPane, BorderLayout.CENTER);
		leftContentPane.setLayout(new BorderLayout(1, 2));
		// 是否有左父格选项
		hasLeftParentCheckBox = new JCheckBox(Inter.getLocText("BindColumn-Have_Left_Parent_Cell"));
		leftContentPane.add(GUICoreUtils.createFlowPane(
				   new JComponent[] {
						new JLabel(this.inset),
						hasLeftParentCheckBox,
				   }, FlowLayout.CENTER
				), BorderLayout.WEST);
		// Two cards go here: "None" shows a note that the child cell follows its parent, and
		// "Have" holds the default and custom choices; the checkbox decides which one shows.
		final JPanel cardPane = new JPanel();
		leftContentPane.add(GUICoreUtils.createFlowPane(
				   new JComponent[] {
						new JLabel(this.inset),
						cardPane,
				   }, FlowLayout.LEFT
				), BorderLayout.CENTER);
		// Fires only when the checkbox state actually changes. On selection it also picks the
		// default radio unless custom is already picked, because a ButtonGroup starts with nothing
		// selected and the "Have" card would otherwise show no choice.
		this.hasLeftParentCheckBox.addItemListener(new ItemListener() {								
			public void itemStateChanged(ItemEvent e) {
				boolean isSelected = hasLeftParentCheckBox.isSelected();
				
				CardLayout layout = (CardLayout)cardPane.getLayout();														
				if (!isSelected) {
					layout.show(cardPane, "None");
				} else if (isSelected) {
					// 选中左父格, 则设置默认父格选项.									
					layout.show(cardPane, "Have");
					if (!customLeftParentRadioButton.isSelected())
						defaultLeftParentRadioButton.setSelected(true);
				}
				checkEnabled();
			}
		});
		// The listener above reads this layout only when it fires, so setting it here is in time.
		// CardLayout first shows the first card added, "None", which matches the initially
		// unchecked box.
		cardPane.setLayout(new CardLayout());
		cardPane.add(GUICoreUtils.createFlowPane(
				   new JLabel(Inter.getLocText("ExpandD-Child_Cell_Follows_Father_Cell_to_Expand")), FlowLayout.LEFT
				), "None");
		// 有左父格选项内容面板
		JPanel leftHavePane = new JPanel();
		cardPane.add(leftHavePane, "Have");
		leftHavePane.setLayout(new BorderLayout(2, 2));
		// 默认左父格
		JPanel leftDefaultPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 0));
		leftHavePane.add(leftDefaultPane, BorderLayout.WEST);
		defaultLeftParentRadioButton = new JRadioButton(Inter.getLocText("Default"));
		// Both left radios share one listener that only re-runs checkEnabled, so switching between
		// default and custom toggles the custom pane.
		defaultLeftParentRadioButton.addActionListener(leftParentRadionAction);
		leftDefaultPane.add(defaultLeftParentRadioButton);
		defaultLeftParentLabel = new JLabel();
		leftDefaultPane.add(defaultLeftParentLabel);
		// 自定义左父格
		JPanel leftCustomPane = new JPanel(new FlowLayout(FlowLayout.CENTER, 1, 0));
		leftHavePane.add(leftCustomPane, BorderLayout.CENTER);
		customLeftParentRadioButton = new JRadioButton(Inter.getLocText("Custom"));
		customLeftParentRadioButton.addActionListener(leftParentRadionAction);
		leftCustomPane.add(customLeftParentRadioButton);
		customLeftParentColumnRowPane = new ColumnRowPane(false);
		leftCustomPane.add(customLeftParentColumnRowPane);
		// 对左单选按钮分组
		ButtonGroup leftButtonGroup = new ButtonGroup();
		leftButtonGroup.add(this.customLeftParentRadioButton);
		leftButtonGroup.add(this.defaultLeftParentRadioButton);
		
		// 上父格
		JPanel upParentPane = new JPanel();
		parentsPane.add(upParentPane);
		upParentPane.setLayout(new BorderLayout(0, 0));
		upParentPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("ExpandD-Up_Father_Cell")));
		// 选项内容面板.
		JPanel upContentPane = new JPanel();
		upParentPane.add(upContentPane, BorderLayout.CENTER);
		upContentPane.setLayout(new BorderLayout(1, 2));
		// 是否有上父格选项
		hasUpParentCheckBox = new JCheckBox(Inter.getLocText("BindColumn-Have_Up_Parent_Cell"));
		upContentPane.add(GUICoreUtils.createFlowPane(
				   new JComponent[] {
						new JLabel(this.inset),
						hasUpParentCheckBox,
				   }, FlowLayout.CENTER
				), BorderLayout.WEST);
		final JPanel upCardPane = new JPanel();
		upContentPane.add(GUICoreUtils.createFlowPane(
				   new JComponent[] {
						new JLabel(this.inset),
						upCardPane,
				   }, FlowLayout.LEFT
				), BorderLayout.CENTER);
		// Same behaviour as the left-parent listener, applied to the up-parent controls.
		this.hasUpParentCheckBox.addItemListener(new ItemListener() {														
			public void itemStateChanged(ItemEvent e) {
				boolean isSelected = hasUpParentCheckBox.isSelected();
				
				CardLayout layout = (CardLayout)upCardPane.getLayout();														
				if (!isSelected) {
					layout.show(upCardPane, "None");
				} else if (isSelected) {
					// 选中上父格, 则设置默认父格选项.									
					layout.show(upCardPane, "Have");
					if (!customUpParentRadioButton.isSelected())
						defaultUpParentRadioButton.setSelected(true);
				}
				checkEnabled();
			}
		});
		upCardPane.setLayout(new CardLayout());
		upCardPane.add(GUICoreUtils.createFlowPane(
				   new JLabel(Inter.getLocText("ExpandD-Child_Cell_Follows_Father_Cell_to_Expand")), FlowLayout.LEFT
				), "None");
		// 有上父格选项内容面板
		JPanel upHavePane = new JPanel();
		upCardPane.add(upHavePane, "Have");
		upHavePane.setLayout(new BorderLayout(2, 2));
		// 默认上父格
		JPanel upDefaultPane = new JPanel(new FlowLayout(FlowLayout.CENTER, 1, 0));
		upHavePane.add(upDefaultPane, BorderLayout.WEST);
		defaultUpParentRadioButton = new JRadioButton(Inter.getLocText("Default"));
		defaultUpParentRadioButton.addActionListener(upParentRadionAction);
		upDefaultPane.add(defaultUpParentRadioButton);
		defaultUpParentLabel = new JLabel();
		upDefaultPane.add(defaultUpParentLabel);
		// 自定义上父格
		JPanel upCustomPane = new JPanel(new FlowLayout(FlowLayout.CENTER, 1, 0));
		upHavePane.add(upCustomPane, BorderLayout.CENTER);
		customUpParentRadioButton = new JRadioButton(Inter.getLocText("Custom"));
		customUpParentRadioButton.addActionListener(upParentRadionAction);
		upCustomPane.add(customUpParentRadioButton);
		customUpParentColumnRowPane = new ColumnRowPane(false);
		upCustomPane.add(customUpParentColumnRowPane);
		// 对上单选按钮分组
		ButtonGroup upButtonGroup = new ButtonGroup();
		upButtonGroup.add(this.customUpParentRadioButton);
		upButtonGroup.add(this.defaultUpParentRadioButton);
		
		// The initial pass disables both custom panes, since neither checkbox is selected yet.
		this.checkEnabled();
	}
	
	/*
	 * 响应左单选按钮事件
	 */
	ActionListener leftParentRadionAction = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			checkEnabled(); // 设置输入组件状态			
		}
	};
	
	/*
	 * 响应上单选按钮事件
	 */
	ActionListener upParentRadionAction = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			checkEnabled(); // 设置输入组件状态			
		}
	};
	
	/*
	 * 根据操作, 设置输入组件状态
	 */
	private void checkEnabled() {
		GUICoreUtils.setEnabled(this.customLeftParentColumnRowPane, false);
		GUICoreUtils.setEnabled(this.customUpParentColumnRowPane, false);
		// 左父格
		if (this.hasLeftParentCheckBox.isSelected() && this.customLeftParentRadioButton.isSelected()) {
			GUICoreUtils.setEnabled(this.customLeftParentColumnRowPane, true);
		}
		// 上父格
		if (this.hasUpParentCheckBox.isSelected() && this.customUpParentRadioButton.isSelected()) {
			GUICoreUtils.setEnabled(this.customUpParentColumnRowPane, true);
		}
	}
	
	
	/**
	 * 需要编辑的扩展属性
	 * @param expandAttr
	 */
	public void populate(CellExpandAttr expandAttr) {
		// 若为null, 设置一个默认值
		if (expandAttr == null)
			expandAttr = new CellExpandAttr();
		
		// 左父格
		ColumnRow leftColumnRow = expandAttr.getLeftParentColumnRow();
		// Three cases: a default flag of true selects the checkbox and the default radio and shows
		// the stored cell, if any, as text; a false flag with a cell selects the custom radio and
		// loads that cell into the editor; otherwise the checkbox is cleared.
		if (expandAttr.isLeftParentDefault()) { // 默认左父格
			this.hasLeftParentCheckBox.setSelected(true);
			// If the stored cell is null, the label is cleared.
			this.defaultLeftParentRadioButton.setSelected(true);
			// 左父格单元格描述字符串
			if (leftColumnRow != null)
				this.defaultLeftParentLabel.setText(BaseUtils.convertColumnRowToCellString(leftColumnRow));
			else
				this.defaultLeftParentLabel.setText("");
		} else if (leftColumnRow != null) { // 自定义左父格
			this.hasLeftParentCheckBox.setSelected(true);
			// This must come after the checkbox call, because selecting the checkbox can pick the
			// default radio through its listener, and this line then replaces that choice.
			this.customLeftParentRadioButton.setSelected(true);
			// 父格列行控件
			this.customLeftParentColumnRowPane.populate(leftColumnRow);
		} else { // 没有左父格
			// Unchecking shows the "None" card through the listener. The radios and custom pane
			// keep their contents, so checking the box again restores the earlier custom choice.
			this.hasLeftParentCheckBox.setSelected(false);
		}
		
		// 上父格
		ColumnRow upColumnRow = expandAttr.getUpParentColumnRow();
		// Mirrors the left-parent logic for the up parent, with the same ordering requirement
		// between checkbox and radio.
		if (expandAttr.isUpParentDefault()) { // 默认上父格
			this.hasUpParentCheckBox.setSelected(true);
			this.defaultUpParentRadioButton.setSelected(true);
			// 上父格单元格描述字符串
			if (upColumnRow != null)
				this.defaultUpParentLabel.setText(BaseUtils.convertColumnRowToCellString(upColumnRow));
			else
				this.defaultUpParentLabel.setText("");
		} else if (upColumnRow != null) { // 自定义上父格
			this.hasUpParentCheckBox.setSelected(true);
			this.customUpParentRadioButton.setSelected(true);
			// 父格列行控件
			this.customUpParentColumnRowPane.populate(upColumnRow);
		} else { // 没有上父格
			this.hasUpParentCheckBox.setSelected(false);
		}
		
		// 根据条件设置控件状态
		this.checkEnabled();
	}
	
	/**
	 * 将编辑结果写入扩展属性
	 * @param expandAttr 扩展属性
	 */
	public void update(CellExpandAttr expandAttr) {
		// 若为null, 创建一个默认
		if (expandAttr == null)
			expandAttr = new CellExpandAttr();
		
		// 左父格
		if (!this.hasLeftParentCheckBox.isSelected()) { // 没有左父格
			expandAttr.setLeftParentDefault(false);
			expandAttr.setLeftParentColumnRow(null);
		} else if (this.defaultLeftParentRadioButton.isSelected()) { // 默认左父格
			expandAttr.setLeftParentDefault(true);
			expandAttr.setLeftParentColumnRow(null);
		} else {
			expandAttr.setLeftParentDefault(false); // 自定义左父格
			expandAttr.setLeftParentColumnRow(this.customLeftParentColumnRowPane.update());
		}
		
		// 上父格
		if (!this.hasUpParentCheckBox.isSelected()) { // 没有上父格
			expandAttr.setUpParentDefault(false);
			expandAttr.setUpParentColumnRow(null);
		} else if (this.defaultUpParentRadioButton.isSelected()) { // 默认上父格
			expandAttr.setUpParentDefault(true);
			expandAttr.setUpParentColumnRow(null);
		} else {
			expandAttr.setUpParentDefault(false); // 自定义上父格
			expandAttr.setUpParentColumnRow(this.customUpParentColumnRowPane.update());
		}
	}
}

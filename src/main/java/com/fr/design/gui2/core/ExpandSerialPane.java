/*
 * Panel for the numbering settings of a serial-number cell: number style, start and end number
 * lists, step, and increase or decrease. populate copies an ExpandSerial into the controls and
 * update writes them back into a given ExpandSerial. Both depend on the combo box item order, with
 * index 0 to 4 standing for ARABIA, CHINESE, BIGCHINESE, LETTER and BIGLETTER. The start and end
 * lists are kept as raw text and are neither parsed nor checked here.
 */
package com.fr.design.gui2.core;

import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;
import com.fr.report.painter.core.ExpandSerial;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * 扩展流水属性设置面板
 * 
 */
public class ExpandSerialPane extends JPanel {
	// 开始数字设置
	JTextField startNumberTextField = new JTextField(20);

	JComboBox startOpComboBox;

	JSpinner startOpValueSpinner;

	// 结束数字设置
	JTextField endNumberTextField = new JTextField(20);

	JComboBox endOpComboBox;

	JSpinner endOpValueSpinner;

	// 步长设置
	JSpinner stepSpinner;

	// 增长减少设置
	JRadioButton increaseRadioButton;

	JRadioButton decreaseRadioButton;

	// 编号类型设置
	JComboBox numberTypeComboBox;

	public ExpandSerialPane() {

		this.setLayout(LayoutFactory.createBorderLayout());

		this.setBorder(BorderFactory.createTitledBorder(Inter
				.getLocText("ExpandNumber-Serial")));

		// 主容器
		JPanel containerPane = new JPanel();
		containerPane.setLayout(new BoxLayout(containerPane, BoxLayout.Y_AXIS));
		// Placed at NORTH so the stacked rows keep their preferred height instead of stretching to
		// fill the panel.
		this.add(containerPane,BorderLayout.NORTH);

		// 编号类型设置
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		containerPane.add(panel);

		panel.add(new JLabel(Inter.getLocText("ExpandSerial-Number_Type") + ":  "));

		// The order of these five items is the index contract used by populate and update;
		// inserting or reordering items shifts every mapping.
		this.numberTypeComboBox = new JComboBox();
		this.numberTypeComboBox.addItem("1");
		this.numberTypeComboBox.addItem(Inter.getLocText("ExpandSerial-Chinese"));
		this.numberTypeComboBox.addItem(Inter
				.getLocText("ExpandSerial-Big_Chinese"));
		this.numberTypeComboBox.addItem("a");
		this.numberTypeComboBox.addItem("A");
		panel.add(this.numberTypeComboBox);

		// 起始数设置
		panel = new JPanel();
		containerPane.add(panel);
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		panel.add(new JLabel(Inter.getLocText("ExpandSerial-Start_Number_Set")
				+ ":"));

		panel.add(this.startNumberTextField);
		// The label only shows an example of the list syntax, comma-separated numbers and ranges;
		// nothing in this panel enforces it.
		panel.add(new JLabel(Inter.getLocText("Format") + ": 1,2-3,5,18"));

		// 结束数目设置
		panel = new JPanel();
		containerPane.add(panel);
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		panel
				.add(new JLabel(Inter.getLocText("ExpandSerial-End_Number_Set")
						+ ":"));
		panel.add(this.endNumberTextField);
		panel.add(new JLabel(Inter.getLocText("Format") + ": 1,2-3,5,18"));

		// 步长
		JPanel stepDirectionPane = new JPanel();
		stepDirectionPane.setLayout(new GridLayout(1, 2));
		containerPane.add(stepDirectionPane);
		JPanel stepPane = new JPanel();
		stepPane.setLayout(new FlowLayout(FlowLayout.LEFT));
		stepDirectionPane.add(stepPane);
		stepPane.add(new JLabel(Inter.getLocText("ExpandSerial-Step") + ":  "));
		// Starts at 1 with a minimum of 1 and no maximum, stepping by 1 from the arrows.
		this.stepSpinner = new JSpinner(new SpinnerNumberModel(
				new Integer(1), // initial value
				new Integer(1), // min
				null, // max
				new Integer(1))); // step
		this.stepSpinner.setSize(15, 15);
		stepPane.add(this.stepSpinner);

		// 递增还是递减
		JPanel directionPane = new JPanel();
		stepDirectionPane.add(directionPane);
		directionPane.setLayout(new GridLayout(1, 2));
		this.increaseRadioButton = new JRadioButton(Inter
				.getLocText("ExpandSerial-Increase"));
		this.decreaseRadioButton = new JRadioButton(Inter
				.getLocText("ExpandSerial-Decrease"));
		ButtonGroup bg = new ButtonGroup();
		bg.add(increaseRadioButton);
		bg.add(decreaseRadioButton);
		// Increase is the default choice until populate sets one.
		this.increaseRadioButton.setSelected(true);

		directionPane.add(this.increaseRadioButton);
		directionPane.add(this.decreaseRadioButton);
	}

	public void populate(ExpandSerial es) {
		// A null serial leaves every control as it is.
		if (es == null) {
			return;
		}
		// Any number type not matched below falls through to index 0, the ARABIA style.
		if (es.getNumberType() == ExpandSerial.CHINESE) { //小写中文数字
			numberTypeComboBox.setSelectedIndex(1);
		} else if (es.getNumberType() == ExpandSerial.BIGCHINESE) { //大写中文数字
			numberTypeComboBox.setSelectedIndex(2);
		} else if (es.getNumberType() == ExpandSerial.LETTER) { //小写英文
			numberTypeComboBox.setSelectedIndex(3);
		} else if (es.getNumberType() == ExpandSerial.BIGLETTER) { //大写英文
			numberTypeComboBox.setSelectedIndex(4);
		} else { // 数字
			numberTypeComboBox.setSelectedIndex(0);
		}

		String st = es.getStartNumberSerial();
		// A null start or end list clears the field, so text from an earlier populate is not left
		// behind.
		if (st != null) {
			this.startNumberTextField.setText(st);
		} else {
			this.startNumberTextField.setText("");
		}

		String se = es.getEndNumberSerial();
		if (se != null) {
			this.endNumberTextField.setText(se);
		} else {
			this.endNumberTextField.setText("");
		}

		int step = es.getStep();
		this.stepSpinner.setValue(new Integer(step));

		// 1 表示递减
		if (es.getOp() == 1) {
			// Only op 1 selects decrease; any other value shows increase.
			this.decreaseRadioButton.setSelected(true);
		} else {
			this.increaseRadioButton.setSelected(true);
		}
	}

	public void update(ExpandSerial expandSerial) {

		if (expandSerial == null) {
			expandSerial = new ExpandSerial();
		}

		// Indexes 0 to 4 map back to the constants populate reads; if nothing is selected no
		// number type is written.
		if (this.numberTypeComboBox.getSelectedIndex() == 0) { //数字
			expandSerial.setNumberType(ExpandSerial.ARABIA);
		} else if (this.numberTypeComboBox.getSelectedIndex() == 1) { //小写中文数字
			expandSerial.setNumberType(ExpandSerial.CHINESE);
		} else if (this.numberTypeComboBox.getSelectedIndex() == 2) { //大写中文数字
			expandSerial.setNumberType(ExpandSerial.BIGCHINESE);
		} else if (this.numberTypeComboBox.getSelectedIndex() == 3) { //小写英文
			expandSerial.setNumberType(ExpandSerial.LETTER);
		} else if (this.numberTypeComboBox.getSelectedIndex() == 4) { //大写英文
			expandSerial.setNumberType(ExpandSerial.BIGLETTER);
		}

		// Both lists are stored exactly as typed, empty text included.
		expandSerial.setStartNumberSerial(this.startNumberTextField.getText());

		expandSerial.setEndNumberSerial(this.endNumberTextField.getText());

		// The step comes from the string form of the spinner value, e.g. Integer 3 gives "3",
		// parsed back to 3.
		expandSerial.setStep(Integer.parseInt(this.stepSpinner.getValue()
				.toString()));

		// 0 递增, 1 递减
		if (this.increaseRadioButton.isSelected()) {
			expandSerial.setOp(0);
		} else {
			expandSerial.setOp(1);
		}
	}
}

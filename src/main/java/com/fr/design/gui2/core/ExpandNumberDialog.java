/*
 * Modal dialog for editing a serial-number cell: it gathers numbering settings, a value formula
 * and the cell's expansion attributes, and builds a new CellElement from them. populate copies an
 * existing cell into an ExpandSerialPane, the value text field, a ConditionParentPane and the two
 * nested radio panes, and those last three share one CellExpandAttr. update reads the same
 * controls back onto a fresh CellElement that holds a new ExpandSerial, so it reflects whatever is
 * on screen when it is called. The "..." button opens a FormulaDialog seeded from the text field
 * and writes the edited content back into that field.
 */
package com.fr.design.gui2.core;

import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.design.core.ConditionParentPane;
import com.fr.dialog.BaseDialog;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.painter.core.ExpandSerial;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class ExpandNumberDialog extends BaseDialog {

	/**
	 * Chooses the constructor by owner type: a Frame owner uses the Frame constructor, and any
	 * other window is cast to Dialog, so a window that is neither throws ClassCastException.
	 */
	public static ExpandNumberDialog showWindow(Window window, WorkSheet ws) {
		if (window instanceof Frame)
			return new ExpandNumberDialog((Frame) window, ws);

		return new ExpandNumberDialog((Dialog) window, ws);
	}

	/**
	 * The worksheet given at construction; its only use is as the context passed to the formula
	 * editor's populate.
	 */
	private Report report;

	private ExpandSerialPane expandSerialPane; // 流水属性设置

	/**
	 * Receives the same CellExpandAttr instance as directionPane and expandModePane in both
	 * populate and update.
	 */
	private ConditionParentPane cellExpandAttrPane;

	private DirectionPane directionPane;

	private ExpandModePane expandModePane;

	/**
	 * Holds the value formula without its first character, shown after a fixed "=" label; it
	 * starts as "$$$" and falls back to that when the formula editor returns content of one
	 * character or less.
	 */
	private JTextField valueField;

	protected ExpandNumberDialog(Frame owner, WorkSheet ws) {
		super(owner);
		this.report = ws;
		initComponents();
	}

	protected ExpandNumberDialog(Dialog owner, WorkSheet ws) {
		super(owner);
		this.report = ws;
		initComponents();
	}

	protected void initComponents() {
		super.initComponents();

		// The content pane is cast to JPanel and given a BorderLayout with a 4-pixel vertical gap:
		// all settings stack at NORTH, control buttons at SOUTH.
		JPanel contentPane = (JPanel) getContentPane();
		contentPane.setLayout(new BorderLayout(0, 4));

		JPanel cp = new JPanel();

		contentPane.add(cp, BorderLayout.NORTH);
		// The vertical BoxLayout stacks the serial pane, expansion-attribute pane, direction row,
		// mode row and value row top to bottom in the order they are added.
		cp.setLayout(new BoxLayout(cp, BoxLayout.Y_AXIS));

		expandSerialPane = new ExpandSerialPane();
		cp.add(expandSerialPane);

		cellExpandAttrPane = new ConditionParentPane();
		cp.add(cellExpandAttrPane);

		// 扩展方向
		directionPane = new DirectionPane(this);
		directionPane.setBorder(BorderFactory.createTitledBorder(Inter
				.getLocText("BindColumn-Expansion_Direction")));
		cp.add(directionPane);

		// 扩展方式
		expandModePane = new ExpandModePane(this);
		cp.add(expandModePane);
		expandModePane.setBorder(BorderFactory.createTitledBorder(Inter
				.getLocText("BindColumn-Expansion_Mode")));

		JPanel formulaPane = new JPanel();
		cp.add(formulaPane);

		formulaPane.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
		formulaPane.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 1));
		// This titled border replaces the empty border set on the line before.
		formulaPane.setBorder(BorderFactory.createTitledBorder(Inter
				.getLocText("BindColumn-Custom_Data_Appearance")));

		JLabel valueLabel = new JLabel(Inter.getLocText("Value") + ":");
		formulaPane.add(valueLabel);

		formulaPane.add(Box.createHorizontalStrut(2));

		JLabel label = new JLabel("=");
		label.setFont(new Font("Dialog", Font.BOLD, 12));
		formulaPane.add(label);

		valueField = new JTextField(36);
		formulaPane.add(valueField);
		valueField.setText("$$$");

		JButton btn = new JButton("...");
		formulaPane.add(btn);
		btn.setToolTipText(Inter.getLocText("Formula") + "...");
		// The button is 25 pixels wide and as tall as the text field's preferred height, so both
		// sit on the same row height.
		btn.setPreferredSize(new Dimension(25, valueField.getPreferredSize().height));
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Formula formula;
				String labelString = valueField.getText();
				// An empty field is opened in the editor as "$$$" rather than as an empty formula.
				if (labelString != null && labelString.length() > 0)
					formula = new Formula(labelString);
				else
					formula = new Formula("$$$");

				// The editor's owner is this dialog's top-level window ancestor, looked up at
				// click time.
				FormulaDialog formulaDialog = FormulaDialog.showWindow(SwingUtilities
						.getWindowAncestor(ExpandNumberDialog.this));

				formulaDialog.populate(report, null, formula, true);
				formulaDialog.setVisible(true);
				// Only a return value of 0 copies the result back; any other value leaves the
				// field untouched.
				if (formulaDialog.getReturnValue() == 0) {
					Formula f = formulaDialog.update();
					// The first character of the returned content is dropped, e.g. "=A1+1" becomes
					// "A1+1"; content of length 0 or 1 resets the field to "$$$".
					if (f.getContent().length() <= 1)
						valueField.setText("$$$");
					else
						valueField.setText(f.getContent().substring(1));
				}
			}
		});

		contentPane.add(this.createControlButtonPane(), BorderLayout.SOUTH);

		this.setTitle(Inter.getLocText("ExpandNumber-Serial_Number"));

		this.setSize(580, 540);
		this.setModal(true);

		// Centred over the owner after the size is set, so the final size is used for the
		// position.
		GUICoreUtils.setWindowCenter(getOwner(), this);
	}

	/**
	 * 初始化
	 * 
	 * @param ce
	 *            单元格
	 */
	public void populate(CellElement ce) {
		// A null cell is allowed: the serial pane and value field keep their current state, and
		// the other panes get a new default CellExpandAttr.
		Object v = null;
		if (ce != null) {
			v = ce.getValue();
		}
		if (v != null && v instanceof ExpandSerial) {
			ExpandSerial es = (ExpandSerial)v;
			this.expandSerialPane.populate(es);
			Formula f = es.getFormula();
			// Content longer than one character is shown without its first character; shorter
			// content leaves the field's previous text, initially "$$$".
			if (f != null && f.getContent() != null && f.getContent().length() > 1) {
				valueField.setText(f.getContent().substring(1));
			}
		}
		CellExpandAttr ca = ce == null ? null : ce.getCellExpandAttr();
		// A cell without expansion attributes gets a new default one attached here, so calling
		// populate alone already modifies the passed cell.
		if (ca == null) {
			ca = new CellExpandAttr();
			if (ce != null) {
				ce.setCellExpandAttr(ca);
			}
		}
		this.cellExpandAttrPane.populate(ca);
		
		this.directionPane.populate(ca);
		
		this.expandModePane.populate(ca);
	}

	/**
	 * 保存数据
	 */
	public CellElement update() {
		// The returned cell is newly created and unrelated to the cell passed to populate.
		CellElement ce = new CellElement();
		ExpandSerial es = new ExpandSerial();
		ce.setValue(es);
		this.expandSerialPane.update(es);
		String formulaString = valueField.getText();
		// Non-empty text becomes the formula content exactly as typed; empty text stores "$$$".
		if (formulaString != null && formulaString.length() >= 1) {
			es.setFormula(new Formula(formulaString));
		} else {
			es.setFormula(new Formula("$$$"));
		}
		// Ensures the cell has a CellExpandAttr before the three panes write into it one after
		// another.
		if(ce.getCellExpandAttr() == null) {
			ce.setCellExpandAttr(new CellExpandAttr());
		}
		this.cellExpandAttrPane.update(ce.getCellExpandAttr());
		
		this.directionPane.update(ce.getCellExpandAttr());
		
		this.expandModePane.update(ce.getCellExpandAttr());

		return ce;
	}

	/**
	 * 扩展方向面板
	 */
	static class DirectionPane extends JPanel {
		JRadioButton topToBottomRadioButton;

		JRadioButton leftToRightRadioButton;

		JRadioButton noExpandRadioButton;
		private ExpandNumberDialog expandNumberDialog;

		public DirectionPane(ExpandNumberDialog ed) {
			this.expandNumberDialog = ed;
			// One row of three equal cells, one per radio button; the ButtonGroup below allows a
			// single selection, top-to-bottom by default.
			this.setLayout(new GridLayout(1, 3));

			topToBottomRadioButton = new JRadioButton(Inter
					.getLocText("Utils-Top_to_Bottom"));
			topToBottomRadioButton.setSelected(true);
			this.add(topToBottomRadioButton);

			leftToRightRadioButton = new JRadioButton(Inter
					.getLocText("Utils-Left_to_Right"));
			this.add(leftToRightRadioButton);

			noExpandRadioButton = new JRadioButton(
					Inter.getLocText("ExpandD-Not_Expand"));
			this.add(noExpandRadioButton);

			ButtonGroup bg = new ButtonGroup();
			bg.add(topToBottomRadioButton);
			bg.add(leftToRightRadioButton);
			bg.add(noExpandRadioButton);

		}

		// 方向: 0 从上到下, 1 从左到右, 2 不扩展
		public void populate(CellExpandAttr ca) {
			if (ca == null) {
				ca = new CellExpandAttr();
			}
			int direction = ca.getDirection();
			// Any direction other than 0 or 1, not only 2, selects the no-expand button.
			if (direction == 1) {
				this.leftToRightRadioButton.setSelected(true);
			} else if (direction == 0) {
				this.topToBottomRadioButton.setSelected(true);
			} else {
				this.noExpandRadioButton.setSelected(true);
			}
		}

		public void update(CellExpandAttr ca) {
			if (ca == null) {
				ca = new CellExpandAttr();
			}
			// The three buttons share one group, so when neither of the first two is selected the
			// final branch writes 2.
			if(leftToRightRadioButton.isSelected()) {
				ca.setDirection(1);
			}else if(topToBottomRadioButton.isSelected()) {
				ca.setDirection(0);
			}else {
				ca.setDirection(2);
			}
		}
	}

	static class ExpandModePane extends JPanel {
		JRadioButton insertRadioButton;

		JRadioButton extendRadioButton;

		private ExpandNumberDialog expandNumberDialog;

		public ExpandModePane(ExpandNumberDialog ed) {
			this.expandNumberDialog = ed;
			// Three columns with an empty label in the last, so the two mode buttons take the same
			// cell widths as the three direction buttons in the row above.
			this.setLayout(new GridLayout(1, 3));
			insertRadioButton = new JRadioButton(
					Inter.getLocText("ExpandD-Insert_Cell"), true);
			this.add(insertRadioButton);
			extendRadioButton = new JRadioButton(
					Inter.getLocText("ExpandD-Fill_Cell"));
			this.add(extendRadioButton);
			this.add(new JLabel());
			ButtonGroup bg = new ButtonGroup();
			bg.add(insertRadioButton);
			bg.add(extendRadioButton);
		}

		// 方式: 0 插入单元格, 1 覆盖单元格
		public void populate(CellExpandAttr ca) {
			if (ca == null) {
				ca = new CellExpandAttr();
			}
			int type = ca.getType();
			// A type other than 0 or 1 leaves the current selection unchanged.
			if (type == 0) {
				this.insertRadioButton.setSelected(true);
			} else if (type == 1) {
				this.extendRadioButton.setSelected(true);
			}
		}

		public void update(CellExpandAttr ca) {
			if (ca == null) {
				ca = new CellExpandAttr();
			}
			// The two buttons share a group with insert preselected, so one of these branches
			// writes 0 or 1.
			if(insertRadioButton.isSelected()) {
				ca.setType(0);
			}else if(extendRadioButton.isSelected()) {
				ca.setType(1);
			}
		}
	}
}

/*
 * Shows a Formula in a read-only text field and edits it through a FormulaDialog opened by the
 * adjacent "..." button. The formula field is the single value: the dialog is filled from it, and
 * OK replaces it with the dialog's result. setValue then refreshes the field's text. The two
 * constructors differ only in whether a list of column names and types is passed to the dialog.
 */
package com.fr.design.core.componenteditor;

import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;
import com.fr.design.gui2.core.FormulaDialog;
import com.fr.report.Report;
import com.fr.report.cellElement.Formula;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * 编辑公式
 */
public class FormulaEditor extends Editor {
	private Report report;

	private List columnNameClassList;

	/**
	 * Starts as an empty Formula so the dialog has something to populate from; its toString is
	 * what the text field shows.
	 */
	private Formula formula = new Formula("");

	private JTextField currentTextField;

	/**
	 * 构造一个编辑对象
	 * 
	 * @param report
	 *            报表
	 * @param columnNameClassList
	 *            有效的字段名，字段属性
	 */
	public FormulaEditor(Report report, List columnNameClassList) {
		this.report = report;
		this.columnNameClassList = columnNameClassList;
		this.setLayout(LayoutFactory.createBorderLayout());

		JPanel pane = new JPanel();
		pane.setLayout(new BorderLayout(2,0));

		currentTextField = new JTextField("=");
		pane.add(currentTextField, BorderLayout.CENTER);
		// The field is read-only, so the formula changes only through the dialog or setValue.
		currentTextField.setEditable(false);

		JButton button = new JButton("...");
		pane.add(button, BorderLayout.EAST);
		button.setToolTipText(Inter.getLocText("Formula") + "...");
		// The button is 25 pixels wide and as tall as the text field's preferred height, so the
		// two line up.
		button.setPreferredSize(new Dimension(25, currentTextField.getPreferredSize().height));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FormulaDialog dialog = FormulaDialog.showWindow(SwingUtilities.getWindowAncestor(FormulaEditor.this));
				dialog.populate(FormulaEditor.this.report, FormulaEditor.this.columnNameClassList, formula);
				dialog.setVisible(true);

				// Any other return value leaves the current formula untouched.
				if (dialog.getReturnValue() == JOptionPane.OK_OPTION) {
					formula = dialog.update();

					setValue(formula);
				}
			}
		});

		this.add(pane, BorderLayout.CENTER);

		setValue(formula);
	}

	/**
	 * Same layout and dialog flow as the other constructor, but the dialog is populated without a
	 * column list and columnNameClassList stays null.
	 */
	public FormulaEditor(Report report) {
		this.report = report;
		this.setLayout(LayoutFactory.createBorderLayout());

		JPanel pane = new JPanel();
		pane.setLayout(new BorderLayout(2,0));

		currentTextField = new JTextField("=");
		pane.add(currentTextField, BorderLayout.CENTER);
		currentTextField.setEditable(false);

		JButton button = new JButton("...");
		pane.add(button, BorderLayout.EAST);
		button.setToolTipText(Inter.getLocText("Formula") + "...");
		button.setPreferredSize(new Dimension(25, currentTextField.getPreferredSize().height));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FormulaDialog dialog = FormulaDialog.showWindow(SwingUtilities.getWindowAncestor(FormulaEditor.this));
				dialog.populate(FormulaEditor.this.report, formula);
				dialog.setVisible(true);

				if (dialog.getReturnValue() == JOptionPane.OK_OPTION) {
					formula = dialog.update();

					setValue(formula);
				}
			}
		});

		this.add(pane, BorderLayout.CENTER);

		setValue(formula);
	}

	/**
	 * 取得公式对象
	 * @return
	 *          公式对象
	 */
	public Object getValue() {
		return formula;
	}

	/**
	 * 指定当前编辑公式。
	 * @param value
	 *            当前的公式
	 */
	public void setValue(Object value) {
		// Values that are not Formula instances, null included, are ignored, leaving both the
		// stored formula and the text unchanged.
		if (value instanceof Formula) {
			this.formula = (Formula) value;
			currentTextField.setText(value.toString());
		}
	}
}

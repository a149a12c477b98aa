/*
 * Panel with one Definition group that holds a title text field; populate copies the title of a
 * ReportWebAttr into the field and update writes the field back to it.
 */
package com.fr.design.web;

import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;
import com.fr.report.ReportWebAttr;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 通用属性 界面。
 */
public class CommonPane extends JPanel {
	private JTextField titleTextField;

	public CommonPane() {
		initComponents();
	}

	protected void initComponents() {
		setLayout(LayoutFactory.createBorderLayout());
		setBorder(BorderFactory.createEmptyBorder(6, 2, 4, 2));

		JPanel p = new JPanel();
		this.add(p, BorderLayout.NORTH);
		p.setLayout(new BorderLayout(0, 4));

		JPanel definition = new JPanel();
		this.add(definition, BorderLayout.CENTER);
		definition.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Definition")));
		definition.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));

		definition.add(new JLabel(Inter.getLocText("Title") + ":"));
		// The 24 columns set only the preferred width; the title length is not limited.
		titleTextField = new JTextField(24);
		definition.add(titleTextField);

	}

	public void populate(ReportWebAttr reportWebAttr) {
		// A null or empty title leaves the field's current text in place, so repeated populate
		// calls on one pane can keep an older title.
		if (reportWebAttr.getTitle() != null
				&& reportWebAttr.getTitle().length() > 0) {
			titleTextField.setText(reportWebAttr.getTitle());
		}
	}

	public void update(ReportWebAttr reportWebAttr) {
		// The field text is always written, so clearing the field clears the title in
		// reportWebAttr.
		if (titleTextField.getText() != null) {
			reportWebAttr.setTitle(titleTextField.getText());
		}
	}
}

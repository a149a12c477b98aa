/*
 * Wraps a single EmailPane under a titled Definition border for mail settings at report level, and
 * passes populate and update straight through to it.
 */
package com.fr.design.web;

import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;
import com.fr.report.ReportWebAttr;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class ReportEmailPane
	extends JPanel {
	private EmailPane emailPane;

	public ReportEmailPane() {
		initComponents();
	}

	protected void initComponents() {
		this.setLayout(LayoutFactory.createBorderLayout());
		this.setBorder(BorderFactory.createEmptyBorder(6, 2, 4, 2));

		final JPanel northPane = new JPanel();
		this.add(northPane, BorderLayout.NORTH);

		northPane.setLayout(new BorderLayout(0, 4));

		final JPanel definitionPane = new JPanel();
		this.add(definitionPane, BorderLayout.CENTER);
		definitionPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Definition")));
		definitionPane.setLayout(LayoutFactory.createBorderLayout());

		// Placed at NORTH of the titled pane, so the form keeps its preferred height at the top
		// instead of stretching.
		this.emailPane = new EmailPane();
		definitionPane.add(this.emailPane, BorderLayout.NORTH);
	}

	public void populate(ReportWebAttr reportWebAttr) {
		this.emailPane.populate(reportWebAttr);
	}

	public void update(ReportWebAttr wr) {
		this.emailPane.update(wr);
	}
}

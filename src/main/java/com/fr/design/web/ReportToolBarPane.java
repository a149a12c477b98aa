/*
 * Lets a report define its own toolbar. A checkbox marks the toolbar as specified and enables the
 * ToolBarPane inside the Definition area, and update reads that pane only when the box is ticked.
 */
package com.fr.design.web;

import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.LayoutFactory;
import com.fr.report.ReportWebAttr;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class ReportToolBarPane
	extends JPanel {
	private JCheckBox definitionCheckBox;
	private JPanel contentPane;
	private ToolBarPane toolBarPane;

	public ReportToolBarPane() {
		initComponents();
	}

	protected void initComponents() {
		this.setLayout(LayoutFactory.createBorderLayout());
		this.setBorder(BorderFactory.createEmptyBorder(6, 2, 4, 2));

		final JPanel northPane = new JPanel();
		this.add(northPane, BorderLayout.NORTH);

		northPane.setLayout(new BorderLayout(0, 4));

		this.definitionCheckBox = new JCheckBox(Inter.getLocText("ReportServerP-Custom_Toolbar"), false);
		northPane.add(this.definitionCheckBox, BorderLayout.NORTH);
		// Runs only on user clicks. setSelected in populate fires no action event, which is why
		// populate sets the enabled state itself.
		this.definitionCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (ReportToolBarPane.this.definitionCheckBox.isSelected()) {
					GUICoreUtils.setEnabled(ReportToolBarPane.this.contentPane, true);
				} else
					GUICoreUtils.setEnabled(ReportToolBarPane.this.contentPane, false);
			}
		});
		this.contentPane = new JPanel();
		this.add(this.contentPane, BorderLayout.CENTER);
		this.contentPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Definition")));
		this.contentPane.setLayout(LayoutFactory.createBorderLayout());

		this.toolBarPane = new ToolBarPane();
		this.contentPane.add(this.toolBarPane, BorderLayout.NORTH);

		// The box starts unticked, so the Definition area starts disabled. This call comes after
		// toolBarPane has been added to contentPane.
		GUICoreUtils.setEnabled(this.contentPane, this.definitionCheckBox.isSelected());
	}

	public void populate(ReportWebAttr reportWebAttr) {
		if (reportWebAttr.isSpecifiedToolbar()) {
			this.definitionCheckBox.setSelected(true);
		} else
			this.definitionCheckBox.setSelected(false);
		// The toolbar pane is filled even when no toolbar is specified, so ticking the box later
		// shows the attribute's values.
		this.toolBarPane.populate(reportWebAttr);

		GUICoreUtils.setEnabled(this.contentPane, this.definitionCheckBox.isSelected());
	}

	public void update(ReportWebAttr wr) {
		// The flag is cleared first, so an unticked box stores false and leaves the toolbar
		// settings in wr as they were.
		wr.setSpecifiedToolbar(false);
		if (!this.definitionCheckBox.isSelected()) {
			return;
		}
		wr.setSpecifiedToolbar(true);
		this.toolBarPane.update(wr);
	}
}

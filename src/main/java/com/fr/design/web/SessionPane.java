/*
 * Edits a server's session timeout and session concurrency. populate loads both values from a
 * ServerConfigManager into number fields, and update writes them back to the manager.
 */
package com.fr.design.web;

import com.fr.base.Inter;
import com.fr.cell.core.JNumberField;
import com.fr.cell.core.LayoutFactory;
import com.fr.dialog.core.FlowTableLayoutHelper;
import com.fr.web.config.ServerConfigManager;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SessionPane
	extends JPanel {
	private JNumberField sessionTimeoutTextField;
	private JNumberField concurrencyTextField;

	public SessionPane() {
		super();

		initComponents();
	}

	protected void initComponents() {
		this.setLayout(LayoutFactory.createBorderLayout());
		this.setBorder(BorderFactory.createEmptyBorder(6, 2, 4, 2));

		final JPanel northPane = new JPanel();
		this.add(northPane, "North");

		// Axis 1 is BoxLayout.Y_AXIS, so the two label rows stack vertically; the bottom border
		// adds 8 pixels below them.
		northPane.setLayout(new BoxLayout(northPane, 1));
		northPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));

		final FlowTableLayoutHelper helper = new FlowTableLayoutHelper();
		JPanel sessionPane = new JPanel();
		northPane.add(sessionPane);
		// FlowLayout(0, 1, 0) means left alignment with a 1-pixel horizontal gap and no vertical
		// gap, so the field and its unit label sit side by side.
		sessionPane.setLayout(new FlowLayout(0, 1, 0));
		this.sessionTimeoutTextField = new JNumberField();
		this.sessionTimeoutTextField.setColumns(12);
		sessionPane.add(this.sessionTimeoutTextField);
		// The timeout field accepts only integers, and its unit label follows it in the same row.
		this.sessionTimeoutTextField.setInteger(true);
		sessionPane.add(new JLabel(Inter.getLocText("ReportServerP-ms")));
		northPane.add(helper.createLabelFlowPane(Inter.getLocText("ReportServerP-Session_Timeout") + ":",
		                                         sessionPane));

		JPanel concurrencyPane = new JPanel();
		concurrencyPane.setLayout(new FlowLayout(0, 1, 0));
		// Unlike the timeout field, this field has no setInteger call.
		this.concurrencyTextField = new JNumberField();
		this.concurrencyTextField.setColumns(12);
		concurrencyPane.add(this.concurrencyTextField);
		northPane.add(helper.createLabelFlowPane(Inter.getLocText("ReportServerP-Session_concurrency") + ":"
		                                         , concurrencyPane));

		helper.adjustLabelWidth();
	}

	public void populate(ServerConfigManager serverManager) {
		this.sessionTimeoutTextField.setValue(serverManager.getSessionTimeout());
		this.concurrencyTextField.setValue(serverManager.getConcurrency());
	}

	public void update(ServerConfigManager serverManager) {
		// Both values are cast on the way out, the timeout to long and the concurrency to int. A
		// narrowing cast drops any fraction, so a value of 3.7 would be stored as 3.
		serverManager.setSessionTimeout((long) this.sessionTimeoutTextField.getValue());
		serverManager.setConcurrency((int) this.concurrencyTextField.getValue());
	}
}

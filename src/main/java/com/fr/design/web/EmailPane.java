/*
 * A form for the SMTP host, user, password and sender address held in a ReportWebAttr. populate
 * copies the four values into the fields and update copies the fields back, so the two methods
 * must cover the same four properties.
 */
package com.fr.design.web;

import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.LayoutFactory;
import com.fr.design.gui2.core.DesignUtils;
import com.fr.report.ReportWebAttr;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

public class EmailPane
	extends JPanel {
	private JTextField mailHostTextField;
	private JTextField userTextField;
	private JPasswordField passwordTextField;
	private JTextField fromEmailAddressTextField;

	public EmailPane() {
		super();

		initComponents();
	}

	protected void initComponents() {
		this.setLayout(LayoutFactory.createBorderLayout());
		this.setBorder(BorderFactory.createEmptyBorder(6, 2, 4, 2));

		final JPanel northPane = new JPanel();
		this.add(northPane, BorderLayout.NORTH);

		// The children go in as label then field, four pairs in row order, which matches the 4
		// rows and 2 columns passed to makeCompactGrid below. Adding or removing a row means
		// changing both.
		northPane.setLayout(new SpringLayout());

		northPane.add(new JLabel(Inter.getLocText("ReportServerP-Mail_Host") + "(SMTP):"));
		this.mailHostTextField = new JTextField(24);
		northPane.add(GUICoreUtils.createFlowPane(this.mailHostTextField, 0));

		northPane.add(new JLabel(Inter.getLocText("User") + ":"));
		this.userTextField = new JTextField(12);
		northPane.add(GUICoreUtils.createFlowPane(this.userTextField, 0));

		northPane.add(new JLabel(Inter.getLocText("Password") + ":"));
		this.passwordTextField = new JPasswordField(12);
		northPane.add(GUICoreUtils.createFlowPane(this.passwordTextField, 0));

		northPane.add(new JLabel(Inter.getLocText("ReportServerP-From_Email_Address") + ":"));
		this.fromEmailAddressTextField = new JTextField(24);
		northPane.add(GUICoreUtils.createFlowPane(this.fromEmailAddressTextField, 0));

		DesignUtils.makeCompactGrid(northPane, 4, 2, 6, 6, 2, 2);
	}

	/**
	 * Each attribute goes straight into its field; the password field shows its text masked.
	 */
	public void populate(ReportWebAttr reportWebAttr) {
		this.mailHostTextField.setText(reportWebAttr.getMailHost());
		this.userTextField.setText(reportWebAttr.getUser());
		this.passwordTextField.setText(reportWebAttr.getPassword());
		this.fromEmailAddressTextField.setText(reportWebAttr.getFromEmailAddress());
	}

	public void update(ReportWebAttr wr) {
		wr.setMailHost(this.mailHostTextField.getText());
		wr.setUser(this.userTextField.getText());
		// getPassword returns a char array, which is turned into a String for the attribute.
		wr.setPassword(new String(this.passwordTextField.getPassword()));
		wr.setFromEmailAddress(this.fromEmailAddressTextField.getText());
	}
}

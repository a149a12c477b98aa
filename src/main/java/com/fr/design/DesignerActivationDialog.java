/*
 * Modal dialog that asks for a designer activation key and offers three buttons. One opens a web
 * page for obtaining a key, one confirms through the inherited doOK, and one exits the designer.
 * The static factory picks a Frame-owned or Dialog-owned constructor, and both run initComponents
 * to build the layout. The entered key is read afterwards through getKey.
 */
package com.fr.design;

import com.fr.base.FRContext;
import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;
import com.fr.design.core.DesignerContext;
import com.fr.design.core.DesignerHelper;
import com.fr.design.gui.DescriptionTextArea;
import com.fr.dialog.BaseDialog;
import com.fr.util.Browser;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class DesignerActivationDialog extends BaseDialog {

	/**
	 * Holds the typed key, which getKey reads.
	 */
	private JTextField keyTextField;
	/**
	 * Scrollable text area below the key row that shows the localized activation description.
	 */
	private DescriptionTextArea buttomDescriptionTextArea;

	/**
	 * Any window that is not a Frame is cast to Dialog, so the owner must be one of those two
	 * types. The dialog is built here but not made visible.
	 */
	public static DesignerActivationDialog showWindow(Window window) {
		if (window instanceof Frame) {
			return new DesignerActivationDialog((Frame) window);
		}

		return new DesignerActivationDialog((Dialog) window);
	}

	private DesignerActivationDialog(Dialog dialog) {
		super(dialog);
		initComponents();
	}

	private DesignerActivationDialog(Frame frame) {
		super(frame);
		initComponents();
	}

	/**
	 * Runs the base setup first. It then lays out a titled key row at the top, a scrollable
	 * description below it and the button pane at the bottom.
	 */
	protected void initComponents() {
		super.initComponents();
		Container container = this.getContentPane();
		container.setLayout(new BorderLayout(0, 4));

		JPanel northeastPane = new JPanel();
		container.add(northeastPane, BorderLayout.CENTER);
		northeastPane.setLayout(new BorderLayout());

		JPanel labelglossPane = new JPanel();
		northeastPane.add(labelglossPane, BorderLayout.NORTH);
		labelglossPane.setLayout(new BorderLayout());
		labelglossPane
				.setBorder(BorderFactory
						.createTitledBorder(
								null,
								Inter
										.getLocText("Activation-Enter_your_activation_key(The_key_is_free)"),
								TitledBorder.LEADING, TitledBorder.TOP));

		JPanel keyPane = new JPanel();
		keyPane.setBorder(BorderFactory.createEmptyBorder(20, 2, 20, 2));
		labelglossPane.add(keyPane);
		keyPane.setLayout(new BorderLayout(4, 4));

		JLabel keyLable = new JLabel();
		keyLable.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		keyLable.setText(new StringBuffer().append(
				Inter.getLocText("Activation-Activation_Key")).append(":")
				.toString());
		keyPane.add(keyLable, BorderLayout.WEST);

		keyTextField = new JTextField();
		keyPane.add(keyTextField, BorderLayout.CENTER);

		buttomDescriptionTextArea = new DescriptionTextArea();
		buttomDescriptionTextArea.setRows(5);
		buttomDescriptionTextArea.setBorder(BorderFactory
				.createTitledBorder(Inter.getLocText("Description")));

		buttomDescriptionTextArea.setText(Inter
				.getLocText("Activation-Activation_Dialog_DES"));

		JScrollPane scrollPane = new JScrollPane(buttomDescriptionTextArea);
		scrollPane.setBorder(null);
		northeastPane.add(scrollPane, BorderLayout.CENTER);

		container.add(createControlButtonPane(), BorderLayout.SOUTH);

		// centerWindow is called after setSize, so it works with the final 500 by 300 dimensions.
		this.setTitle(Inter.getLocText("Utils-User_Information"));
		this.setSize(500, 300);
		this.setModal(true);
		GUIUtils.centerWindow(this);
	}

	/**
	 * Trims surrounding whitespace, so a key typed with extra spaces gives the key itself and a
	 * blank field gives an empty string.
	 */
	public String getKey() {
		return this.keyTextField.getText().trim();
	}

	/**
	 * Places the key-request button on the left and the activate and exit buttons right-aligned on
	 * the right.
	 */
	protected JPanel createControlButtonPane() {

		JPanel controlButtonPane = new JPanel();
		controlButtonPane.setLayout(LayoutFactory.createBorderLayout());

		JPanel manageSouthPane = new JPanel();
		controlButtonPane.add(manageSouthPane, BorderLayout.EAST);
		manageSouthPane.setLayout(new FlowLayout(FlowLayout.RIGHT));

		JButton fetchActivationKeyButton = new JButton(Inter
				.getLocText("Activation-Get_a_free_activation_key"));
		fetchActivationKeyButton.setMnemonic('F');

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(fetchActivationKeyButton);
		controlButtonPane.add(buttonPanel, BorderLayout.WEST);

		fetchActivationKeyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Opens one of two pages: one when the designer context locale equals
				// Locale.CHINA, the other for every other locale.
				if (FRContext.getFRContext().getLocale().equals(Locale.CHINA)) {
					Browser.displayURL("http://www.vendor.example/cn/login.html");
				} else {
					Browser.displayURL("http://www.vendor.example/en_us/login.html");
				}
				
			}
		});

		JButton activateButton = new JButton(Inter
				.getLocText("Utils-Activate_Designer"));
		activateButton.setMnemonic('F');
		manageSouthPane.add(activateButton);
		activateButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Confirmation goes through the base dialog's doOK.
				doOK();
			}
		});

		JButton exitButton = new JButton(Inter.getLocText("Utils-Exit_Designer"));
		exitButton.setMnemonic('E');
		manageSouthPane.add(exitButton);
		exitButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Exits the whole designer, passing the current designer frame.
				DesignerHelper.exit(DesignerContext.getDesignerFrame());
			}
		});

		// Makes the activate button the default, so pressing Enter in the key field triggers
		// activation.
		this.getRootPane().setDefaultButton(activateButton);

		return controlButtonPane;
	}

}

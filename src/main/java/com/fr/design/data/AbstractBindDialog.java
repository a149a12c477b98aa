/*
 * Builds a modal wizard dialog whose tabs are stepped through with Previous and Next and closed
 * with Finish or Cancel. Every tab change and every Next press first runs checkValid, which
 * delegates to the shared TableDataSelectPane. A validation failure shows its message and returns
 * the wizard to the first tab. Subclasses supply the tabs and implement changeWizardTab, which
 * runs only after validation passes; checkControlButtons then enables the buttons for the new
 * position.
 */
package com.fr.design.data;

import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.LayoutFactory;
import com.fr.dialog.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 单元格绑定定义框的基类
 */
public abstract class AbstractBindDialog extends BaseDialog {
	/**
	 * Shared datasource step, validated by checkValid and exposed to subclasses through
	 * getTableDataSelectPane.
	 */
	protected TableDataSelectPane tableDataSelectPane = new TableDataSelectPane();
	protected Component lastSelectedComponent;
	protected JTabbedPane wizardTabbedPane;
	protected JButton previousButton;
	protected JButton nextButton;

	public AbstractBindDialog(Frame parent) {
		super(parent);
	}

	public AbstractBindDialog(Dialog parent) {
		super(parent);
	}

	/**
	 * Order matters here: the button pane must be built before checkControlButtons reads
	 * previousButton and nextButton, which are null until then.
	 */
	protected void initComponents() {
		super.initComponents();
		JPanel contentPane = (JPanel) getContentPane();
		contentPane.setLayout(LayoutFactory.createBorderLayout());
		wizardTabbedPane = new JTabbedPane();
		contentPane.add(wizardTabbedPane, BorderLayout.CENTER);
		addWizardTabbedPaneTabs();
		wizardTabbedPane.addChangeListener(appliedWizardTabChangeListener);
		contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);
		this.setSize(600, 400);
		this.setModal(true);
		GUICoreUtils.setWindowCenter(this.getOwner(), this);
		this.checkControlButtons();
	}

	/**
	 * Because this method is private, a subclass method with the same name does not replace it, so
	 * the call in initComponents adds no tabs.
	 */
	private void addWizardTabbedPaneTabs() {
	}

	/**
	 * When validation fails on a move away from the first tab, the index is not yet 0, so no
	 * message appears. setSelectedIndex(0) then fires this listener again at index 0, validation
	 * fails again, and the message is shown there once. Selecting an index that is already
	 * selected fires no event, so this does not loop.
	 */
	public ChangeListener appliedWizardTabChangeListener = new ChangeListener() {
		public void stateChanged(ChangeEvent evt) {
			try {
				checkValid();
				changeWizardTab();
				checkControlButtons();
			} catch (Exception e) {
				if (wizardTabbedPane.getSelectedIndex() == 0) {
					JOptionPane.showMessageDialog(
							AbstractBindDialog.this,
							e.getMessage());
				}
				wizardTabbedPane.setSelectedIndex(0);
			}
		}
	};

	public abstract void changeWizardTab();

	/**
	 * With two tabs, index 0 disables Previous and index 1 disables Next. These bounds keep the
	 * two listeners below from stepping outside the tab range.
	 */
	protected void checkControlButtons() {
		this.previousButton.setEnabled(true);
		this.nextButton.setEnabled(true);
		int slectedIndex = this.getWizardTabbedPane().getSelectedIndex();
		if (slectedIndex == 0) {
			this.previousButton.setEnabled(false);
		}
		if (slectedIndex == (this.getWizardTabbedPane().getTabCount() - 1)) {
			this.nextButton.setEnabled(false);
		}
	}

	public JTabbedPane getWizardTabbedPane() {
		return wizardTabbedPane;
	}


	protected JPanel createControlButtonPane() {
		JPanel controlButton_Panel = new JPanel();
		controlButton_Panel.setLayout(LayoutFactory.createBorderLayout());
		JPanel buttonPane = new JPanel();
		controlButton_Panel.add(buttonPane, BorderLayout.EAST);

		// One row of four cells, 4 pixels apart, holds Previous, Next, Finish and Cancel.
		buttonPane.setLayout(new GridLayout(1, 4, 4, 0));

		previousButton = new JButton(Inter.getLocText("Previous"));
		previousButton.setMnemonic('P');
		buttonPane.add(previousButton);

		previousButton.addActionListener(previousActionListener);

		nextButton = new JButton(Inter.getLocText("Next"));
		nextButton.setMnemonic('N');
		buttonPane.add(nextButton);
		nextButton.addActionListener(nextActionListener);

		JButton runButton = new JButton(Inter.getLocText("Finish"));
		runButton.setMnemonic('F');
		buttonPane.add(runButton);
		runButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				doOK();
			}
		});

		JButton cancelButton = new JButton(Inter.getLocText("Cancel"));
		cancelButton.setMnemonic('C');
		buttonPane.add(cancelButton);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				doCancel();
			}
		});

		// Pressing Enter triggers Finish, and so doOK.
		this.getRootPane().setDefaultButton(runButton);
		return controlButton_Panel;
	}

	ActionListener previousActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			int selectedIndex = wizardTabbedPane.getSelectedIndex();
			wizardTabbedPane.setSelectedIndex(selectedIndex - 1);
		}
	};

	/**
	 * Validation runs before advancing, so invalid data keeps the wizard on the current tab and
	 * shows a message. The resulting tab change validates again through
	 * appliedWizardTabChangeListener.
	 */
	ActionListener nextActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			try {
				checkValid();
				int selectedIndex = wizardTabbedPane.getSelectedIndex();
				wizardTabbedPane.setSelectedIndex(selectedIndex + 1);
			} catch (Exception exc) {
				JOptionPane.showMessageDialog(AbstractBindDialog.this, exc.getMessage());
			}
		}
	};

	public TableDataSelectPane getTableDataSelectPane() {
		return tableDataSelectPane;
	}

	public void checkValid() throws Exception{
		tableDataSelectPane.checkValid();
	}
}

package com.fr.dialog.core;

import com.fr.cell.core.LayoutFactory;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Base of the designer's setting panes: a border layout whose north and center parts the
 * subclasses fill, each in its initComponents.
 */
public class BasePane extends JPanel {

	public BasePane() {
		this.setLayout(LayoutFactory.createBorderLayout());
	}

	/**
	 * Gives the pane its border layout; subclasses add their components after calling it.
	 */
	protected void initComponents() {
		this.setLayout(LayoutFactory.createBorderLayout());
	}

	/**
	 * Adds a new panel at the top of this pane and returns it.
	 */
	protected JPanel createNorthPane() {
		JPanel northPane = new JPanel();
		this.add(northPane, BorderLayout.NORTH);
		return northPane;
	}

	/**
	 * Adds a new panel in the middle of this pane and returns it.
	 */
	protected JPanel createCenterPane() {
		JPanel centerPane = new JPanel();
		this.add(centerPane, BorderLayout.CENTER);
		return centerPane;
	}
}

package com.fr.cell.core;

import java.awt.BorderLayout;

/**
 * Makes the layouts that the designer's panes share.
 */
public class LayoutFactory {

	private LayoutFactory() {
	}

	/**
	 * A border layout with no gaps between its parts.
	 */
	public static BorderLayout createBorderLayout() {
		return new BorderLayout();
	}
}

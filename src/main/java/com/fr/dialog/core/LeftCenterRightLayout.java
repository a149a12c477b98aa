/*
 * Lays out up to three components in a row, each registered by the constraint name LEFT, CENTER or
 * RIGHT when added. Sizes come from sizeOf, which counts a missing or hidden component as zero.
 * The preferred size gives both sides the wider side's width, and layoutContainer splits whatever
 * width remains after the center equally.
 */
package com.fr.dialog.core;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Three parts side by side: "LEFT" and "RIGHT" share the width equally, and "CENTER" between them
 * keeps its preferred width, as the buttons between two lists do.
 */
public class LeftCenterRightLayout implements LayoutManager {
	public static final String LEFT = "LEFT";
	public static final String CENTER = "CENTER";
	public static final String RIGHT = "RIGHT";

	private Component left;
	private Component center;
	private Component right;

	public LeftCenterRightLayout() {
	}

	/**
	 * Any other name is ignored, and a component added with it is never positioned by this layout.
	 */
	public void addLayoutComponent(String name, Component comp) {
		if (LEFT.equals(name)) {
			left = comp;
		} else if (CENTER.equals(name)) {
			center = comp;
		} else if (RIGHT.equals(name)) {
			right = comp;
		}
	}

	public void removeLayoutComponent(Component comp) {
		if (comp == left) {
			left = null;
		} else if (comp == center) {
			center = null;
		} else if (comp == right) {
			right = null;
		}
	}

	public Dimension preferredLayoutSize(Container parent) {
		synchronized (parent.getTreeLock()) {
			Dimension l = sizeOf(left);
			Dimension c = sizeOf(center);
			Dimension r = sizeOf(right);
			// Both sides take the wider width; for example, left 100, right 80, center 40 and no
			// insets give a preferred width of 240.
			int side = Math.max(l.width, r.width);
			Insets insets = parent.getInsets();
			return new Dimension(side * 2 + c.width + insets.left + insets.right,
					Math.max(l.height, Math.max(c.height, r.height)) + insets.top + insets.bottom);
		}
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int width = parent.getWidth() - insets.left - insets.right;
			int height = parent.getHeight() - insets.top - insets.bottom;
			// The center is clamped to the space available; when the parent is narrower than the
			// center, both sides get zero width.
			int centerWidth = Math.min(sizeOf(center).width, Math.max(width, 0));
			int side = Math.max((width - centerWidth) / 2, 0);
			int x = insets.left;
			if (left != null) {
				left.setBounds(x, insets.top, side, height);
			}
			if (center != null) {
				center.setBounds(x + side, insets.top, centerWidth, height);
			}
			if (right != null) {
				// The right side takes the remainder, so with 241 pixels and a center 40 wide, the
				// left gets 100 and the right gets 101.
				right.setBounds(x + side + centerWidth, insets.top, width - side - centerWidth, height);
			}
		}
	}

	private static Dimension sizeOf(Component comp) {
		if (comp == null || !comp.isVisible()) {
			return new Dimension(0, 0);
		}
		return comp.getPreferredSize();
	}
}

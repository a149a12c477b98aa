package com.fr.dialog.core;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the components out top down, each at its preferred size, as FlowLayout does from left to
 * right. The column as a whole sits at the top, in the middle or at the bottom; each component
 * is placed across by its alignmentX.
 */
public class VerticalFlowLayout implements LayoutManager {
	public static final int TOP = 0;
	public static final int CENTER = 1;
	public static final int BOTTOM = 2;

	private int align;
	private int hgap;
	private int vgap;

	/**
	 * @param align TOP, CENTER or BOTTOM
	 * @param hgap the gap at the left and the right
	 * @param vgap the gap between the components, and above and below them
	 */
	public VerticalFlowLayout(int align, int hgap, int vgap) {
		this.align = align;
		this.hgap = hgap;
		this.vgap = vgap;
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int width = 0;
			int height = vgap;
			for (int i = 0; i < parent.getComponentCount(); i++) {
				Component comp = parent.getComponent(i);
				if (comp.isVisible()) {
					Dimension d = comp.getPreferredSize();
					width = Math.max(width, d.width);
					height += d.height + vgap;
				}
			}
			return new Dimension(width + hgap * 2 + insets.left + insets.right, height + insets.top + insets.bottom);
		}
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int width = parent.getWidth() - insets.left - insets.right - hgap * 2;
			int height = parent.getHeight() - insets.top - insets.bottom;
			int used = vgap;
			for (int i = 0; i < parent.getComponentCount(); i++) {
				Component comp = parent.getComponent(i);
				if (comp.isVisible()) {
					used += comp.getPreferredSize().height + vgap;
				}
			}
			int y = insets.top + vgap;
			if (align == CENTER) {
				y += Math.max(0, (height - used) / 2);
			} else if (align == BOTTOM) {
				y += Math.max(0, height - used);
			}
			for (int i = 0; i < parent.getComponentCount(); i++) {
				Component comp = parent.getComponent(i);
				if (!comp.isVisible()) {
					continue;
				}
				Dimension d = comp.getPreferredSize();
				int w = Math.min(d.width, Math.max(width, 0));
				int x = insets.left + hgap + (int) ((width - w) * comp.getAlignmentX());
				comp.setBounds(x, y, w, d.height);
				y += d.height + vgap;
			}
		}
	}
}

/*
 * Places the parts of a report pane by the names they were added under. Headers run across the top
 * and down the left, the vertical scroll bar runs down the right, and the sheet tabs share a
 * bottom strip with the horizontal scroll bar. The grid gets whatever space is left. The add and
 * remove methods keep one component per name, and layoutContainer reads the pane's header and
 * scroll bar switches on each call, sizing each strip by its component's preferred size.
 */
package com.fr.cell.core;

import com.fr.cell.ReportPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * The layout of a report pane: the corner and the column header at the top, the row header at
 * the left, the grid in the middle, the vertical scroll bar at the right and the horizontal one
 * at the bottom, with the sheet tabs, where there are any, left of it. The headers and scroll
 * bars are hidden as the pane says.
 */
public class RGridLayout implements LayoutManager {
	/**
	 * These are the constraint names a component must be added under; a component added under any
	 * other name is never placed.
	 */
	public static final String GRID_CORNER = "GridCorner";
	public static final String GRID_COLUMN = "GridColumn";
	public static final String GRID_ROW = "GridRow";
	public static final String GRID = "Grid";
	public static final String VER_SCROLLBAR = "VerScrollBar";
	public static final String HOR_SCROLLBAR = "HorScrollBar";
	public static final String SHEET_TAB = "SheetTab";

	private Component gridCorner;
	private Component gridColumn;
	private Component gridRow;
	private Component grid;
	private Component verScrollBar;
	private Component horScrollBar;
	private Component sheetTab;

	/**
	 * A second component under the same name replaces the first in its slot, and the first is then
	 * no longer moved or hidden here.
	 */
	public void addLayoutComponent(String name, Component comp) {
		if (GRID_CORNER.equals(name)) {
			gridCorner = comp;
		} else if (GRID_COLUMN.equals(name)) {
			gridColumn = comp;
		} else if (GRID_ROW.equals(name)) {
			gridRow = comp;
		} else if (GRID.equals(name)) {
			grid = comp;
		} else if (VER_SCROLLBAR.equals(name)) {
			verScrollBar = comp;
		} else if (HOR_SCROLLBAR.equals(name)) {
			horScrollBar = comp;
		} else if (SHEET_TAB.equals(name)) {
			sheetTab = comp;
		}
	}

	/**
	 * Only the first slot that holds comp is cleared.
	 */
	public void removeLayoutComponent(Component comp) {
		if (comp == gridCorner) {
			gridCorner = null;
		} else if (comp == gridColumn) {
			gridColumn = null;
		} else if (comp == gridRow) {
			gridRow = null;
		} else if (comp == grid) {
			grid = null;
		} else if (comp == verScrollBar) {
			verScrollBar = null;
		} else if (comp == horScrollBar) {
			horScrollBar = null;
		} else if (comp == sheetTab) {
			sheetTab = null;
		}
	}

	/**
	 * The preferred size is a fixed 400 by 300 plus the insets, whatever the children prefer.
	 */
	public Dimension preferredLayoutSize(Container parent) {
		Insets insets = parent.getInsets();
		int w = insets.left + insets.right + 400;
		int h = insets.top + insets.bottom + 300;
		return new Dimension(w, h);
	}

	public Dimension minimumLayoutSize(Container parent) {
		Insets insets = parent.getInsets();
		return new Dimension(insets.left + insets.right, insets.top + insets.bottom);
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			boolean columnHeaderVisible = true;
			boolean rowHeaderVisible = true;
			boolean verVisible = true;
			boolean horVisible = true;
			// A parent that is not a ReportPane shows both headers and both scroll bars.
			if (parent instanceof ReportPane) {
				ReportPane reportPane = (ReportPane) parent;
				columnHeaderVisible = reportPane.isColumnHeaderVisible();
				rowHeaderVisible = reportPane.isRowHeaderVisible();
				verVisible = reportPane.isVerticalScrollBarVisible();
				horVisible = reportPane.isHorizontalScrollBarVisible();
			}
			Insets insets = parent.getInsets();
			int x = insets.left;
			int y = insets.top;
			int width = parent.getWidth() - insets.left - insets.right;
			int height = parent.getHeight() - insets.top - insets.bottom;

			int headerHeight = columnHeaderVisible && gridColumn != null ? gridColumn.getPreferredSize().height : 0;
			int headerWidth = rowHeaderVisible && gridRow != null ? gridRow.getPreferredSize().width : 0;
			int verWidth = verVisible && verScrollBar != null ? verScrollBar.getPreferredSize().width : 0;
			int bottomHeight = horVisible && horScrollBar != null ? horScrollBar.getPreferredSize().height : 0;
			int tabWidth = 0;
			if (sheetTab != null) {
				Dimension tabSize = sheetTab.getPreferredSize();
				// The bottom strip is as tall as the taller of the bar and the tabs. For example,
				// a 17-pixel bar and 22-pixel tabs give 22, and at width 800 with a 17-pixel
				// vertical bar, 500-pixel tabs are cut to (800-17)/2 = 391.
				bottomHeight = Math.max(bottomHeight, tabSize.height);
				// the tabs take their width, leaving at least half the bottom to the scroll bar
				tabWidth = Math.min(tabSize.width, (width - verWidth) / 2);
			}
			// The grid never shrinks below 0; a width of 800 less a 50-pixel row header and a
			// 17-pixel bar gives 733.
			int gridWidth = Math.max(width - headerWidth - verWidth, 0);
			int gridHeight = Math.max(height - headerHeight - bottomHeight, 0);

			// The corner shows only when both headers take room.
			place(gridCorner, headerWidth > 0 && headerHeight > 0, x, y, headerWidth, headerHeight);
			place(gridColumn, headerHeight > 0, x + headerWidth, y, gridWidth, headerHeight);
			place(gridRow, headerWidth > 0, x, y + headerHeight, headerWidth, gridHeight);
			place(grid, true, x + headerWidth, y + headerHeight, gridWidth, gridHeight);
			// The vertical bar runs from the very top, beside the column header, down to the
			// bottom strip.
			place(verScrollBar, verWidth > 0, x + width - verWidth, y, verWidth, height - bottomHeight);
			place(sheetTab, true, x, y + height - bottomHeight, tabWidth, bottomHeight);
			// The bar's visibility follows the pane's switch alone, so with the bar hidden, the
			// tabs still set the height of the strip.
			place(horScrollBar, horVisible, x + tabWidth, y + height - bottomHeight,
					width - tabWidth - verWidth, bottomHeight);
		}
	}

	/**
	 * Hidden components keep their old bounds, and negative sizes are clamped to 0.
	 */
	private void place(Component comp, boolean visible, int x, int y, int width, int height) {
		if (comp == null) {
			return;
		}
		comp.setVisible(visible);
		if (visible) {
			comp.setBounds(x, y, Math.max(width, 0), Math.max(height, 0));
		}
	}
}

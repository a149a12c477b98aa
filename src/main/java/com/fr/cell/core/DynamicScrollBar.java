package com.fr.cell.core;

import com.fr.cell.Grid;
import com.fr.cell.ReportPane;
import com.fr.report.Report;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

/**
 * A scroll bar of a report pane. Its value is the number of rows (or columns) scrolled past the
 * frozen ones; where the report grows without end, its range grows as it is scrolled, so that
 * there is always room to scroll on.
 */
public class DynamicScrollBar extends JScrollBar {
	private ReportPane reportPane;

	public DynamicScrollBar(int orientation, ReportPane reportPane) {
		super(orientation);
		this.reportPane = reportPane;
		setUnitIncrement(1);
		addAdjustmentListener(new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent e) {
				updateRange();
				DynamicScrollBar.this.reportPane.repaint();
			}
		});
	}

	/**
	 * Sets the extent to the rows (or columns) the grid shows, and the maximum to the rows of
	 * the report, or, where the report grows without end, to beyond what is shown.
	 */
	public void updateRange() {
		Report report = reportPane.getReport();
		Grid grid = reportPane.getGrid();
		if (report == null || grid == null) {
			return;
		}
		int extent;
		int count;
		boolean endless;
		if (getOrientation() == VERTICAL) {
			extent = grid.getVerticalExtent();
			count = report.getRowCount() - reportPane.getFrozenRow();
			endless = reportPane.isRowEndless();
		} else {
			extent = grid.getHorizontalExtent();
			count = report.getColumnCount() - reportPane.getFrozenColumn();
			endless = reportPane.isColumnEndless();
		}
		extent = Math.max(extent, 1);
		int value = getValue();
		int max;
		if (endless) {
			max = Math.max(count, value + extent) + extent;
		} else {
			// room to bring the last one, shown in part, wholly into sight
			max = Math.max(count + 1, extent);
		}
		if (value + extent > max) {
			value = Math.max(0, max - extent);
		}
		if (value != getValue() || extent != getVisibleAmount() || max != getMaximum() || getMinimum() != 0) {
			setValues(value, extent, 0, max);
		}
		setBlockIncrement(extent);
	}
}

/*
 * Paints the row header strip to the left of a report grid, walking rows top to bottom in the same
 * way as the column header. Frozen rows come first, then the walk jumps by the vertical scroll
 * value. Each row's height is scaled, shaded when selected, and closed with a line below it. The
 * preferred width follows the number of the last row in sight. Painting asks the pane to lay out
 * again when that width no longer matches, so the header widens as longer numbers scroll into
 * view.
 */
package com.fr.cell;

import com.fr.cell.core.GridRowMouseHandler;
import com.fr.report.Report;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.ReportHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

/**
 * The row header of a report pane: the numbers of the rows shown by the grid. Its mouse handler
 * selects rows and resizes them.
 */
public class GridRow extends JComponent {
	private ReportPane reportPane;

	public GridRow() {
		setOpaque(true);
		setFont(new Font("Dialog", Font.PLAIN, 12));
		GridRowMouseHandler mouseHandler = new GridRowMouseHandler(this);
		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);
	}

	public ReportPane getReportPane() {
		return reportPane;
	}

	public void setReportPane(ReportPane reportPane) {
		this.reportPane = reportPane;
	}

	/**
	 * Wide enough for the number of the last row shown, with four digits at the least.
	 */
	public Dimension getPreferredSize() {
		FontMetrics fm = getFontMetrics(getFont());
		int lastRow = 0;
		if (reportPane != null && reportPane.getReport() != null) {
			Grid grid = reportPane.getGrid();
			// For example, frozen 0, scroll value 9995 and extent 30 give 10026, so the width is
			// that of "10026" plus 10.
			lastRow = reportPane.getFrozenRow() + grid.getVerticalValue() + grid.getVerticalExtent() + 1;
		}
		// At least "1000" is measured, so small row numbers never narrow the header below four
		// digits.
		String digits = String.valueOf(Math.max(lastRow, 1000));
		return new Dimension(fm.stringWidth(digits) + 10, super.getPreferredSize().height);
	}

	protected void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		int width = getWidth();
		int height = getHeight();
		g2d.setColor(GridColumn.HEADER_BACKGROUND);
		g2d.fillRect(0, 0, width, height);
		if (reportPane == null || reportPane.getReport() == null) {
			return;
		}
		// The new width takes effect only after layout, so this paint still uses the old width.
		if (getPreferredSize().width != width) {
			// a number of more digits came into sight
			reportPane.revalidate();
		}
		Report report = reportPane.getReport();
		DynamicValueList rows = ReportHelper.getRowHeightList(report);
		double scale = reportPane.getScale();
		int frozen = reportPane.getFrozenRow();
		int scrolled = reportPane.getGrid().getVerticalValue();
		CellSelection cs = reportPane.getCellSelection();
		FontMetrics fm = g2d.getFontMetrics(getFont());
		g2d.setFont(getFont());

		double y = 0;
		// The cap of 1000000 stops the walk when the remaining heights are all zero or less.
		for (int i = 0; y < height && i < 1000000; i++) {
			// For example, frozen 3 and scrolled 10 draw rows 0 to 2, then 13 onward.
			if (i == frozen) {
				i += scrolled;
			}
			if (!reportPane.isRowEndless() && i >= report.getRowCount()) {
				break;
			}
			double h = rows.get(i) * scale;
			// Hidden rows with zero height are skipped without a line or number.
			if (h <= 0) {
				continue;
			}
			// Selected rows are shaded only while no float element is selected.
			if (cs != null && reportPane.getSelectedFloatElement() == null
					&& i >= cs.getRow() && i < cs.getRow() + cs.getRowSpan()) {
				g2d.setColor(GridColumn.HEADER_SELECTED_BACKGROUND);
				g2d.fill(new Rectangle2D.Double(0, y, width, h));
			}
			g2d.setColor(GridColumn.HEADER_LINE);
			g2d.draw(new Line2D.Double(0, y + h, width, y + h));
			String text = String.valueOf(i + 1);
			// The number is drawn when the font height exceeds the row height by at most 2 pixels.
			if (fm.getHeight() <= h + 2) {
				g2d.setColor(Color.black);
				g2d.drawString(text, (float) ((width - fm.stringWidth(text)) / 2), (float) (y + (h - fm.getHeight()) / 2 + fm.getAscent()));
			}
			y += h;
		}
		g2d.setColor(GridColumn.HEADER_LINE);
		// This is the right border, which separates the header from the grid.
		g2d.drawLine(width - 1, 0, width - 1, height);
	}
}

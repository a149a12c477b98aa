package com.fr.cell;

import com.fr.cell.core.GridCornerMouseHandler;

import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * The corner where the row and column headers of a report pane meet; a click on it selects all
 * the cells.
 */
public class GridCorner extends JComponent {
	private ReportPane reportPane;

	public GridCorner() {
		setOpaque(true);
		GridCornerMouseHandler mouseHandler = new GridCornerMouseHandler(this);
		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);
	}

	public ReportPane getReportPane() {
		return reportPane;
	}

	public void setReportPane(ReportPane reportPane) {
		this.reportPane = reportPane;
	}

	protected void paintComponent(Graphics g) {
		int width = getWidth();
		int height = getHeight();
		g.setColor(GridColumn.HEADER_BACKGROUND);
		g.fillRect(0, 0, width, height);
		g.setColor(GridColumn.HEADER_LINE);
		g.drawLine(width - 1, 0, width - 1, height - 1);
		g.drawLine(0, height - 1, width - 1, height - 1);
	}
}

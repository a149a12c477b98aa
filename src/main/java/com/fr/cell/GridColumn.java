/*
 * Paints the column header strip above a report grid. It fills a light background, then walks the
 * columns left to right, giving each a width equal to the report's column width times the pane's
 * scale. Each column gets a separator at its right edge and a centred letter label when the label
 * fits. Columns before the frozen count are drawn first, then the walk jumps ahead by the grid's
 * horizontal scroll value, so frozen columns stay put while the rest scroll. Nothing beyond the
 * background is drawn until setReportPane supplies a pane with a report.
 */
package com.fr.cell;

import com.fr.base.core.BaseCoreUtils;
import com.fr.cell.core.GridColumnMouseHandler;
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
 * The column header of a report pane: the letters of the columns shown by the grid. Its mouse
 * handler selects columns and resizes them.
 */
public class GridColumn extends JComponent {
	static final Color HEADER_BACKGROUND = new Color(236, 236, 236);
	static final Color HEADER_SELECTED_BACKGROUND = new Color(196, 206, 224);
	static final Color HEADER_LINE = Color.gray;

	private ReportPane reportPane;

	public GridColumn() {
		setOpaque(true);
		setFont(new Font("Dialog", Font.PLAIN, 12));
		GridColumnMouseHandler mouseHandler = new GridColumnMouseHandler(this);
		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);
	}

	public ReportPane getReportPane() {
		return reportPane;
	}

	public void setReportPane(ReportPane reportPane) {
		this.reportPane = reportPane;
	}

	public Dimension getPreferredSize() {
		FontMetrics fm = getFontMetrics(getFont());
		// The height is the font's line height plus 6 pixels of padding; the width is left to the
		// superclass.
		return new Dimension(super.getPreferredSize().width, fm.getHeight() + 6);
	}

	protected void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		int width = getWidth();
		int height = getHeight();
		g2d.setColor(HEADER_BACKGROUND);
		g2d.fillRect(0, 0, width, height);
		if (reportPane == null || reportPane.getReport() == null) {
			return;
		}
		Report report = reportPane.getReport();
		DynamicValueList columns = ReportHelper.getColumnWidthList(report);
		double scale = reportPane.getScale();
		int frozen = reportPane.getFrozenColumn();
		int scrolled = reportPane.getGrid().getHorizontalValue();
		CellSelection cs = reportPane.getCellSelection();
		FontMetrics fm = g2d.getFontMetrics(getFont());
		g2d.setFont(getFont());

		double x = 0;
		// The cap of 100000 ends the loop even when every remaining width is zero or less, which
		// would otherwise keep x below the width forever in an endless pane.
		for (int i = 0; x < width && i < 100000; i++) {
			// With frozen 2 and scrolled 5, the indices drawn are 0, 1, then 7, 8 and so on, so
			// columns 2 to 6 stay hidden; with frozen 0 the jump happens at once.
			if (i == frozen) {
				i += scrolled;
			}
			// Only an endless pane keeps drawing columns past the report's last one, up to the
			// header's width.
			if (!reportPane.isColumnEndless() && i >= report.getColumnCount()) {
				break;
			}
			double w = columns.get(i) * scale;
			// A column of zero width gets no line and no label and takes no space.
			if (w <= 0) {
				continue;
			}
			// Selected columns are shaded only while no float element is selected.
			if (cs != null && reportPane.getSelectedFloatElement() == null
					&& i >= cs.getColumn() && i < cs.getColumn() + cs.getColumnSpan()) {
				g2d.setColor(HEADER_SELECTED_BACKGROUND);
				g2d.fill(new Rectangle2D.Double(x, 0, w, height));
			}
			g2d.setColor(HEADER_LINE);
			g2d.draw(new Line2D.Double(x + w, 0, x + w, height));
			// Labels are 1-based, so column index 0 is labelled with the letters for 1.
			String text = BaseCoreUtils.convertIntToABC(i + 1);
			int textWidth = fm.stringWidth(text);
			// The label is drawn only if narrower than the column, and is centred with its
			// baseline at (height - font height) / 2 + ascent.
			if (textWidth < w) {
				g2d.setColor(Color.black);
				g2d.drawString(text, (float) (x + (w - textWidth) / 2), (float) ((height - fm.getHeight()) / 2 + fm.getAscent()));
			}
			x += w;
		}
		g2d.setColor(HEADER_LINE);
		g2d.drawLine(0, height - 1, width, height - 1);
	}
}

/*
 * Lays out and paints one report page onto a Java 2D graphics target, either as an on-screen
 * preview or for printing. Page size, margins and header and footer heights are set through plain
 * setters. printPaint splits the page into a header band, a footer band and a content rectangle.
 * paintContent then draws the page background, cell backgrounds and contents, cell borders and
 * floating elements, in that order. The header and footer paintables, the column and row size
 * arrays and the paint elements are inherited, and the isPrint flag chooses between the print and
 * preview visibility switches at both page and cell level.
 */
package com.fr.report;

import com.fr.base.BaseUtils;
import com.fr.base.Style;
import com.fr.base.XMLable;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.core.ObjectInteger;
import com.fr.report.core.ReportPageCore;
import com.fr.report.core.headerfooter.ReportHFPaintable;
import com.fr.report.core.paint.CellPaintElement;
import com.fr.report.core.paint.FloatPaintElement;
import com.fr.report.core.paint.PaintElement;
import com.fr.report.core.paint.PaintUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.OutputStream;

public class ReportPage extends ReportPageCore {
	private int orientation = 0;
	/**
	 * Page size in the target's user units; createImage truncates width and height to whole
	 * pixels, so a width of 595.9 gives a 595-pixel-wide image.
	 */
	private double width = 0;
	private double height = 0;
	private double marginTop = 0;
	private double marginLeft = 0;
	private double marginBottom = 0;
	private double marginRight = 0;
	/**
	 * Read only by paintContent, where they shift the cell grid to the middle of the content
	 * rectangle.
	 */
	private boolean isHorizontalCenterOnPage = false;
	private boolean isVerticalCenterOnPage = false;
	/**
	 * Both heights are always subtracted from the content area, even when no header or footer
	 * paintable exists.
	 */
	private double headerHeight = 0;
	private double footerHeight = 0;
	/**
	 * Separate switches for the page background: paintContent checks printBackground when printing
	 * and previewBackground otherwise.
	 */
	private boolean previewBackground = true;
	private boolean printBackground = true;
	private Background background = null;
	private int pageNumber = 0;
	private int numberOfPage = -1;
	private XMLable xmlable = null;

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public double getMarginTop() {
		return marginTop;
	}

	public void setMarginTop(double marginTop) {
		this.marginTop = marginTop;
	}

	public double getMarginLeft() {
		return marginLeft;
	}

	public void setMarginLeft(double marginLeft) {
		this.marginLeft = marginLeft;
	}

	public double getMarginBottom() {
		return marginBottom;
	}

	public void setMarginBottom(double marginBottom) {
		this.marginBottom = marginBottom;
	}

	public double getMarginRight() {
		return marginRight;
	}

	public void setMarginRight(double marginRight) {
		this.marginRight = marginRight;
	}

	public boolean isHorizontalCenterOnPage() {
		return isHorizontalCenterOnPage;
	}

	public void setHorizontalCenterOnPage(boolean isHorizontalCenterOnPage) {
		this.isHorizontalCenterOnPage = isHorizontalCenterOnPage;
	}

	public boolean isVerticalCenterOnPage() {
		return isVerticalCenterOnPage;
	}

	public void setVerticalCenterOnPage(boolean isVerticalCenterOnPage) {
		this.isVerticalCenterOnPage = isVerticalCenterOnPage;
	}

	public double getHeaderHeight() {
		return headerHeight;
	}

	public void setHeaderHeight(double headerHeight) {
		this.headerHeight = headerHeight;
	}

	public double getFooterHeight() {
		return footerHeight;
	}

	public void setFooterHeight(double footerHeight) {
		this.footerHeight = footerHeight;
	}

	public boolean isPreviewBackground() {
		return previewBackground;
	}

	public void setPreviewBackground(boolean previewBackground) {
		this.previewBackground = previewBackground;
	}

	public boolean isPrintBackground() {
		return printBackground;
	}

	public void setPrintBackground(boolean printBackground) {
		this.printBackground = printBackground;
	}

	public Background getBackground() {
		return background;
	}

	public void setBackground(Background background) {
		this.background = background;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	/**
	 * Also forwards the number to the header and footer paintables that exist now; a paintable
	 * installed later does not receive it until this setter runs again.
	 */
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
		ReportHFPaintable hfp = getHeaderPaintable();
		if (hfp != null) {
			hfp.setPageNumber(pageNumber);
		}
		hfp = getFooterPaintable();
		if (hfp != null) {
			hfp.setPageNumber(pageNumber);
		}
	}

	public int getNumberOfPage() {
		return numberOfPage;
	}

	/**
	 * Each paintable gets its own ObjectInteger wrapper around the same count.
	 */
	public void setNumberOfPage(int numberOfPage) {
		this.numberOfPage = numberOfPage;
		ReportHFPaintable hfp = getHeaderPaintable();
		if (hfp != null) {
			hfp.setNumberOfPage(new ObjectInteger(numberOfPage));
		}
		hfp = getFooterPaintable();
		if (hfp != null) {
			hfp.setNumberOfPage(new ObjectInteger(numberOfPage));
		}
	}

	public XMLable getXMLable() {
		return xmlable;
	}

	public void setXMLable(XMLable obj) {
		xmlable = obj;
	}

	public void writePNGImage(OutputStream out) {
		BaseUtils.writeImage(createImage(), "png", out);
	}

	/**
	 * The image is as large as the page, so a width or height still at its default 0 makes the
	 * BufferedImage constructor throw IllegalArgumentException.
	 */
	public Image createImage() {
		double width = getWidth();
		double height = getHeight();

		BufferedImage img = new BufferedImage((int) width, (int) height,
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = img.createGraphics();

		// The finally block releases the graphics even when painting throws.
		try {
			paint(g2);
		} finally {
			g2.dispose();
		}
		return img;
	}

	/**
	 * Preview path: fills the whole page white, then paints with isPrint false, so the preview
	 * switches apply.
	 */
	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;

		ColorBackground.getInstance(Color.white).paint(g2, new Rectangle2D.Double(0, 0, getWidth(),
				getHeight()));

		printPaint(g2, false);
	}

	/**
	 * Print path: draws on a copy, so the 0.75 scale does not leak into the caller's graphics; a
	 * page 800 units wide comes out 600 units wide. No white fill is done here.
	 */
	public void print(Graphics g) {
		Graphics2D g2 = (Graphics2D) (g.create());
		g2.scale(0.75, 0.75);
		printPaint(g2, true);

		g2.dispose();
	}

	/**
	 * Ignores the page format and page index and always answers PAGE_EXISTS, painting this same
	 * page for every requested index.
	 */
	public int print(Graphics g, PageFormat format, int page)
			throws PrinterException {

		print(g);
		return Printable.PAGE_EXISTS;
	}

	/**
	 * Defaults to print mode, but without the scaling that print(Graphics) applies.
	 */
	public void printPaint(Graphics2D g2) {
		printPaint(g2, true);
	}

	/**
	 * Example: width 600, height 800, left and right margins 50, top and bottom margins 40, header
	 * 30, footer 20. The header is (50,40,500,30), the footer top is 800-40-20=740, and the
	 * content is (50,70,500,670).
	 */
	public void printPaint(Graphics2D g2, boolean isPrint) {
		if (getHeaderPaintable() != null) {
			double left = getMarginLeft();
			double top = getMarginTop();
			double w = getWidth() - getMarginLeft() - getMarginRight();
			double h = getHeaderHeight();
			Rectangle2D rect = new Rectangle2D.Double(left, top, w, h);

			getHeaderPaintable().paint(g2, rect);
		}

		if (getFooterPaintable() != null) {
			double left = getMarginLeft();
			double top = getHeight() - getMarginBottom() - getFooterHeight();
			double w = getWidth() - getMarginLeft() - getMarginRight();
			double h = getFooterHeight();
			Rectangle2D rect = new Rectangle2D.Double(left, top, w, h);

			getFooterPaintable().paint(g2, rect);
		}

		double left = getMarginLeft();
		double top = getMarginTop() + getHeaderHeight();
		double w = getWidth() - getMarginLeft() - getMarginRight();
		double h = getHeight() - getMarginTop() - getMarginBottom()
				- getHeaderHeight() - getFooterHeight();
		Rectangle2D rect = new Rectangle2D.Double(left, top, w, h);

		paintContent(g2, rect, isPrint);
	}

	private void paintContent(Graphics2D g2, Rectangle2D rect, boolean isPrint) {
		// All later drawing uses this translated child, so cell and float coordinates are relative
		// to the content rectangle's top-left corner.
		Graphics2D g2Content = (Graphics2D) (g2.create());
		g2Content.translate(rect.getX(), rect.getY());

		{
			Background background = getBackground();
			if (background != null) {
				// The page background fills the content rectangle only, not the margins or the
				// header and footer bands.
				if (isPrint) {
					if (isPrintBackground()) {
						background.paint(g2Content, new Rectangle2D.Double(0, 0, rect.getWidth(), rect.getHeight()));
					}
				} else {
					if (isPreviewBackground()) {
						background.paint(g2Content, new Rectangle2D.Double(0, 0, rect.getWidth(), rect.getHeight()));
					}
				}
			}
		}

		// The grid extent is the sum of all column widths and row heights; a missing or
		// non-positive sum becomes 1 so the centering below still has a size to use.
		double gridWidth = 0;
		double gridHeight = 0;

		int i;
		if (columnWidthArray != null) {
			for (i = 0; i < columnWidthArray.length; i++) {
				gridWidth += columnWidthArray[i];
			}
		}
		if (rowHeightArray != null) {
			for (i = 0; i < rowHeightArray.length; i++) {
				gridHeight += rowHeightArray[i];
			}
		}
		if (gridWidth <= 0) {
			gridWidth = 1;
		}
		if (gridHeight <= 0) {
			gridHeight = 1;
		}

		// Example: content width 500 and grid width 300 give spacingX = 100. A grid wider than the
		// rectangle gives a negative offset, which shifts it left past the content edge.
		double spacingX = 0, spacingY = 0;
		if (isHorizontalCenterOnPage()) {
			spacingX = (rect.getWidth() - gridWidth) / 2;
		}
		if (isVerticalCenterOnPage()) {
			spacingY = (rect.getHeight() - gridHeight) / 2;
		}

		g2Content.translate(spacingX, spacingY);

		// First pass: cell backgrounds and contents. A cell with no CellGUIAttr shows both in
		// either mode, and elements without a cell element are skipped.
		int cpeCount = getPaintElementCount();
		for (i = 0; i < cpeCount; i++) {
			PaintElement pe = getPaintElement(i);
			if (pe instanceof CellPaintElement) {
				CellPaintElement cpe = (CellPaintElement) pe;
				CellElement ce = cpe.getCellElement();
				if (ce != null) {
					CellGUIAttr guiAttr = ce.getCellGUIAttr();

					if (isPrint) {
						if (guiAttr == null || guiAttr.isPrintBackground()) {
							cpe.paintBackground(g2Content,
									cpe.getPaintRectangle(),
									cpe.getClipRectangle());
						}
						if (guiAttr == null || guiAttr.isPrintContent()) {
							cpe.paintContent(g2Content,
									cpe.getPaintRectangle(),
									cpe.getClipRectangle());
						}
					} else {
						if (guiAttr == null || guiAttr.isPreviewBackground()) {
							cpe.paintBackground(g2Content,
									cpe.getPaintRectangle(),
									cpe.getClipRectangle());
						}
						if (guiAttr == null || guiAttr.isPreviewContent()) {
							cpe.paintContent(g2Content,
									cpe.getPaintRectangle(),
									cpe.getClipRectangle());
						}
					}
				}
			}
		}

		// Borders get their own pass after every background is drawn, so a later cell's background
		// cannot cover a border drawn earlier. A missing style or GUI attribute falls back to the
		// defaults, but cells without a cell element get no border.
		for (i = 0; i < cpeCount; i++) {
			PaintElement pe = getPaintElement(i);
			if (pe instanceof CellPaintElement) {
				CellPaintElement cpe = (CellPaintElement) pe;
				Style style = cpe.getStyle();
				if (style == null) {
					style = Style.DEFAULT_STYLE;
				}
				CellElement ce = cpe.getCellElement();
				CellGUIAttr guiAttr = ce == null ? null : ce.getCellGUIAttr();
				if (guiAttr == null) {
					guiAttr = CellGUIAttr.DEFAULT_CELLGUIATTR;
				}

				if (isPrint) {
					if (ce != null && guiAttr.isPrintBorder()) {
						PaintUtil.paintBorder(g2Content,
								cpe.getPaintRectangle(),
								cpe.getClipRectangle(), style);
					}
				} else {
					if (ce != null && guiAttr.isPreviewBorder()) {
						PaintUtil.paintBorder(g2Content,
								cpe.getPaintRectangle(),
								cpe.getClipRectangle(), style);
					}
				}
			}
		}

		// Floating elements come last, so they lie on top of all cells and borders, and no print
		// or preview switch is checked for them.
		for (i = 0; i < cpeCount; i++) {
			PaintElement pe = getPaintElement(i);
			if (pe instanceof FloatPaintElement) {
				pe.paint(g2Content);
			}
		}

		// Only the child graphics is disposed; the caller's graphics stays usable.
		g2Content.dispose();
	}
}

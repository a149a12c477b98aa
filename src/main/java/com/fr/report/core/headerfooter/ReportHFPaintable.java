/*
 * Turns a report header or footer into positioned paintable items and draws them into a page
 * rectangle. The constructor writes the current page number and page count into the
 * header/footer's number elements, then lays out the left, center and right element lists into
 * hfPaintableList. paint compares the shared ObjectInteger's value with lastNumberOfPage and lays
 * everything out again when the count has changed, so a count that was still -1 (drawn as "???")
 * is corrected on a later paint. A new pageIndex is only picked up by such a relayout.
 */
package com.fr.report.core.headerfooter;

import com.fr.base.background.Background;
import com.fr.report.ReportHF;
import com.fr.report.core.ObjectInteger;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReportHFPaintable implements Cloneable, Serializable {
	private ReportHF reportHF;
	private int pageIndex;
	/**
	 * Replaced by the constructor's argument; the object is shared with the caller, who may change
	 * its value after construction.
	 */
	private ObjectInteger numberOfPage = new ObjectInteger(0);
	/**
	 * Page count used by the last layout; paint lays out again whenever the shared value differs
	 * from it.
	 */
	private int lastNumberOfPage = -1;

	/**
	 * Positioned paintables for every non-newline element, in left, center, right list order;
	 * rebuilt by each layout.
	 */
	private java.util.List hfPaintableList = new ArrayList();
	private Background background = null;
	private double hfWidth = 0, hfHeight = 0;

	/**
	 * Create a new ReportHFPaintable.
	 */
	public ReportHFPaintable(ReportHF hf, double width, double height, int pageIndex, ObjectInteger numberOfPage) {
		background = hf.getBackground();
		hfWidth = width;
		hfHeight = height;
		this.reportHF = hf;
		this.pageIndex = pageIndex;
		this.numberOfPage = numberOfPage;
		lastNumberOfPage = numberOfPage.getIntValue();
		// Layout runs here so getHFPaintableList is already filled before the first paint.
		caculateElementLocation(reportHF, pageIndex, this.numberOfPage.getIntValue());
	}

	/**
	 * Set the number of page; the paintable list is recalculated on the next paint when it changed.
	 */
	public void setNumberOfPage(ObjectInteger numberOfPage) {
		// lastNumberOfPage is left as it is, so the next paint lays out again if the new object's
		// value differs from the last count used.
		this.numberOfPage = numberOfPage;
	}

	/**
	 * Set page number.
	 */
	public void setPageNumber(int pageIndex) {
		// Only stored; the page-number text changes at the next layout, which paint triggers only
		// when the page count changes.
		this.pageIndex = pageIndex;
	}

	/**
	 * Get the width of the Header/Footer.
	 * 
	 * @return double
	 */
	public double getHFWidth() {
		return hfWidth;
	}

	/**
	 * Get the height of the Header/Footer.
	 * 
	 * @return double
	 */
	public double getHFHeight() {
		return hfHeight;
	}

	/**
	 * Get the background of the Header/Footer.
	 */
	public Background getBackground() {
		return background;
	}

	/**
	 * Get the arraylist of HFPaintable.
	 * 
	 * @return java.util.List
	 */
	public java.util.List getHFPaintableList() {
		return hfPaintableList;
	}

	/**
	 * Image elements get an image paintable and text elements a text paintable; anything else,
	 * newline elements included, falls back to an empty default text element.
	 */
	private HFPaintable createPaintable(HFElement e) {
		if (e instanceof ImageHFElement) {
			return new ImageHFPaintable((ImageHFElement) e);
		} else if (e instanceof TextHFElement) {
			return new TextHFPaintable((TextHFElement) e);
		} else {
			return new TextHFPaintable(new TextHFElement());
		}
	}

	/**
	 * Fills in the number texts first so element sizes reflect the current numbers, then clears
	 * the list and lays out the three columns, each starting again at the top-left origin of the
	 * header/footer area.
	 */
	private void caculateElementLocation(ReportHF hf, int pageIndex, int numberOfPageValue) {
		recaculatePageIndexNumber(hf.getLeftList(), pageIndex, numberOfPageValue);
		recaculatePageIndexNumber(hf.getCenterList(), pageIndex, numberOfPageValue);
		recaculatePageIndexNumber(hf.getRightList(), pageIndex, numberOfPageValue);
		hfPaintableList.clear();
		double px = 0;
		double py = 0;
		ArrayList lineList = new ArrayList();
		List elements = hf.getLeftList();
		for (int i = 0; i < elements.size(); i++) {
			HFElement e = (HFElement) elements.get(i);
			HFPaintable hfe = createPaintable(e);
			// Left elements are placed as they are met, so no pending line has to be positioned
			// after the loop.
			hfe.setPaintLocation(new Point2D.Double(px, py));
			// Example: A (30 wide, 10 high), then B (20 wide, 14 high), then a newline puts A at
			// (0,0) and B at (30,0), and the next line starts at y 14.
			px = px + e.getSize().getWidth();
			if (e instanceof NewLineHFElement) {
				px = 0;
				// A newline on an empty line, such as the second of two in a row, advances y by
				// its own height.
				if (lineList.size() <= 0) {
					py += e.getSize().getHeight();
				} else {
					double h = 0;
					for (int j = 0; j < lineList.size(); j++) {
						h = Math.max(h, ((HFPaintable) lineList.get(j)).getHFElement().getSize().getHeight());
					}
					py += h;
				}
				lineList.clear();
			} else {
				lineList.add(hfe);
				hfPaintableList.add(hfe);
			}
		}
		px = 0;
		py = 0;
		lineList.clear();
		elements = hf.getCenterList();
		for (int i = 0; i < elements.size(); i++) {
			HFElement e = (HFElement) elements.get(i);
			HFPaintable hfe = createPaintable(e);
			// Center elements are buffered in lineList and positioned only when the line ends,
			// since their start depends on the whole line's width.
			if (e instanceof NewLineHFElement) {
				if (lineList.size() > 0) {
					double w = 0;
					double h = 0;
					for (int j = 0; j < lineList.size(); j++) {
						w = w + ((HFPaintable) lineList.get(j)).getHFElement().getSize().getWidth();
					}
					px = (int) (hfWidth - w) / 2;
					for (int j = 0; j < lineList.size(); j++) {
						HFPaintable lineitem = (HFPaintable) lineList.get(j);
						lineitem.setPaintLocation(new Point2D.Double(px, py));
						px += lineitem.getHFElement().getSize().getWidth();
					}
				}
				if (lineList.size() <= 0) {
					py += e.getSize().getHeight();
				} else {
					double h = 0;
					for (int j = 0; j < lineList.size(); j++) {
						h = Math.max(h, ((HFPaintable) lineList.get(j)).getHFElement().getSize().getHeight());
					}
					py += h;
				}
				lineList.clear();
			} else {
				lineList.add(hfe);
				hfPaintableList.add(hfe);
			}
		}
		// Positions the last center line, which has no trailing newline to trigger it.
		if (lineList.size() > 0) {
			double w = 0;
			double h = 0;
			for (int j = 0; j < lineList.size(); j++) {
				w = w + ((HFPaintable) lineList.get(j)).getHFElement().getSize().getWidth();
			}
			px = (int) (hfWidth - w) / 2;
			for (int j = 0; j < lineList.size(); j++) {
				HFPaintable lineitem = (HFPaintable) lineList.get(j);
				lineitem.setPaintLocation(new Point2D.Double(px, py));
				px += lineitem.getHFElement().getSize().getWidth();
			}
			lineList.clear();
		}
		px = 0;
		py = 0;
		lineList.clear();
		elements = hf.getRightList();
		for (int i = 0; i < elements.size(); i++) {
			HFElement e = (HFElement) elements.get(i);
			HFPaintable hfe = createPaintable(e);
			if (e instanceof NewLineHFElement) {
				if (lineList.size() > 0) {
					double w = 0;
					double h = 0;
					for (int j = 0; j < lineList.size(); j++) {
						w = w + ((HFPaintable) lineList.get(j)).getHFElement().getSize().getWidth();
					}
					px = hfWidth - w;
					for (int j = 0; j < lineList.size(); j++) {
						HFPaintable lineitem = (HFPaintable) lineList.get(j);
						lineitem.setPaintLocation(new Point2D.Double(px, py));
						px += lineitem.getHFElement().getSize().getWidth();
					}
				}
				if (lineList.size() <= 0) {
					py += e.getSize().getHeight();
				} else {
					double h = 0;
					for (int j = 0; j < lineList.size(); j++) {
						h = Math.max(h, ((HFPaintable) lineList.get(j)).getHFElement().getSize().getHeight());
					}
					py += h;
				}
				lineList.clear();
			} else {
				lineList.add(hfe);
				hfPaintableList.add(hfe);
			}
		}
		// Positions the last right line, which has no trailing newline to trigger it.
		if (lineList.size() > 0) {
			double w = 0;
			double h = 0;
			for (int j = 0; j < lineList.size(); j++) {
				w = w + ((HFPaintable) lineList.get(j)).getHFElement().getSize().getWidth();
			}
			px = hfWidth - w;
			for (int j = 0; j < lineList.size(); j++) {
				HFPaintable lineitem = (HFPaintable) lineList.get(j);
				lineitem.setPaintLocation(new Point2D.Double(px, py));
				px += lineitem.getHFElement().getSize().getWidth();
			}
			lineList.clear();
		}
	}

	/**
	 * Cached Class objects, resolved on first use through classForName.
	 */
	static Class pageNumberHFElementClass;
	static Class numberOfPageHFElementClass;

	private void recaculatePageIndexNumber(List elements, int pageIndex, int numberOfPageValue) {
		for (int i = 0; i < elements.size(); i++) {
			HFElement e = (HFElement) elements.get(i);
			// Matches the exact class, so subclasses of the number elements are left untouched;
			// the text is written into the ReportHF's own elements, which every other user of that
			// model sees.
			if (e.getClass().equals(pageNumberHFElementClass == null ? (pageNumberHFElementClass = classForName("com.fr.report.core.headerfooter.PageNumberHFElement")) : pageNumberHFElementClass)) {
				((PageNumberHFElement) e).setText("" + pageIndex);
			} else if (e.getClass().equals(numberOfPageHFElementClass == null ? (numberOfPageHFElementClass = classForName("com.fr.report.core.headerfooter.NumberOfPageHFElement")) : numberOfPageHFElementClass)) {
				// -1 marks a page count that is not known yet.
				if (numberOfPageValue == -1) {
					((NumberOfPageHFElement) e).setText("???");
				} else {
					((NumberOfPageHFElement) e).setText("" + numberOfPageValue);
				}
			}
		}
	}

	/**
	 * Paint the ReportHFPaintable
	 */
	public void paint(Graphics2D g2d, Rectangle2D rect) {
		// Lays out again before drawing when the shared page count changed since the last layout.
		if (numberOfPage.getIntValue() != lastNumberOfPage) {
			hfPaintableList.clear();
			lastNumberOfPage = numberOfPage.getIntValue();
			caculateElementLocation(reportHF, pageIndex, numberOfPage.getIntValue());
		}
		// Works on a copy so the clip and translation don't reach the caller's graphics; element
		// locations are relative to the rectangle's top-left corner.
		Graphics2D g2d_local = (Graphics2D) g2d.create();
		g2d_local.clip(rect);
		g2d_local.translate(rect.getX(), rect.getY());
		// The background fills the whole rectangle in the translated space.
		if (background != null)
			background.paint(g2d_local, new Rectangle2D.Double(0, 0, rect.getWidth(), rect.getHeight()));
		for (int i = 0; i < hfPaintableList.size(); i++) {
			((HFPaintable) hfPaintableList.get(i)).paint(g2d_local);
		}
		g2d_local.dispose();
	}

	/**
	 * Clone.
	 * @return the object be cloned.
	 */
	public Object clone() throws CloneNotSupportedException {
		// Shallow copy: reportHF and numberOfPage stay shared with the original; the background is
		// cloned and the paintable list is copied.
		ReportHFPaintable pt = (ReportHFPaintable) super.clone();
		// The clone gets its own list holding the same paintable objects, so a layout in one
		// doesn't empty the other's list.
		pt.hfPaintableList = new ArrayList(this.hfPaintableList);
		if (this.getBackground() != null)
			pt.background = (Background) this.getBackground().clone();
		return pt;
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked error, so the lookups in
	 * recaculatePageIndexNumber need no try block.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}

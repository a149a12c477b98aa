/*
 * Holds a report's page settings and moves them to and from XML. `writeXML` prints each scalar
 * field as an attribute of a `ReportSettings` element, then `PaperSize`, `Margin` and `Background`
 * children when they are non-null. `readXML` looks up those same attribute and tag names and sets
 * only what it finds, so anything absent keeps its current value. `clone` copies the paper size,
 * margin and background so a clone can be edited alone.
 */
package com.fr.report;

import com.fr.base.BaseUtils;
import com.fr.base.XMLable;
import com.fr.base.background.Background;
import com.fr.base.core.BaseXMLUtils;

import java.io.PrintWriter;
import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Page settings of a report: paper size, orientation, margins, header and footer heights,
 * resolution, page order and numbering, centering and the page background. Lengths are in inches;
 * the resolution gives the report units (pixels) per inch.
 */
public class ReportSettings implements XMLable, Serializable {
	/**
	 * A new object starts at A4 with the default margin, and these also apply to anything
	 * `readXML` does not find.
	 */
	private PaperSize paperSize = new PaperSize();
	/**
	 * 0 portrait, 1 landscape.
	 */
	private int orientation = 0;
	private Margin margin = new Margin();
	private double headerHeight = 0;
	private double footerHeight = 0;
	private int resolution = 96;
	/**
	 * 0 pages down then over, 1 over then down.
	 */
	private int pageOrder = 0;
	/**
	 * Defaults to 1.
	 */
	private int firstPageNumber = 1;
	private boolean shrinkRowHeightToFitContent = true;
	private boolean horizontalCenterOnPage = false;
	private boolean verticalCenterOnPage = false;
	private boolean previewBackground = true;
	private boolean printBackground = true;
	/**
	 * While null, `writeXML` writes no `Background` child.
	 */
	private Background background = null;

	public ReportSettings() {
	}

	public PaperSize getPaperSize() {
		return paperSize;
	}

	public void setPaperSize(PaperSize paperSize) {
		this.paperSize = paperSize;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public Margin getMargin() {
		// Returns the held object itself, so changing it changes these settings.
		return margin;
	}

	public void setMargin(Margin margin) {
		this.margin = margin;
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

	public int getResolution() {
		return resolution;
	}

	public void setResolution(int resolution) {
		this.resolution = resolution;
	}

	public int getPageOrder() {
		return pageOrder;
	}

	public void setPageOrder(int pageOrder) {
		this.pageOrder = pageOrder;
	}

	public int getFirstPageNumber() {
		return firstPageNumber;
	}

	public void setFirstPageNumber(int firstPageNumber) {
		this.firstPageNumber = firstPageNumber;
	}

	public boolean isShrinkRowHeightToFitContent() {
		return shrinkRowHeightToFitContent;
	}

	public void setShrinkRowHeightToFitContent(boolean shrinkRowHeightToFitContent) {
		this.shrinkRowHeightToFitContent = shrinkRowHeightToFitContent;
	}

	public boolean isHorizontalCenterOnPage() {
		return horizontalCenterOnPage;
	}

	public void setHorizontalCenterOnPage(boolean horizontalCenterOnPage) {
		this.horizontalCenterOnPage = horizontalCenterOnPage;
	}

	public boolean isVerticalCenterOnPage() {
		return verticalCenterOnPage;
	}

	public void setVerticalCenterOnPage(boolean verticalCenterOnPage) {
		this.verticalCenterOnPage = verticalCenterOnPage;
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

	/**
	 * Reads the attributes and the PaperSize, Margin and Background children of the element that
	 * writeXML wrote (or of an old PageSetup element).
	 */
	public void readXML(Element parent) {
		String value;
		// Each attribute is applied only when present. A malformed number throws
		// `NumberFormatException` from `parseInt` or `parseDouble` and stops reading, leaving
		// earlier attributes already set.
		if ((value = BaseUtils.getAttrValue(parent, "orientation")) != null) {
			setOrientation(Integer.parseInt(value));
		}
		if ((value = BaseUtils.getAttrValue(parent, "headerHeight")) != null) {
			setHeaderHeight(Double.parseDouble(value));
		}
		if ((value = BaseUtils.getAttrValue(parent, "footerHeight")) != null) {
			setFooterHeight(Double.parseDouble(value));
		}
		if ((value = BaseUtils.getAttrValue(parent, "resolution")) != null) {
			setResolution(Integer.parseInt(value));
		}
		if ((value = BaseUtils.getAttrValue(parent, "pageOrder")) != null) {
			setPageOrder(Integer.parseInt(value));
		}
		if ((value = BaseUtils.getAttrValue(parent, "firstPageNumber")) != null) {
			setFirstPageNumber(Integer.parseInt(value));
		}
		if ((value = BaseUtils.getAttrValue(parent, "shrinkToFit")) != null) {
			// `Boolean.valueOf` is true only for "true" in any case; any other text gives false.
			setShrinkRowHeightToFitContent(Boolean.valueOf(value).booleanValue());
		}
		if ((value = BaseUtils.getAttrValue(parent, "isHorizontalCenterOnPage")) != null) {
			setHorizontalCenterOnPage(Boolean.valueOf(value).booleanValue());
		}
		if ((value = BaseUtils.getAttrValue(parent, "isVerticalCenterOnPage")) != null) {
			setVerticalCenterOnPage(Boolean.valueOf(value).booleanValue());
		}
		if ((value = BaseUtils.getAttrValue(parent, "previewBackground")) != null) {
			setPreviewBackground(Boolean.valueOf(value).booleanValue());
		}
		if ((value = BaseUtils.getAttrValue(parent, "printBackground")) != null) {
			setPrintBackground(Boolean.valueOf(value).booleanValue());
		}

		// Children are read in order, so a repeated `PaperSize` or `Margin` replaces the earlier
		// one. Text and other non-element nodes are skipped.
		NodeList childList = parent.getChildNodes();
		for (int i = 0; i < childList.getLength(); i++) {
			Node node = childList.item(i);
			if (!(node instanceof Element)) {
				continue;
			}
			Element element = (Element) node;
			String name = element.getTagName();
			if ("PaperSize".equals(name)) {
				// A fresh `PaperSize` starts at A4, so a missing width or height falls back to
				// A4's and not to the current paper size.
				PaperSize ps = new PaperSize();
				if ((value = BaseUtils.getAttrValue(element, "width")) != null) {
					ps.setWidth(Double.parseDouble(value));
				}
				if ((value = BaseUtils.getAttrValue(element, "height")) != null) {
					ps.setHeight(Double.parseDouble(value));
				}
				setPaperSize(ps);
			} else if ("Margin".equals(name)) {
				// Likewise, a missing side falls back to the default margin of 1 or 0.75 inch.
				Margin m = new Margin();
				if ((value = BaseUtils.getAttrValue(element, "top")) != null) {
					m.setTop(Double.parseDouble(value));
				}
				if ((value = BaseUtils.getAttrValue(element, "left")) != null) {
					m.setLeft(Double.parseDouble(value));
				}
				if ((value = BaseUtils.getAttrValue(element, "bottom")) != null) {
					m.setBottom(Double.parseDouble(value));
				}
				if ((value = BaseUtils.getAttrValue(element, "right")) != null) {
					m.setRight(Double.parseDouble(value));
				}
				setMargin(m);
			} else if ("Background".equals(name)) {
				// Tags other than these three are ignored.
				setBackground(BaseXMLUtils.readBackground(element));
			}
		}
	}

	/**
	 * Writes a ReportSettings element.
	 */
	public void writeXML(PrintWriter writer) {
		// These attribute names must match the ones `readXML` looks up. `shrinkToFit` and the two
		// `is`-prefixed names differ from the field names.
		writer.print("<ReportSettings");
		writer.print(" orientation=\"" + orientation + "\"");
		writer.print(" headerHeight=\"" + headerHeight + "\"");
		writer.print(" footerHeight=\"" + footerHeight + "\"");
		writer.print(" resolution=\"" + resolution + "\"");
		writer.print(" pageOrder=\"" + pageOrder + "\"");
		writer.print(" firstPageNumber=\"" + firstPageNumber + "\"");
		writer.print(" shrinkToFit=\"" + shrinkRowHeightToFitContent + "\"");
		writer.print(" isHorizontalCenterOnPage=\"" + horizontalCenterOnPage + "\"");
		writer.print(" isVerticalCenterOnPage=\"" + verticalCenterOnPage + "\"");
		writer.print(" previewBackground=\"" + previewBackground + "\"");
		writer.print(" printBackground=\"" + printBackground + "\"");
		writer.println(">");
		// A null paper size or margin is simply not written, so reading it back keeps the reader's
		// existing value.
		if (paperSize != null) {
			// The doubles are written with `Double.toString`, whose text `parseDouble` reads back
			// to the same value.
			writer.println("<PaperSize width=\"" + paperSize.getWidth() + "\" height=\"" + paperSize.getHeight() + "\" />");
		}
		if (margin != null) {
			writer.println("<Margin top=\"" + margin.getTop() + "\" left=\"" + margin.getLeft()
					+ "\" bottom=\"" + margin.getBottom() + "\" right=\"" + margin.getRight() + "\" />");
		}
		if (background != null) {
			BaseXMLUtils.writeBackground(writer, background);
		}
		writer.println("</ReportSettings>");
	}

	/**
	 * The paper size, margin and background are copied.
	 */
	public Object clone() throws CloneNotSupportedException {
		// `super.clone` copies the primitive fields; the three object fields are then replaced by
		// their own clones.
		ReportSettings rs = (ReportSettings) super.clone();
		if (paperSize != null) {
			rs.paperSize = (PaperSize) paperSize.clone();
		}
		if (margin != null) {
			rs.margin = (Margin) margin.clone();
		}
		if (background != null) {
			rs.background = (Background) background.clone();
		}
		return rs;
	}
}

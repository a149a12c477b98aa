/*
 * Holds what one report page paints: column widths and row heights, the paint elements in the
 * order they were added, and the header and footer paintables. Callers fill it through the setters
 * and addPaintElement, then read it back by index. The arrays are stored by reference, as given.
 */
package com.fr.report.core;

import com.fr.report.core.headerfooter.ReportHFPaintable;
import com.fr.report.core.paint.PaintElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The content of a report page: column widths, row heights, the paint elements in the order they
 * were added, and the header and footer.
 */
public class ReportPageCore implements Serializable {
	/**
	 * Both arrays stay null until set, so check them before indexing.
	 */
	protected double[] columnWidthArray = null;
	protected double[] rowHeightArray = null;

	private List paintElementList = new ArrayList();

	/**
	 * These stay null until set, because a page may have no header or footer.
	 */
	private ReportHFPaintable headerPaintable = null;
	private ReportHFPaintable footerPaintable = null;

	public double[] getColumnWidthArray() {
		return columnWidthArray;
	}

	public void setColumnWidthArray(double[] columnWidthArray) {
		this.columnWidthArray = columnWidthArray;
	}

	public double[] getRowHeightArray() {
		return rowHeightArray;
	}

	public void setRowHeightArray(double[] rowHeightArray) {
		this.rowHeightArray = rowHeightArray;
	}

	public int getPaintElementCount() {
		return paintElementList.size();
	}

	/**
	 * The index must be from 0 to getPaintElementCount() - 1; otherwise the list throws
	 * IndexOutOfBoundsException.
	 */
	public PaintElement getPaintElement(int index) {
		return (PaintElement) paintElementList.get(index);
	}

	public void addPaintElement(PaintElement paintElement) {
		paintElementList.add(paintElement);
	}

	/**
	 * Each later element shifts down by one, so a loop that removes by index should run from the
	 * end.
	 */
	public void removePaintElement(int index) {
		paintElementList.remove(index);
	}

	public ReportHFPaintable getHeaderPaintable() {
		return headerPaintable;
	}

	public void setHeaderPaintable(ReportHFPaintable headerPaintable) {
		this.headerPaintable = headerPaintable;
	}

	public ReportHFPaintable getFooterPaintable() {
		return footerPaintable;
	}

	public void setFooterPaintable(ReportHFPaintable footerPaintable) {
		this.footerPaintable = footerPaintable;
	}
}
